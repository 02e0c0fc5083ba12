// Stand-in for Flutter's MethodChannel (library not served): no Dart runs here, so handlers set with
// setMethodCallHandler go into a registry keyed by channel name, and invokeFromDart(name, method, args, result)
// calls one as a Flutter page would. Map and List arguments are copied into HashMap and ArrayList, the types a
// Flutter page's arguments arrive as.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The native side's answer to a call. */
    public interface Result {
        void success(Object result);

        /** A failed call; callers that take only success answers ignore it. */
        default void error(String errorCode, String errorMessage, Object errorDetails) {
        }
    }

    private static final Map<String, MethodCallHandler> HANDLERS = new ConcurrentHashMap<>();

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) HANDLERS.remove(name);
        else HANDLERS.put(name, handler);
    }

    /**
     * Calls the handler registered for the channel, as a Flutter page would. Returns false, calling nothing,
     * when no handler is registered for that channel.
     */
    public static boolean invokeFromDart(String channel, String method, Object arguments, Result result) {
        MethodCallHandler handler = HANDLERS.get(channel);
        if (handler == null) return false;
        handler.onMethodCall(new MethodCall(method, decoded(arguments)), result);
        return true;
    }

    private static Object decoded(Object value) {
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(decoded(e.getKey()), decoded(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(decoded(item));
            return list;
        }
        return value;
    }
}
