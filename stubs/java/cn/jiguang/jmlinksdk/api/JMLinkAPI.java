// Stand-in for JMLink's JMLinkAPI (library not served): a local deep-link dispatcher. router(uri) hands the URI's
// query parameters and the URI to the callback registered with registerDefault.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private JMLinkCallback defaultCallback;

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void registerDefault(JMLinkCallback callback) {
        defaultCallback = callback;
    }

    public void router(Uri uri) {
        JMLinkCallback callback = defaultCallback;
        if (callback == null || uri == null) return;
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                params.put(name, value != null ? value : "");
            }
        }
        callback.execute(params, uri);
    }
}
