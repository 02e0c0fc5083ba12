package tech.evmeto.kuril;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import java.lang.reflect.Field;
import stub.backend.StubBackend;
import tech.evmeto.kuril.network.RetrofitRequest;
import tech.evmeto.kuril.network.RetrofitRequestBase;
import tech.evmeto.kuril.network.RetrofitRequestConfig;
import tech.evmeto.kuril.network.RetrofitRequestGO;
import tech.evmeto.kuril.room.AppDatabase;
import tech.evmeto.kuril.utils.EnvironmentBase;
import tech.evmeto.kuril.utils.EnvironmentHelper;
import tech.evmeto.kuril.utils.helper.LoginHelper;

/**
 * The host's part for tests and the start command: starts a fresh stand-in backend on 127.0.0.1, points the app's
 * environment (EnvironmentBase) at it, then creates MyApplication as the device would. Singletons that a real process
 * would build anew (Retrofit clients with their cookie jars, the Room database, the login fields) are reset, since
 * Robolectric runs every test in one process.
 */
public class TestApp extends MyApplication {
    public static StubBackend backend;

    static {
        // As on a device: Retrofit (and OkHttp) see the Android runtime and deliver Call callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        if (backend != null) backend.stop();
        try {
            backend = StubBackend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        tech.evmeto.libs.Utils.init(this);
        // On a device an uncaught exception ends only the app's process; here the analytics SDK's crash handler would
        // exit the whole test JVM. It hands on to a default handler when there is one, so one that reports it sits below.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        EnvironmentHelper.INSTANCE.setEnvironment(new EnvironmentBase(0, backend.apiBase, backend.gapiBase,
                backend.apiBase, "WECHAT_APP_ID_PLACEHOLDER", backend.apiBase + "/sa", backend.cdnBase,
                backend.apiBase, backend.apiBase + "/tracking"));
        super.onCreate();
        try {
            // The event bus is process-wide too. The app's first use of it registers its cross-process receiver; only
            // when an earlier application of this JVM made the bus is the receiver registered again, for this one.
            Field known = Class.forName("com.jeremyliao.liveeventbus.utils.AppUtils").getDeclaredField("sApplication");
            known.setAccessible(true);
            if (known.get(null) != null && known.get(null) != this) {
                Object bus = Class.forName("com.jeremyliao.liveeventbus.core.LiveEventBusCore").getMethod("get").invoke(null);
                Field registered = bus.getClass().getDeclaredField("isRegisterReceiver");
                registered.setAccessible(true);
                registered.set(bus, false);
                com.jeremyliao.liveeventbus.LiveEventBus.config().setContext(this);
            }
            // So are the IM kit's listeners: only this application's one stays, as in a fresh process.
            Field im = com.tencent.qcloud.tim.uikit.TUIKit.class.getDeclaredField("imEventListeners");
            im.setAccessible(true);
            ((java.util.List<?>) im.get(null)).retainAll(java.util.List.of(MIMEventListener));
            Field db = AppDatabase.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
            for (RetrofitRequestBase r : new RetrofitRequestBase[]{RetrofitRequest.INSTANCE, RetrofitRequestGO.INSTANCE,
                    RetrofitRequestConfig.INSTANCE}) {
                PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));
                Field f = RetrofitRequestBase.class.getDeclaredField("cookieJar");
                f.setAccessible(true);
                f.set(r, jar);
                r.setClient(r.getClient().newBuilder().cookieJar(jar).cache(r.buildCache()).build());
                r.resetBaseUrl();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LoginHelper.INSTANCE.setUid("");
        LoginHelper.INSTANCE.setPhone("");
        LoginHelper.INSTANCE.setNickName("");
        LoginHelper.INSTANCE.setAvatar("");
        LoginHelper.INSTANCE.setCity("");
        LoginHelper.INSTANCE.setGender("");
    }
}
