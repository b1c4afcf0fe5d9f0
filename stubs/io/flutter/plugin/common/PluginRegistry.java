// Stand-in for the Flutter engine's PluginRegistry: only the activity-result listener that plug-ins
// register with their activity binding.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
