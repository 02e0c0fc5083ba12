// Stand-in for JMLink's default-route callback (library not served): receives a link's query parameters and the
// link itself.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public interface JMLinkCallback {
    void execute(Map<String, String> params, Uri uri);
}
