// Stand-in for DSBridge's CompletionHandler (library not served): how a native method answers a page's call,
// with a value or (complete()) with none.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    /** Answers with no value. */
    default void complete() {
        complete(null);
    }
}
