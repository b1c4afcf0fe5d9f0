/*
 * Drives both plug-ins through the channels a Flutter host would use, in a Robolectric run that
 * prints each reply instead of asserting. attach hands the engine binding and then the activity
 * binding to each plug-in, and PluginStartTest reuses it. The contact pick goes out over a method
 * channel, and its answer comes only after the started picker's result is fed back through
 * HostActivity to the activity binding. setState and isEnabled are sent twice over basic message
 * channels, once to turn the flag on and once to turn it off.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start. The Flutter engine is the host: this example does the engine's part and no
 * more. It builds the host Activity, creates the engine stand-in, attaches ContactPickerPlugin and
 * KeepScreenOnPlugin (engine, then activity), sends their calls as the Dart side would and prints
 * each reply. Run it with {@code mvn -q test -Dtest=PluginHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /** The Activity that hosts the engine: it hands its activity results to the plug-ins. */
    public static class HostActivity extends Activity {
        /**
         * Set only by attach; every activity result is forwarded to it, so plug-ins that
         * registered with the binding receive their results.
         */
        ActivityPluginBinding binding;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            binding.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void start() {
        // setup runs the activity up to resumed, so its window exists for the keep-screen-on
        // plug-in.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        // The plug-ins must be attached before any channel call, or no handler would answer.
        attach(engine, activity, new ContactPickerPlugin(), new KeepScreenOnPlugin());

        MethodChannel contacts = new MethodChannel(engine.getDartExecutor(), Strings.StringLookup.lookup(13612));
        contacts.invokeMethod(Strings.StringLookup.lookup(13617), null, printer("pick contact"));
        // The plug-in starts the picker for a result; the shadow hands back the intent it
        // recorded.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("picker started: " + picker);
        // The cancelled result goes through onActivityResult to the binding and answers the
        // pending pick.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);

        BasicMessageChannel<Object> setState =
                new BasicMessageChannel<>(engine.getDartExecutor(), StringLookup.a(9539), Messages.EnabledApi.getCodec());
        BasicMessageChannel<Object> isEnabled =
                new BasicMessageChannel<>(engine.getDartExecutor(), StringLookup.a(9540), Messages.EnabledApi.getCodec());
        // Sending true and then false shows the flag being set and then cleared.
        for (boolean enabled : new boolean[] {true, false}) {
            Messages.ToggleRequest request =
                    Messages.ToggleRequest.fromMap(Collections.singletonMap(StringLookup.a(9831), enabled));
            // setState takes its arguments as a one-element list holding the request.
            setState.send(Collections.singletonList(request),
                    reply -> System.out.println("setState(" + enabled + ") -> " + describe(reply)));
            isEnabled.send(null, reply -> System.out.println("isEnabled -> " + describe(reply)));
        }
    }

    static void attach(FlutterEngine engine, Activity activity, Object... plugins) {
        FlutterPlugin.FlutterPluginBinding engineBinding = new FlutterPlugin.FlutterPluginBinding(engine);
        ActivityPluginBinding activityBinding = new ActivityPluginBinding(activity);
        // Only HostActivity forwards results; any other activity still receives both bindings.
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).binding = activityBinding;
        }
        // Each plug-in gets the engine binding before the activity binding, and the casts require
        // every object to implement both interfaces.
        for (Object plugin : plugins) {
            ((FlutterPlugin) plugin).onAttachedToEngine(engineBinding);
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    private static MethodChannel.Result printer(String call) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(call + " -> " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(call + " -> error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(call + " -> not implemented");
            }
        };
    }

    /** A reply with the enabled state shown as its map. */
    private static Object describe(Object reply) {
        // describe works recursively: EnabledResult values become their maps, and maps are rebuilt
        // in the same key order with their values described.
        if (reply instanceof Messages.EnabledResult) {
            return ((Messages.EnabledResult) reply).toMap();
        }
        if (reply instanceof Map) {
            Map<Object, Object> shown = new LinkedHashMap<>();
            ((Map<?, ?>) reply).forEach((key, value) -> shown.put(key, describe(value)));
            return shown;
        }
        return reply;
    }
}
