// Stand-in for DSBridge's DWebView (library not served): a WebView that keeps native objects for page scripts.
// No page script runs here, so callFromPage(method, arg, handler) calls a registered object's
// @JavascriptInterface method by reflection, as a page's script would ("namespace.method", or just "method" for
// an object added with a null namespace). callHandler(name, args, handler) records the call, and answers only
// when a test has set a reply for that name with setHandlerReply.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    /** One call made to a page handler through callHandler. */
    public static final class HandlerCall {
        public final String name;
        public final Object[] args;

        HandlerCall(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Map<String, Object> handlerReplies = new HashMap<>();
    private final List<HandlerCall> handlerCalls = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls a registered method as a page would. arg is JSON text, parsed as a page's argument would be (an
     * object arrives as JSONObject); text that is not JSON is passed as a String. An asynchronous method
     * (argument, CompletionHandler) answers through handler; a synchronous one's return value is passed to it.
     */
    public void callFromPage(String method, String arg, CompletionHandler<String> handler) {
        int dot = method.lastIndexOf('.');
        String namespace = dot < 0 ? "" : method.substring(0, dot);
        String name = method.substring(dot + 1);
        Object target = javascriptObjects.get(namespace);
        if (target == null) throw new IllegalArgumentException("No object registered for namespace '" + namespace + "'");
        Object value = parseArg(arg);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Class<?>[] types = m.getParameterTypes();
            try {
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    m.invoke(target, value, handler);
                    return;
                }
                if (types.length == 1) {
                    Object ret = m.invoke(target, value);
                    if (handler != null) handler.complete(ret == null ? null : String.valueOf(ret));
                    return;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new IllegalStateException(cause);
            }
        }
        throw new IllegalArgumentException("No @JavascriptInterface method '" + method + "'");
    }

    private static Object parseArg(String arg) {
        if (arg == null) return null;
        try {
            return new JSONTokener(arg).nextValue();
        } catch (JSONException e) {
            return arg;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String name, Object[] args, final OnReturnValue<T> handler) {
        synchronized (handlerCalls) {
            handlerCalls.add(new HandlerCall(name, args));
        }
        if (handler == null || !handlerReplies.containsKey(name)) return;
        final Object reply = handlerReplies.get(name);
        new Handler(Looper.getMainLooper()).post(() -> handler.onValue((T) reply));
    }

    /** Sets what the page's handler called name answers; the answer arrives on the main thread. */
    public void setHandlerReply(String name, Object reply) {
        handlerReplies.put(name, reply);
    }

    /** The calls made with callHandler so far, oldest first. */
    public List<HandlerCall> getHandlerCalls() {
        synchronized (handlerCalls) {
            return Collections.unmodifiableList(new ArrayList<>(handlerCalls));
        }
    }
}
