/*
 * Tests small app helpers under Robolectric: a lifecycle component with a single listener,
 * editor-info and tint helpers, a reflective bridge and value types, a JSON reader over a Gson
 * tree, collection and hash-table helpers, SDK instance lookup, a flag registry, counting streams,
 * executors and callback dispatch. Each test builds its objects directly and checks returned
 * values and package-visible fields. SdkInstance and FlagRegistry keep static state, so their
 * results depend on what earlier calls in the same process installed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable at run time, so a lambda can throw a checked
        // exception without declaring it.
        throw (T) thrown;
    }

    /** A loader that records the lifecycle calls it receives. */
    static final class RecordingLoader extends AbstractLifecycleComponent {
        final List<String> calls = new ArrayList<>();

        RecordingLoader(Context context) {
            super(context);
        }

        @Override
        protected void onProcess() {
            // Records whether started is already set when the component processes.
            calls.add("process started=" + started);
        }

        @Override
        protected boolean onStart() {
            return true;
        }

        @Override
        protected void onReset() {
            calls.add("reset");
        }

        @Override
        protected void onStop() {
            calls.add("stop started=" + started);
        }

        @Override
        protected void onRelease() {
            // Records whether the component already counts as released when onRelease runs.
            calls.add("release released=" + isReleased());
        }
    }

    // Y1: the loader's start, stop, abandon and reset states, and result delivery to its listener.
    @Test
    public void loaderMovesThroughItsStatesAndDeliversToItsListener() {
        RecordingLoader loader = new RecordingLoader(context);
        List<Object> delivered = new ArrayList<>();
        AbstractLifecycleComponent.Listener listener = (source, data) -> delivered.add(data);
        loader.init(3, listener);

        // A pause before begin only sets pendingStop.
        loader.pause();
        assertTrue(loader.pendingStop);
        loader.begin();
        loader.pause();
        loader.notifyListener("result");
        loader.stop();
        loader.reset();

        // begin runs onProcess with started already true, and the stop and reset calls after the
        // delivery record reset, release and stop in that order.
        assertEquals(Arrays.asList("process started=true", "reset", "release released=true", "stop started=true"),
                loader.calls);
        assertEquals(Collections.singletonList("result"), delivered);
        // After reset every state flag is cleared and the component is ready again.
        assertFalse(loader.started || loader.pendingStop || loader.released);
        assertTrue(loader.ready);
        assertSame(context, loader.appContext);
    }

    @Test
    public void loaderTakesOneListenerAndRemovesOnlyThatOne() {
        RecordingLoader loader = new RecordingLoader(context);
        AbstractLifecycleComponent.Listener first = (source, data) -> { };
        // Removing a listener before one is registered throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> loader.unregister(first));
        loader.init(1, first);
        // Only one listener can be registered; a second init throws.
        assertThrows(IllegalStateException.class, () -> loader.init(2, first));
        // Removing a listener other than the registered one throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> loader.unregister((source, data) -> { }));
        loader.unregister(first);
        // With no listener left, the notification is dropped without error.
        loader.notifyListener("dropped");
        assertTrue(loader.toString().startsWith("RecordingLoader{"));
    }

    // Y2: surrounding text kept in the editor info, withheld for a password field; a button tint.
    @Test
    public void editorKeepsSurroundingTextButNotForPasswords() {
        EditorInfo plain = new EditorInfo();
        plain.initialSelStart = 5;
        plain.initialSelEnd = 5;
        EditorInfoHelper.setInitialSurroundingText(plain, "hello world");
        // With the cursor at 5, the text before it is "hello".
        assertEquals("hello", plain.getInitialTextBeforeCursor(10, 0).toString());

        EditorInfo password = new EditorInfo();
        password.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        password.initialSelStart = 2;
        password.initialSelEnd = 2;
        EditorInfoHelper.setInitialSurroundingText(password, "secret");
        // A password input type keeps no surrounding text.
        assertNull(password.getInitialTextBeforeCursor(10, 0));
        assertThrows(NullPointerException.class, () -> EditorInfoHelper.setInitialSurroundingSubText(plain, null, 0));

        CheckBox box = new CheckBox(context);
        ColorStateList tint = ColorStateList.valueOf(Color.RED);
        CompoundButtonTint.setButtonTintList(box, tint);
        assertSame(tint, box.getButtonTintList());
    }

    // Y3: the bridge finds no listener interface it cannot load; rectangles and pairs keep their rules.
    @Test
    public void bridgeReportsAMissingInterfaceAndShapesCheckTheirEdges() {
        ReflectiveBridge bridge = new ReflectiveBridge(getClass().getClassLoader());
        // The test class loader cannot load the listener interface, so the lookup returns null and
        // attach throws ClassNotFoundException.
        assertNull(bridge.findProxyInterfaceClass());
        assertThrows(ClassNotFoundException.class, () -> bridge.attach(new Object(), kotlin.jvm.JvmClassMappingKt
                .getKotlinClass(String.class), "attach", "detach", new android.app.Activity(), event -> null));

        // Width is the third argument minus the first, 4 - 1 = 3; with zero height but width 3 the
        // rectangle is still not empty.
        IntRect rect = new IntRect(1, 2, 4, 2);
        assertEquals(3, rect.width());
        assertFalse(rect.isEmpty());
        assertTrue(new IntRect(2, 2, 2, 2).isEmpty());
        assertEquals(new IntRect(1, 2, 4, 2), rect);
        // A first argument greater than the third is rejected, and so is a second greater than the
        // fourth.
        assertThrows(IllegalArgumentException.class, () -> new IntRect(5, 0, 4, 1));
        assertThrows(IllegalArgumentException.class, () -> new IntRect(0, 2, 1, 1));
        assertEquals(new FloatPair(1f, 2f), new FloatPair(1f, 2f));
        // NaN is rejected as a coordinate.
        assertThrows(IllegalArgumentException.class, () -> new FloatPair(Float.NaN, 1f));
        // A NoSuchMethodException thrown by the check makes it unsatisfied instead of escaping,
        // and so does a NoClassDefFoundError.
        assertFalse(ReflectionChecks.evaluateWithLog(null, () -> {
            throw AppHelpersTest.<RuntimeException>sneaky(new NoSuchMethodException());
        }));
        assertFalse(ReflectionChecks.INSTANCE.isSatisfied(() -> {
            throw new NoClassDefFoundError();
        }));
    }

    @Test
    public void disposingCallsTheDetachMethodWithTheProxy() throws Exception {
        List<Object> detached = new ArrayList<>();
        Object target = new Object() {
            public void remove(Object proxy) {
                detached.add(proxy);
            }
        };
        Object proxy = new Object();
        // dispose invokes the stored method on the target with the proxy as its only argument.
        new MethodDisposable(target.getClass().getMethod("remove", Object.class), target, proxy).dispose();
        assertEquals(Collections.singletonList(proxy), detached);
    }

    // Y4: a JSON tree streamed token by token; a lazy number parsed.
    @Test
    public void streamsAJsonTreeTokenByToken() throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("name", "scan");
        JsonArray sizes = new JsonArray();
        sizes.add(3);
        sizes.add(true);
        root.add("sizes", sizes);

        // The reader walks the JsonObject itself, token by token, without going through text.
        TreeJsonReader reader = new TreeJsonReader(root);
        reader.beginObject();
        assertEquals("name", reader.nextName());
        assertEquals("scan", reader.nextString());
        assertEquals("sizes", reader.nextName());
        reader.beginArray();
        assertEquals(JsonToken.NUMBER, reader.peek());
        assertEquals(3, reader.nextInt());
        // After nextInt the next value is a boolean, so nextString throws IllegalStateException.
        assertThrows(IllegalStateException.class, reader::nextString);
        assertTrue(reader.nextBoolean());
        reader.endArray();
        reader.endObject();
        assertEquals(JsonToken.END_DOCUMENT, reader.peek());

        // 4294967297 is 2^32 + 1, and intValue keeps the low 32 bits, giving 1.
        assertEquals(1, new LazyNumber("4294967297").intValue());
        // Fractions are cut toward zero: 2.9 gives 2 and 7.8 gives 7.
        assertEquals(2, new LazyNumber("2.9").intValue());
        assertEquals(7L, new LazyNumber("7.8").longValue());
        // The text is parsed only when a value is read, so "x" fails at intValue.
        assertThrows(NumberFormatException.class, () -> new LazyNumber("x").intValue());
    }

    // Y4: Gson reads a map from a JSON tree as it reads it from the text.
    @Test
    public void gsonReadsAMapFromATreeAsFromItsText() {
        String text = "{\"width\":3,\"height\":4}";
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<java.util.Map<String, Integer>>() { }.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson's fromJson takes any JsonReader, so the tree reader stands in for text parsing and
        // must give the same map.
        Object fromTree = gson.fromJson(new TreeJsonReader(com.google.gson.JsonParser.parseString(text)), type);
        assertEquals(gson.fromJson(text, type), fromTree);
    }

    // Y5: multimap add and remove, compound ordering, hash-table sizing, an immutable map built once.
    @Test
    public void collectionsKeepTheirRules() {
        ArrayListMultimap multimap = new ArrayListMultimap();
        assertTrue(multimap.put("k", 1));
        // A repeated key-value pair is stored twice, and put returns true both times.
        assertTrue(multimap.put("k", 1));
        assertEquals(Arrays.asList(1, 1), multimap.get("k"));
        // get returns a read-only list.
        assertThrows(UnsupportedOperationException.class, () -> multimap.get("k").add(2));
        assertTrue(multimap.remove("k", 1));
        // Each remove takes out one occurrence; a third remove finds nothing, and the key leaves
        // asMap.
        assertTrue(multimap.remove("k", 1));
        assertFalse(multimap.remove("k", 1));
        assertTrue(multimap.asMap().isEmpty());

        List<String> words = new ArrayList<>(Arrays.asList("bb", "a", "ab", "c"));
        // Length decides first and the case-insensitive order breaks ties, so "a" and "c" come
        // before "ab" and "bb".
        words.sort(new CompoundComparator((a, b) -> ((String) a).length() - ((String) b).length(),
                new ComparatorOrdering(String.CASE_INSENSITIVE_ORDER)));
        assertEquals(Arrays.asList("a", "c", "ab", "bb"), words);
        assertThrows(NullPointerException.class, () -> new ComparatorOrdering(null));

        // The table is never smaller than 4; 8 entries get 16 slots.
        assertEquals(4, HashTableHelper.hashTableSize(0));
        assertEquals(16, HashTableHelper.hashTableSize(8));
        // A 256-slot table uses byte entries and a 512-slot table uses short entries; size 3 is
        // rejected.
        assertTrue(HashTableHelper.newTable(256) instanceof byte[]);
        assertTrue(HashTableHelper.newTable(512) instanceof short[]);
        assertThrows(IllegalArgumentException.class, () -> HashTableHelper.newTable(3));

        ImmutableMap.Builder builder = ImmutableMap.builder();
        ImmutableMap built = builder.build();
        assertThrows(UnsupportedOperationException.class, () -> built.getMap().put("a", 1));
        // A builder builds only once; a second build throws.
        assertThrows(IllegalStateException.class, builder::build);
    }

    @Test
    public void findEntryUnlinksTheMatchFromItsBucket() {
        // Mask 3 gives four buckets, and table and link slots hold the entry index plus one, so 1
        // stands for keys[0].
        int mask = 3;
        Object table = HashTableHelper.newTable(4);
        Object[] keys = {"x", "y"};
        int[] lastEntries = new int[2];
        // Link y (entry 2) behind x (entry 1) when both land in the same bucket.
        int hashX = HashSupport.smearedHash("x");
        int hashY = HashSupport.smearedHash("y");
        HashTableHelper.setTableEntry(table, hashX & mask, 1);
        // clearBits keeps the hash bits above the mask, and blendBits puts the next entry's number
        // into the masked low bits to chain y after x.
        lastEntries[0] = HashTableHelper.clearBits(hashX, mask);
        if ((hashY & mask) == (hashX & mask)) {
            lastEntries[0] = HashTableHelper.blendBits(lastEntries[0], 2, mask);
        } else {
            HashTableHelper.setTableEntry(table, hashY & mask, 2);
        }
        lastEntries[1] = HashTableHelper.clearBits(hashY, mask);

        assertEquals(-1, HashTableHelper.findEntry("z", null, mask, table, lastEntries, keys, null));
        assertEquals(0, HashTableHelper.findEntry("x", null, mask, table, lastEntries, keys, null));
        // The first lookup unlinked x, so looking it up again finds nothing, while y is still
        // reachable.
        assertEquals(-1, HashTableHelper.findEntry("x", null, mask, table, lastEntries, keys, null));
        assertEquals(1, HashTableHelper.findEntry("y", null, mask, table, lastEntries, keys, null));
    }

    // Y6: the SDK initialised and its instances looked up by key; a flag provider installed once;
    // counting streams; the executors run tasks.
    @Test
    public void sdkInitialisesOnceAndLooksUpInstancesByKey() {
        SdkInstance.initialize(context);
        BaseInstance first = SdkInstance.getDefaultInstance();
        assertSame(context, first.getContext());
        // A second initialize keeps the first default instance.
        SdkInstance.initialize(context);
        assertSame(first, SdkInstance.getDefaultInstance());

        SdkConfig other = new SdkConfig(context, "other", ConfigType.SECOND, new HashMap<>());
        BaseInstance second = SdkInstance.getInstance(other);
        assertNotSame(first, second);
        // Instances are cached per config and can also be found by the config's key "other".
        assertSame(second, SdkInstance.getInstance(other));
        assertSame(second, SdkInstance.getByKey("other"));
        assertNull(SdkInstance.getByKey("missing"));
    }

    @Test
    public void flagProviderIsInstalledOnceAndCountersCount() throws Exception {
        // Before any provider is installed, a flag query throws.
        assertThrows(IllegalStateException.class, () -> FlagRegistry.isFlagEnabled("f"));
        FlagRegistry.installIfAbsent((name, flags) -> name.equals("on"));
        // The second installIfAbsent is ignored; the first provider still answers, so "off" is
        // false.
        FlagRegistry.installIfAbsent((name, flags) -> true);
        assertTrue(FlagRegistry.isFlagEnabled("on"));
        assertFalse(FlagRegistry.isFlagEnabled("off"));
        // setInstance throws once a provider is installed.
        assertThrows(IllegalStateException.class, () -> FlagRegistry.setInstance((name, flags) -> true));

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CountingOutputStream counting = new CountingOutputStream(sink);
        // Offset 1 and length 2 write {2, 3}; adding 9 makes 3 bytes.
        counting.write(new byte[]{1, 2, 3}, 1, 2);
        counting.write(9);
        assertEquals(3, counting.getBytesWritten());
        assertArrayEquals(new byte[]{2, 3, 9}, sink.toByteArray());
        CountingOutputStream failing = new CountingOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException();
            }
        });
        assertThrows(IOException.class, () -> failing.write(1));
        // A write that fails is not counted.
        assertEquals(0, failing.getBytesWritten());

        CountingWriter writer = new CountingWriter(10, 2, null);
        writer.increment();
        writer.increment();
        assertEquals(2, writer.getCount());

        ExecutorService background = AppExecutors.newBackgroundExecutor();
        Future<String> done = background.submit(() -> "ran");
        assertEquals("ran", done.get(5, TimeUnit.SECONDS));
        background.shutdown();
        List<String> posted = new ArrayList<>();
        AppExecutors.getMainExecutor().execute(() -> posted.add("main"));
        // The main executor posts to the main looper, so nothing runs until the looper is idled.
        assertTrue(posted.isEmpty());
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Collections.singletonList("main"), posted);
        // Under Robolectric the test runs on the main looper's thread.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
    }

    // Y6: a native library is loaded through SoLoader; a missing one fails to link.
    @Test
    public void nativeLibraryLoaderHandsOnToSoLoader() {
        // A library that cannot be found fails with UnsatisfiedLinkError.
        assertThrows(UnsatisfiedLinkError.class, () -> new NativeLibraryLoader().loadLibrary("no_such_library", 1));
    }

    // Y6: a callback task hands its argument and handler on to the target of the context it runs in.
    @Test
    public void callbackTaskDispatchesToTheContextTarget() {
        List<Object> received = new ArrayList<>();
        Object target = new Object();
        // The handler receives the context's target first and the task's argument second.
        new CallbackTask("arg", (to, arg) -> Collections.addAll(received, to, arg)).execute(new TaskContext(target));
        assertEquals(Arrays.asList(target, "arg"), received);
    }
}
