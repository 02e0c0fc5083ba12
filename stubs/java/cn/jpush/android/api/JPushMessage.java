// Stand-in for JPush's JPushMessage (library not served): the result of a tag, alias or mobile-number operation.
// The app only passes it on, so it carries nothing.
package cn.jpush.android.api;

public class JPushMessage {
}
