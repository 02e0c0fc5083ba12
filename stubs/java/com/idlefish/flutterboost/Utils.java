// Stand-in for FlutterBoost 1.x's Utils (library not served): builds a page URL with its parameters as a query
// string.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public final class Utils {
    private Utils() {
    }

    /** url plus "?k=v&k2=v2" (or "&..." when url already has a query); keys and values are URL-encoded, null values skipped. */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (urlParams == null || urlParams.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, Object> e : urlParams.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            sb.append(hasQuery ? '&' : '?');
            hasQuery = true;
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}
