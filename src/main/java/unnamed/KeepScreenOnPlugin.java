/*
 * Registers itself on the engine's Dart executor through Messages.EnabledApi.setUp on engine
 * attach and calls setUp with null on detach. The activity field follows the Activity lifecycle
 * callbacks: it is set on attach and reattach and cleared on both kinds of detach. Every host call
 * reaches the window through attachedActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Answers the enabled-state channels of Messages: setState turns the attached Activity window's
 * keep-screen-on flag on or off, isEnabled tells whether it is on. Without an attached Activity
 * both answer with an error.
 */
public final class KeepScreenOnPlugin implements FlutterPlugin, ActivityAware, Messages.EnabledApi {
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Messages.EnabledApi.setUp(binding.getFlutterEngine().getDartExecutor(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Messages.EnabledApi.setUp(binding.getFlutterEngine().getDartExecutor(), null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Until onReattachedToActivityForConfigChanges supplies the new Activity, setState and
        // isEnabled throw HostApiException.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void setState(Messages.ToggleRequest arg) {
        if (arg.getEnabled()) {
            attachedActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            attachedActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public Messages.EnabledResult isEnabled() {
        int flags = attachedActivity().getWindow().getAttributes().flags;
        Messages.EnabledResult result = new Messages.EnabledResult();
        // flags is a bit mask; only the keep-screen-on bit is tested, so other window flags do not
        // change the answer.
        result.setEnabled((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        return result;
    }

    private Activity attachedActivity() {
        if (activity == null) {
            throw new HostApiException("No Activity is attached");
        }
        return activity;
    }
}
