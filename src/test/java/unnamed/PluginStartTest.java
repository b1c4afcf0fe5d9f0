/*
 * Checks plug-in behaviour through the channels the Dart side uses. Before each test a fresh
 * HostActivity and engine get both plug-ins through PluginHostExample.attach. pickContact and send
 * wrap the channel calls, and Replies or a one-element array capture the answers. The remaining
 * tests use objects on their own: the batch operation record, method-call arguments, a
 * deferred-component download failure, the barcode framing rect and preview-size selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.Size;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.deferredcomponents.PlayStoreDeferredComponentManager;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Flutter plug-ins attached by the host, the batch operation record, the scanner view. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    private PluginHostExample.HostActivity activity;
    private FlutterEngine engine;

    @Before
    public void attachPlugins() {
        activity = Robolectric.buildActivity(PluginHostExample.HostActivity.class).setup().get();
        engine = new FlutterEngine();
        // Running before every test gives each one its own attached plug-ins, so no pick or flag
        // state carries over.
        PluginHostExample.attach(engine, activity, new ContactPickerPlugin(), new KeepScreenOnPlugin());
    }

    /** Records every answer that reaches the Dart side of a method channel. */
    static final class Replies implements MethodChannel.Result {
        /**
         * Answers are kept in order; an error keeps only its code.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("not implemented");
        }
    }

    private Replies pickContact() {
        Replies replies = new Replies();
        // The call only starts the picker; the answer arrives once a result for it is delivered.
        new MethodChannel(engine.getDartExecutor(), Strings.StringLookup.lookup(13612))
                .invokeMethod(Strings.StringLookup.lookup(13617), null, replies);
        return replies;
    }

    private Intent startedPicker() {
        // Each call takes the next recorded intent, so every pick is read once.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    // P1: a cancelled pick answers the Dart call with null.
    @Test
    public void cancelledPickRepliesNull() {
        Replies replies = pickContact();
        Intent picker = startedPicker();
        assertEquals(Strings.StringLookup.lookup(13620), picker.getAction());
        // Nothing answers before the picker returns.
        assertTrue(replies.answers.isEmpty());

        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // The cancelled pick answers with success(null), so the list holds one null.
        assertEquals(Collections.singletonList(null), replies.answers);
    }

    @Test
    public void secondPickAnswersTheFirstWithAnError() {
        Replies first = pickContact();
        Replies second = pickContact();
        // Starting a second pick answers the first at once with an error, and the second stays
        // pending.
        assertEquals(Collections.singletonList("error " + Strings.StringLookup.lookup(13618)), first.answers);
        assertTrue(second.answers.isEmpty());

        shadowOf(activity).receiveResult(startedPicker(), Activity.RESULT_CANCELED, null);
        // The later result answers only the second pick; the first is not answered again.
        assertEquals(1, first.answers.size());
        assertEquals(Collections.singletonList(null), second.answers);
    }

    @Test
    public void pickWithoutDataOrCursorRepliesNull() {
        Replies noData = pickContact();
        // RESULT_OK with no intent answers null.
        shadowOf(activity).receiveResult(startedPicker(), Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(null), noData.answers);

        // No provider answers this URI, so the query gives no cursor.
        Replies noCursor = pickContact();
        shadowOf(activity).receiveResult(startedPicker(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://unknown.provider/contacts/1")));
        assertEquals(Collections.singletonList(null), noCursor.answers);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        Replies replies = new Replies();
        new MethodChannel(engine.getDartExecutor(), Strings.StringLookup.lookup(13612))
                .invokeMethod("other", null, replies);
        // A method the plug-in does not handle gets notImplemented.
        assertEquals(Collections.singletonList("not implemented"), replies.answers);
    }

    @Test
    public void resultForAnotherRequestIsNotHandled() {
        Replies replies = pickContact();
        // Request code 2016 is not handled and returns false, leaving the pick pending; 2015 is
        // handled and answers it.
        assertFalse(activity.binding.onActivityResult(2016, Activity.RESULT_CANCELED, null));
        assertTrue(replies.answers.isEmpty());
        assertTrue(activity.binding.onActivityResult(2015, Activity.RESULT_CANCELED, null));
        assertEquals(1, replies.answers.size());
    }

    @Test
    public void detachBeforeAttachFails() {
        // Detaching a plug-in that was never attached throws IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> new ContactPickerPlugin().onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(engine)));
    }

    private Map<?, ?> send(String channelName, Object message) {
        // The lambda stores the answer in a one-element array; the helper returns null if no
        // answer arrived before send returned, which the detach test relies on.
        Object[] reply = new Object[1];
        new BasicMessageChannel<Object>(engine.getDartExecutor(), channelName, Messages.EnabledApi.getCodec())
                .send(message, answer -> reply[0] = answer);
        return (Map<?, ?>) reply[0];
    }

    private Map<?, ?> setState(boolean enabled) {
        Messages.ToggleRequest request =
                Messages.ToggleRequest.fromMap(Collections.singletonMap(StringLookup.a(9831), enabled));
        return send(StringLookup.a(9539), Collections.singletonList(request));
    }

    private Boolean isEnabled() {
        Map<?, ?> reply = send(StringLookup.a(9540), null);
        // The reply map holds an EnabledResult under one key, and that result's own map holds the
        // Boolean.
        return (Boolean) ((Messages.EnabledResult) reply.get(StringLookup.a(9537))).toMap().get(StringLookup.a(9339));
    }

    private boolean keepScreenOnFlag() {
        // Reads the window's keep-screen-on bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    // P2: setState and isEnabled over the Pigeon channels turn the window's keep-screen-on flag on and off.
    @Test
    public void keepScreenOnRoundTrip() {
        // A successful setState replies with a one-key map whose value is null.
        assertEquals(Collections.singletonMap(StringLookup.a(9541), null), setState(true));
        assertTrue(keepScreenOnFlag());
        assertEquals(Boolean.TRUE, isEnabled());

        setState(false);
        assertFalse(keepScreenOnFlag());
        assertEquals(Boolean.FALSE, isEnabled());
    }

    @Test
    public void withoutActivityTheReplyCarriesTheError() {
        // This plug-in has an engine but no activity, and it answers the channel in place of the
        // one attached before the test.
        KeepScreenOnPlugin plugin = new KeepScreenOnPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));

        // The error reply names the HostApiException class and carries a second entry, and the
        // window flag stays off.
        Map<?, ?> error = (Map<?, ?>) setState(true).get(StringLookup.a(9543));
        assertEquals(HostApiException.class.getSimpleName(), error.get(StringLookup.a(15414)));
        assertTrue(error.containsKey(StringLookup.a(15415)));
        assertFalse(keepScreenOnFlag());
    }

    @Test
    public void detachedPluginNoLongerAnswers() {
        KeepScreenOnPlugin plugin = new KeepScreenOnPlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(engine);
        plugin.onAttachedToEngine(binding);
        plugin.onDetachedFromEngine(binding);
        // After detaching, no handler answers the channel, so send returns null.
        assertNull(send(StringLookup.a(9540), null));
    }

    // P3: a batch operation records its result, and its error, for the reply.
    @Test
    public void batchOperationRecordsResultAndError() {
        // With false as the second argument the operation keeps its result for the reply; with
        // true, as below, it appends nothing.
        MethodResultWrapper operation = new MethodResultWrapper(Collections.singletonMap("sql", "SELECT 1"), false);
        assertEquals("SELECT 1", operation.a("sql"));
        // l returns the Result that records what the operation produced.
        operation.l().success(Arrays.asList(1, 2));
        List<Object> results = new ArrayList<>();
        operation.appendSuccessMap(results);
        assertEquals(Collections.singletonList(Collections.singletonMap(Strings.StringLookup.a(8559), Arrays.asList(1, 2))),
                results);

        // Code, message and details 7 are kept under three keys inside the error map, and
        // sendError passes the code on to the caller's Result.
        operation.l().error("code", "message", 7);
        Map<?, ?> error = (Map<?, ?>) operation.toErrorMap().get(Strings.StringLookup.a(8558));
        assertEquals("code", error.get(Strings.StringLookup.a(8555)));
        assertEquals("message", error.get(Strings.StringLookup.a(8556)));
        assertEquals(7, error.get(Strings.StringLookup.a(8557)));
        Replies replies = new Replies();
        operation.sendError(replies);
        assertEquals(Collections.singletonList("error code"), replies.answers);
    }

    @Test
    public void noResultOperationAppendsNothing() {
        // The true flag suppresses both the success map and the error map.
        MethodResultWrapper operation = new MethodResultWrapper(Collections.emptyMap(), true);
        operation.l().success("ignored");
        List<Object> results = new ArrayList<>();
        operation.appendSuccessMap(results);
        operation.appendErrorMap(results);
        assertTrue(results.isEmpty());
    }

    @Test
    public void logLevelArgument() {
        MethodCall call = new MethodCall("options", Collections.singletonMap(Strings.StringLookup.a(9341), 2));
        // The level is read from a single integer argument; a call with null arguments gives null.
        int level = MethodCallArgs.getIntegerArgument(call);
        // Level 2 passes both thresholds, 1 fails the second and 0 fails the first.
        assertTrue(MethodCallArgs.isAtLeastOne(level));
        assertTrue(MethodCallArgs.isAtLeastTwo(level));
        assertFalse(MethodCallArgs.isAtLeastTwo(1));
        assertFalse(MethodCallArgs.isAtLeastOne(0));
        assertNull(MethodCallArgs.getIntegerArgument(new MethodCall("options", null)));
    }

    // P4: a failed deferred-component download reaches the manager for its module.
    @Test
    public void downloadFailureReachesManager() {
        PlayStoreDeferredComponentManager manager = new PlayStoreDeferredComponentManager();
        // Records the state for later comparison; the failure for module 3 must not change the
        // state reported for 4 and "other".
        String before = manager.getDeferredComponentInstallState(3, "scanner");
        new DownloadFailureListener(manager, 3, "scanner").onFailure(new Exception("offline"));
        assertTrue(manager.getDeferredComponentInstallState(3, "scanner").contains("offline"));
        assertEquals(before, manager.getDeferredComponentInstallState(4, "other"));
    }

    // P5: the framing rect is moved up by the offset.
    @Test
    public void framingRectMovedByOffset() {
        FramingBarcodeView view = new FramingBarcodeView(RuntimeEnvironment.getApplication());
        Rect surface = new Rect(0, 0, 1000, 1000);
        // A 200 by 200 rect centred in 1000 by 1000 spans 400 to 600; moved up by 100 it spans 300
        // to 500.
        view.setFramingRectWithOffset(200, 200, 100);
        assertEquals(new Rect(400, 300, 600, 500), view.calculateFramingRect(new Rect(surface), surface));

        // Moved past the surface, the rect falls back to the unmoved one.
        view.setFramingRectWithOffset(200, 200, 700);
        // Offset 700 puts it at -300 to -100, wholly above the surface.
        assertEquals(new Rect(400, 400, 600, 600), view.calculateFramingRect(new Rect(surface), surface));

        // Moved partly past it, the rect is clipped to the surface.
        view.setFramingRectWithOffset(200, 200, 500);
        // Offset 500 gives -100 to 100, which is clipped at the top to 0 to 100.
        assertEquals(new Rect(400, 0, 600, 100), view.calculateFramingRect(new Rect(surface), surface));
    }

    @Test
    public void frameSelectorPicksPreviewSize() {
        // The frame is 600 by 800 with rotation 0.
        FrameSelector selector = new FrameSelector(0, new Image(600, 800));
        List<Size> sizes = Arrays.asList(new Size(640, 480), new Size(480, 640));
        // The preview that fits the (inverted) frame with the least scaling wins.
        assertEquals(new Image(640, 480), selector.selectFrame(sizes, true));
        // Without inversion the portrait 480 by 640 size wins.
        assertEquals(new Image(480, 640), selector.selectFrame(sizes, false));
        // 640 by 480 scaled to width 600 gives height 450, centred in 800 at (800 - 450) / 2 =
        // 175, so the rect spans 175 to 625.
        assertEquals(new Rect(0, 175, 600, 625), selector.computeViewfinderRect(new Image(640, 480)));

        // Without a frame there is nothing to compare with: the first candidate is taken.
        List<Size> unsorted = Arrays.asList(new Size(480, 640), new Size(640, 480));
        // Here the candidate list is in the other order, and with no frame the first one, 480 by
        // 640, is returned.
        assertEquals(new Image(480, 640), new FrameSelector(0, null).selectFrame(unsorted, true));
    }
}
