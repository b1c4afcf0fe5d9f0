/*
 * Flutter plugin that lets Dart pick a row from the phone contacts provider through a method
 * channel and answers with two values read from that row. onAttachedToEngine creates the channel
 * and makes this object its handler. Attaching to an activity stores it and registers for activity
 * results. A matching method call keeps its Result in pendingResult and starts the picker, and
 * onActivityResult later completes that Result once, with a map on success or null otherwise. Only
 * one request is outstanding at a time: a new call fails the previous pending Result first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.Closeable;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContactPickerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);
    /**
     * Set by onAttachedToEngine; its handler is removed in onDetachedFromEngine.
     */
    private MethodChannel channel;

    /**
     * Non-null only between attaching to an activity and detaching; the picker can be launched
     * only while it is set.
     */
    private Activity activity;

    /**
     * Result of the call waiting on the picker; cleared once answered so that no Result is
     * answered twice.
     */
    private MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Checks.checkNotNullParameter(binding, Strings.StringLookup.lookup(13610));

        this.activity = binding.getActivity();
        // Without this registration, onActivityResult would never be called for the picker.
        binding.addActivityResultListener(this);


    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Checks.checkNotNullParameter(binding, Strings.StringLookup.lookup(13611));
        this.channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), Strings.StringLookup.lookup(13612));
        this.channel.setMethodCallHandler((MethodChannel.MethodCallHandler) this);

    }


    @Override
    public void onDetachedFromActivity() {
        this.activity = null;

    }


    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }


    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Checks.checkNotNullParameter(binding, Strings.StringLookup.lookup(13613));
        MethodChannel methodChannel = this.channel;
        if (methodChannel == null) {
            // Reached only when onAttachedToEngine never ran, since the channel is set there.
            Checks.throwUninitializedPropertyAccessException(Strings.StringLookup.lookup(13614));
            methodChannel = null;
        }

        methodChannel.setMethodCallHandler((MethodChannel.MethodCallHandler) null);
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Checks.checkNotNullParameter(call, Strings.StringLookup.lookup(13615));
        Checks.checkNotNullParameter(result, Strings.StringLookup.lookup(13616));
        if (Checks.areEqual(call.method, Strings.StringLookup.lookup(13617))) {
            MethodChannel.Result previousResult;
            // A second request while one is pending answers the first with an error, so the
            // earlier Dart caller is not left waiting.
            if (this.pendingResult != null) {
                previousResult = this.pendingResult;
                Checks.checkNotNull(previousResult);

                previousResult.error(Strings.StringLookup.lookup(13618), Strings.StringLookup.lookup(13619), (Object) null);
                this.pendingResult = null;
            }

            this.pendingResult = result;
            Intent intent = new Intent(Strings.StringLookup.lookup(13620), ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            Activity currentActivity = this.activity;
            if (currentActivity != null) {
                // REQUEST_CODE 2015 tags the launch so onActivityResult can tell this picker's
                // result from others.
                currentActivity.startActivityForResult(intent, this.REQUEST_CODE);
            } else {
                // No activity can show the picker, so nothing is picked: answered with null now.
                this.pendingResult = null;
                result.success((Object) null);
            }


        } else {
            result.notImplemented();

        }
    }


    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Checks.checkNotNullParameter(binding, Strings.StringLookup.lookup(13621));
        this.activity = binding.getActivity();
        binding.addActivityResultListener(this);

    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false, leaving them to other listeners.
        if (requestCode != this.REQUEST_CODE) {
            return false;
        } else {

            Uri uri;
            // -1 is Activity.RESULT_OK; a cancel or any other code skips straight to the null
            // answer below.
            if (resultCode == -1) {
                uri = null;
                if (data != null) {
                    uri = data.getData();
                }

                if (uri != null) {
                    Context context = this.activity;
                    Checks.checkNotNull(context);
                    Cursor query = context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                    if (query != null) {
                        Closeable closeable = (Closeable) query;
                        Throwable failure = null;

                        try {
                            Cursor cursor = (Cursor) closeable;
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(Strings.StringLookup.lookup(13606));
                            String name = cursor.getString(idx);
                            int phoneIdx = cursor.getColumnIndex(Strings.StringLookup.lookup(13607));
                            String phone = cursor.getString(phoneIdx);

                            HashMap resultMap = new HashMap();
                            resultMap.put(Strings.StringLookup.lookup(13608), phone);
                            // Only the second value goes through CollectionUtils.nullToEmpty; the
                            // first is stored as read.
                            resultMap.put(Strings.StringLookup.lookup(13609), CollectionUtils.nullToEmpty(name));
                            MethodChannel.Result callback = this.pendingResult;
                            if (callback != null) {
                                callback.success(resultMap);
                            }


                            // Clearing here stops the fallback below from answering the same
                            // Result again with null.
                            this.pendingResult = null;
                        } catch (Throwable e) {
                            failure = e;
                            throw e;
                        } finally {
                            // Closes the cursor on both paths; on failure, the original exception
                            // is rethrown after closing.
                            kotlin.io.CloseableKt.closeFinally(closeable, failure);
                        }
                    }
                }
            }

            // Reached after a cancel, missing data or URI, a null cursor, or a success (when
            // pendingResult is already null). Example: the user backs out, resultCode is 0, and
            // the Dart caller gets null.
            MethodChannel.Result remaining = this.pendingResult;
            if (remaining != null) {
                remaining.success((Object) null);
            }


            this.pendingResult = null;
            return true;
        }
    }

    private final int REQUEST_CODE = 2015;
    public static final class Companion {
        private Companion() {

        }


        public Companion(DefaultConstructorMarker constructorMarker) {
            this();

        }

    }

}
