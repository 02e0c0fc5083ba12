// Stand-in for the Flutter embedding's FlutterView (library not served: the engine needs libflutter.so and
// compiled Dart). Only its RenderMode choice is used by the app.
package io.flutter.embedding.android;

public final class FlutterView {
    private FlutterView() {
    }

    public enum RenderMode {
        surface,
        texture
    }
}
