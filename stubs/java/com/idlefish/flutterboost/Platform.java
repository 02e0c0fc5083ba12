// Stand-in for FlutterBoost 1.x's Platform (library not served): the configuration built by
// FlutterBoost.ConfigBuilder. openContainer passes a Flutter page's route request to the app's INativeRouter.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;

/**
 * A final class holding the builder's values, unlike the library's abstract Platform, which
 * ConfigBuilder.build fills in as a subclass.
 */
public final class Platform {
    final Application application;
    final INativeRouter router;
    final boolean debug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(FlutterBoost.ConfigBuilder b) {
        application = b.application;
        router = b.router;
        debug = b.debug;
        whenEngineStart = b.whenEngineStart;
        renderMode = b.renderMode;
        lifecycleListener = b.lifecycleListener;
    }

    public Application getApplication() {
        return application;
    }

    public INativeRouter getRouter() {
        return router;
    }

    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
                              Map<String, Object> exts) {
        router.openContainer(context, url, urlParams, requestCode, exts);
    }
}
