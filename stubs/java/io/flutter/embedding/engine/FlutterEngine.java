// Stand-in for the Flutter embedding's FlutterEngine (library not served): runs no Dart; it owns the DartExecutor
// through which method channels talk to Flutter pages.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
