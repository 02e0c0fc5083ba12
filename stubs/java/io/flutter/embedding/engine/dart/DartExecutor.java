// Stand-in for the Flutter embedding's DartExecutor (library not served): the engine's messenger for channels.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
