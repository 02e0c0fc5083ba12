// Stand-in for FlutterBoost 1.x's FlutterBoost (library not served): init(platform) keeps the configuration and
// starts the engine stand-in when it says (at once, or when the first activity is created); engineProvider()
// gives that engine, starting it if needed. Starting it calls the lifecycle listener: beforeCreateEngine,
// onEngineCreated, onPluginsRegistered.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;

        final Application application;
        final INativeRouter router;
        boolean debug;
        int whenEngineStart = ANY_ACTIVITY_CREATED;
        FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * A second call here replaces the stored configuration, unlike the library, which logs and
     * ignores any init after the first.
     */
    public void init(Platform platform) {
        this.platform = platform;
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            engineProvider();
            return;
        }
        // This stub only waits for the first created activity and then unregisters. The library
        // keeps its callbacks registered for the whole app to follow the current activity.
        platform.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                platform.application.unregisterActivityLifecycleCallbacks(this);
                engineProvider();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The configuration given to init, or null before init. */
    public Platform platform() {
        return platform;
    }

    /**
     * No method in this stub destroys the engine or calls onEngineDestroy. In the library,
     * boostDestroy does both and clears the engine.
     */
    public synchronized FlutterEngine engineProvider() {
        if (engine == null) {
            if (platform == null) throw new IllegalStateException("FlutterBoost.instance().init(platform) was not called");
            BoostLifecycleListener listener = platform.lifecycleListener;
            if (listener != null) listener.beforeCreateEngine();
            engine = new FlutterEngine(platform.application);
            if (listener != null) {
                listener.onEngineCreated();
                listener.onPluginsRegistered();
            }
        }
        return engine;
    }
}
