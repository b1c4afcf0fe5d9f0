// Stand-in for the Flutter engine (a host program, not rebuilt): it owns the DartExecutor through
// which the plug-ins' channels exchange messages with the Dart side.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Built without a Context, unlike Flutter's engine, whose constructors take one.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
