// Stand-in for Flutter's BinaryMessenger (library not served): what a MethodChannel is opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
