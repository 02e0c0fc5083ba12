// Stand-in for FlutterBoost 1.x's INativeRouter (library not served): opens the native or Flutter page a Flutter
// page asked for by URL.
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
                       Map<String, Object> exts);
}
