// Stand-in for DSBridge's OnReturnValue (library not served): receives a page handler's answer.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
