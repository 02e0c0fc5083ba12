// Stand-in for Flutter's MessageCodec (library not served): the codec type a PlatformViewFactory is built with;
// nothing is encoded here, as no Dart runs.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
