/*
 * Drives media-player components against small hand-built inputs under Robolectric. Byte builders
 * (bytes, concat, flvTag, amfString, amfNumber, Bits) assemble container, subtitle and splice
 * data. open writes those bytes to a temporary file and reads them back through DefaultDataSource
 * and DefaultExtractorInput. Output and Track capture the tracks, formats, sample bytes, timing
 * and seek map an extractor produces, and tests assert on them after calling read until it stops
 * returning 0. Other tests cover content-provider sources, DataSpec arithmetic, load control,
 * retry policy, playback errors, a single-sample source, seek maps, span bundling, EBML reading
 * and a parcelable frame; FileProvider.file is static state that provide sets.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * The value components return for an unknown time or duration, equal to Long.MIN_VALUE + 1.
     */
    private static final long UNSET = -9223372036854775807L;

    // ---- helpers ----

    /** The player's part: records the tracks, samples and seek map an extractor gives. */
    static final class Output implements ExtractorOutput {
        /**
         * Tracks are stored in the order the extractor requests them, so index 0 is the first
         * track type the extractor meets.
         */
        final List<Track> tracks = new ArrayList<>();
        Callback seekMap;
        boolean ended;

        @Override
        public TrackOutput track(int id, int type) {
            Track track = new Track(id);
            tracks.add(track);
            return track;
        }

        @Override
        public void endTracks() {
            ended = true;
        }

        @Override
        public void setSeekMap(Callback callback) {
            seekMap = callback;
        }
    }

    /**
     * Accumulates everything written to one track so tests can compare the bytes and per-sample
     * metadata.
     */
    static final class Track implements TrackOutput {
        final int id;
        Format format;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<Long> times = new ArrayList<>();
        final List<Integer> flags = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();

        Track(int id) {
            this.id = id;
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(ParsableByteArray bytes, int length) {
            // Copies exactly length bytes, advancing the array's read position; successive samples
            // are appended, so data holds all of them back to back.
            byte[] chunk = new byte[length];
            bytes.readBytes(chunk, 0, length);
            data.write(chunk, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flag, int size, int offset) {
            // One entry per sample in each of the three lists; the offset argument is not
            // recorded.
            times.add(timeUs);
            flags.add(flag);
            sizes.add(size);
        }
    }

    private static File writeFile(byte[] bytes) throws IOException {
        // The temporary file is removed when the JVM exits.
        File file = File.createTempFile("media", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a file through the scheme router, as the player does, and wraps it as extractor input. */
    private static DefaultExtractorInput open(byte[] bytes) throws IOException {
        File file = writeFile(bytes);
        // The factory's source routes a file URI to file reading; open returns the byte length,
        // which becomes the input's length.
        DefaultDataSource source = new DefaultDataSource.Factory(context()).createDataSource();
        long length = source.open(new DataSpec(Uri.fromFile(file)));
        return new DefaultExtractorInput(source, 0, length);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] flvTag(int type, int timestampMs, byte[] payload) {
        // Builds an 11-byte header: type, a 24-bit big-endian size, the low 24 bits of the
        // timestamp, then its top byte, then three zero bytes. After the payload comes a 4-byte
        // big-endian size of 11 plus the payload length; a 4-byte payload gives 15. The byte casts
        // keep the low 8 bits of each shifted value.
        int size = payload.length;
        byte[] header = bytes(type, size >> 16, size >> 8, size, timestampMs >> 16, timestampMs >> 8, timestampMs,
                timestampMs >> 24, 0, 0, 0);
        int total = 11 + size;
        return concat(header, payload, bytes(total >> 24, total >> 16, total >> 8, total));
    }

    private static byte[] amfString(String text) {
        // A 16-bit big-endian length followed by the UTF-8 bytes, with no type marker; callers
        // prepend marker 2 where a string value is needed.
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        return concat(bytes(utf.length >> 8, utf.length), utf);
    }

    private static byte[] amfNumber(double value) {
        // Marker 0 followed by the 8-byte IEEE double, big-endian because that is ByteBuffer's
        // default order.
        return concat(bytes(0), ByteBuffer.allocate(8).putDouble(value).array());
    }

    private static byte[] flvFile(int flags, byte[]... tags) {
        // "FLV", version 1, the flag byte (4 for audio, 1 for video, so 5 is both), a 32-bit
        // header length of 9, and a zero previous-tag size; the first tag therefore starts at byte
        // 13.
        return concat(concat(bytes('F', 'L', 'V', 1, flags, 0, 0, 0, 9, 0, 0, 0, 0)), concat(tags));
    }

    // ---- M1 FLV ----

    /** Script tag: onMetaData with a duration of 2 s and one key frame at byte 13. */
    private static byte[] scriptTag() {
        // An object (marker 3) holding a strict array (marker 10, 32-bit count 1) of file
        // positions [13] and one of times [0], closed by the end marker 0, 0, 9.
        byte[] keyFrames = concat(bytes(3), amfString("filepositions"), bytes(10, 0, 0, 0, 1), amfNumber(13),
                amfString("times"), bytes(10, 0, 0, 0, 1), amfNumber(0), bytes(0, 0, 9));
        // Marker 2 names the event, then an ECMA array (marker 8) with a 32-bit count of 2 holds
        // duration and keyframes; tag type 18 marks script data.
        byte[] payload = concat(bytes(2), amfString("onMetaData"), bytes(8, 0, 0, 0, 2), amfString("duration"),
                amfNumber(2.0), amfString("keyframes"), keyFrames);
        return flvTag(18, 0, payload);
    }

    @Test
    public void m1_flvGivesTwoTracksSamplesAndSeekMap() throws IOException {
        // M1: header, script tag, one MP3 audio tag, an AVC config and one AVC frame.
        byte[] file = flvFile(5, scriptTag(), flvTag(8, 20, bytes(0x2E, 1, 2, 3)),
                flvTag(9, 0, bytes(0x17, 0, 0, 0, 0, 9, 9)), flvTag(9, 40, bytes(0x17, 1, 0, 0, 0, 5, 6, 7, 8)));
        // Built from the header, a script tag, one MP3 audio tag, an AVC config and one AVC frame.
        ContainerExtractor extractor = FlvExtractor.FACTORY.createExtractors()[0];
        DefaultExtractorInput input = open(file);
        // sniff only peeks, so the peek position is reset and read then starts from byte 0.
        assertTrue(extractor.sniff(input));
        input.resetPeekPosition();
        Output output = new Output();
        extractor.init(output);
        PositionHolder holder = new PositionHolder();
        int result;
        int reads = 0;
        // read returns 0 while more remains and -1 at the end; the test expects four 0 results
        // before the -1.
        while ((result = extractor.read(input, holder)) == 0) {
            reads++;
        }
        assertEquals(-1, result);
        assertEquals(4, reads);
        assertEquals(2, output.tracks.size());
        Track audio = output.tracks.get(0);
        Track video = output.tracks.get(1);
        // Audio header byte 0x2E has 2 in its top nibble, the FLV code for MP3; the three bytes
        // after it are the sample, timed at 20 ms, or 20000 microseconds.
        assertEquals("audio/mpeg", audio.format.sampleMimeType);
        assertEquals(Collections.singletonList(20000L), audio.times);
        assertArrayEquals(bytes(1, 2, 3), audio.data.toByteArray());
        // Video byte 0x17 means a key frame with AVC; the next byte is 0 for the config tag, which
        // gives the format, and 1 for the frame at 40 ms.
        assertEquals("video/avc", video.format.sampleMimeType);
        assertEquals(Collections.singletonList(40000L), video.times);
        assertEquals(Collections.singletonList(TrackOutput.SAMPLE_FLAG_KEY_FRAME), video.flags);
        // The 2.0 s metadata duration becomes 2,000,000 microseconds, and a seek to 1 s lands on
        // the single key frame at byte 13.
        assertEquals(2000000L, output.seekMap.getDurationUs());
        assertTrue(output.seekMap.isSeekable());
        assertEquals(13L, output.seekMap.getSeekPoints(1000000).first.position);
    }

    @Test
    public void flvRejectsBadSignatureAndTimesFromFirstTagWithoutMetadata() throws IOException {
        // The third signature byte is 'X' rather than 'V'.
        assertFalse(new FlvExtractor().sniff(open(bytes('F', 'L', 'X', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0))));
        // A reserved flag bit set is rejected too.
        assertFalse(new FlvExtractor().sniff(open(flvFile(0x08))));
        // Without a script tag the first tag's time becomes 0 and the map is unseekable.
        byte[] file = flvFile(4, flvTag(8, 500, bytes(0x2E, 1)), flvTag(8, 520, bytes(0x2E, 2)));
        FlvExtractor extractor = new FlvExtractor();
        Output output = new Output();
        extractor.init(output);
        DefaultExtractorInput input = open(file);
        while (extractor.read(input, new PositionHolder()) == 0) {
            // read all tags
        }
        // The first tag's 500 ms becomes the offset, so the samples land at 0 and (520 - 500) ms,
        // which is 20000 microseconds.
        assertEquals(Arrays.asList(0L, 20000L), output.tracks.get(0).times);
        assertFalse(output.seekMap.isSeekable());
        assertEquals(UNSET, output.seekMap.getDurationUs());
    }

    // ---- M2 WebP ----

    @Test
    public void m2_webpSniffedAndReadAsOneSample() throws IOException {
        // M2: a RIFF/WEBP header is accepted, a RIFF/WAVE one is not.
        byte[] webp = concat(bytes('R', 'I', 'F', 'F', 12, 0, 0, 0, 'W', 'E', 'B', 'P'), bytes(1, 2, 3, 4));
        // The header is "RIFF", a size, then "WEBP"; the two rejected inputs change the form type
        // to "WAVE" and the tag to "RIFX".
        WebpExtractor extractor = new WebpExtractor();
        assertTrue(extractor.sniff(open(webp)));
        assertFalse(new WebpExtractor().sniff(open(bytes('R', 'I', 'F', 'F', 12, 0, 0, 0, 'W', 'A', 'V', 'E'))));
        assertFalse(new WebpExtractor().sniff(open(bytes('R', 'I', 'F', 'X', 12, 0, 0, 0, 'W', 'E', 'B', 'P'))));
        Output output = new Output();
        extractor.init(output);
        DefaultExtractorInput input = open(webp);
        // The whole file comes out as one sample: its size equals the file length and its bytes
        // equal the file.
        while (extractor.read(input, new PositionHolder()) == 0) {
            // read the whole file
        }
        Track track = output.tracks.get(0);
        assertEquals(Collections.singletonList(webp.length), track.sizes);
        assertArrayEquals(webp, track.data.toByteArray());
    }

    // ---- M3 SSA ----

    @Test
    public void m3_ssaHeaderWithoutEventsGivesNoCues() {
        // M3: section names, the dialogue prefix and the timestamp pattern are hidden (6756-6782),
        // so only the parts before them run: a header that names none of them gives no cue group.
        SsaDecoder decoder = new SsaDecoder(null);
        // Null initialization data; the parse input starts with a byte-order mark, followed by two
        // header lines.
        List<TimedCues> out = new ArrayList<>();
        byte[] data = "\uFEFFTitle: x\nPlayResX: 640\n".getBytes(StandardCharsets.UTF_8);
        // Every cue group passed to out::add is collected; none arrive.
        decoder.parse(data, 0, data.length, CueParser.OutputOptions.allCues(), out::add);
        assertTrue(out.isEmpty());
        assertEquals(1, decoder.getCueReplacementBehavior());
        // Initialization data whose first entry is not a format line is rejected.
        List<byte[]> init = Arrays.asList("Layer, Start".getBytes(StandardCharsets.UTF_8), new byte[0]);
        assertThrows(IllegalArgumentException.class, () -> new SsaDecoder(init));
    }

    // ---- M4 SCTE-35 ----

    /** Writes big-endian bit fields. */
    static final class Bits {
        /**
         * current collects the bits of the byte being built, and count says how many it holds.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        long current;
        int count;

        /**
         * Writes the low width bits of value, most significant first, and flushes each full byte.
         * Leftover bits are never written, so every chain of calls must total a multiple of 8, as
         * put(7, 0).put(33, x) does at 40 bits.
         */
        Bits put(int width, long value) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write((int) current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }
    }

    private static MetadataBundle decodeSection(int commandType, long ptsAdjustment, byte[] command) {
        // The splice_info_section header: table id 0xFC, 16 bits of flags and length, protocol
        // version, 7 bits for the encryption fields, the 33-bit PTS adjustment, cw index, 12-bit
        // tier, 12-bit command length and the command type. That is 112 bits, or 14 bytes, and the
        // command bytes follow with nothing after them.
        Bits bits = new Bits().put(8, 0xFC).put(16, 0x3000).put(8, 0).put(7, 0).put(33, ptsAdjustment)
                .put(8, 0).put(12, 0xFFF).put(12, command.length).put(8, commandType);
        byte[] section = concat(bits.out.toByteArray(), command);
        InputBuffer buffer = new InputBuffer();
        // The decoder reads the section from buffer.data.
        buffer.data = ByteBuffer.wrap(section);
        return new SegmentDecoder().decode(buffer);
    }

    @Test
    public void m4_spliceInsertDecodedWithTimes() {
        // M4: splice_insert, program splice at 90000 ticks (plus an adjustment whose bit 31 is
        // set), a 30 s break with auto return.
        long adjustment = 0x80000000L;
        // Event id, then 0x7F for a clear cancel bit and reserved ones. 0xEF sets out-of-network,
        // program splice and duration, clears splice immediate and ends in reserved ones. Each
        // 7-bit 0x7F sets the time-specified or auto-return bit plus reserved bits before a 33-bit
        // value. The last fields are program id 1, avail 1 and avails expected 2.
        byte[] command = new Bits().put(32, 0x12345678L).put(8, 0x7F).put(8, 0xEF)
                .put(7, 0x7F).put(33, 90000).put(7, 0x7F).put(33, 90000L * 30)
                .put(16, 1).put(8, 1).put(8, 2).out.toByteArray();
        MetadataBundle bundle = decodeSection(5, adjustment, command);
        InsertCommand insert = (InsertCommand) bundle.get(0);
        assertEquals(0x12345678L, insert.spliceEventId);
        assertTrue(insert.outOfNetworkIndicator && insert.programSpliceFlag && insert.autoReturn);
        // The adjustment is added to the splice PTS; 90000 + 2^31 stays below 2^33, so no wrap
        // applies here.
        assertEquals(90000L + adjustment, insert.programSplicePts);
        // 90 kHz ticks become microseconds as ticks × 1,000,000 / 90,000.
        assertEquals((90000L + adjustment) * 1000000L / 90000L, insert.programSplicePlaybackPositionUs);
        // 2,700,000 ticks / 90,000 = 30 s = 30,000,000 microseconds.
        assertEquals(30000000L, insert.breakDurationUs);
        assertEquals(2, insert.availsExpected);
    }

    @Test
    public void spliceCommandTypes() {
        // Type 0 gives a NullCommand, while type 7 gives an empty bundle.
        assertTrue(decodeSection(0, 0, new byte[0]).get(0) instanceof NullCommand);
        assertEquals(0, decodeSection(7, 0, new byte[0]).length());
        // Type 255 reads a 32-bit identifier (42) and keeps the rest, 9 and 8, as raw bytes.
        PrivateCommand command = (PrivateCommand) decodeSection(255, 5, bytes(0, 0, 0, 42, 9, 8)).get(0);
        assertEquals(42L, command.identifier);
        assertArrayEquals(bytes(9, 8), command.commandBytes);
        // The first bit of 0x7E is clear, so no time is specified and ptsTime is UNSET.
        TimedCommand signal = (TimedCommand) decodeSection(6, 0, bytes(0x7E, 0, 0, 0, 0)).get(0);
        assertEquals(UNSET, signal.ptsTime);
    }

    // ---- M5 data sources ----

    public static final class FileProvider extends ContentProvider {
        /**
         * Set by provide before the provider is registered; openFile serves this file for every
         * matching URI.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only paths ending in "/data" are served; any other path throws, which the content
            // source reports as code 2005.
            if (!uri.getPath().endsWith("/data")) {
                throw new FileNotFoundException(uri.toString());
            }
            // The reader's stream closes the descriptor; closing it again here needs reflection
            // into java.io, which the test JVM does not open.
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                @Override
                public void close() {
                }
            };
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Ten ASCII digits, so the byte at position i is the character for i and any read range is
     * easy to check.
     */
    private static final byte[] CONTENT = "0123456789".getBytes(StandardCharsets.US_ASCII);

    /**
     * Registers the provider under the authority "media.test" and returns the one URI it serves.
     */
    private static Uri provide() throws IOException {
        FileProvider.file = writeFile(CONTENT);
        Robolectric.setupContentProvider(FileProvider.class, "media.test");
        return Uri.parse("content://media.test/data");
    }

    @Test
    public void m5_contentUriReadThroughStreamAndCountingSource() throws IOException {
        // M5: content URI from a provider, from position 3, read to the end through the stream
        // adapter; the forwarding source counts the bytes.
        Uri uri = provide();
        // The forwarding source wraps the content source and records the byte count and the opened
        // URI.
        ForwardingDataSource counting = new ForwardingDataSource(new ContentDataSource(context()));
        DataSpec spec = new DataSpec.Builder().setUri(uri).setPosition(3).build();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The stream opens the spec on its first read; read() then returns one byte at a time
        // until -1.
        try (DataSourceInputStream in = new DataSourceInputStream(counting, spec)) {
            int b;
            while ((b = in.read()) != -1) {
                read.write(b);
            }
        }
        // Starting at position 3 skips "012", leaving the 7 bytes up to the end.
        assertEquals("3456789", read.toString("US-ASCII"));
        assertEquals(7, counting.getBytesRead());
        assertEquals(uri, counting.getOpenedUri());
    }

    @Test
    public void contentSourceLengthAndErrors() throws IOException {
        Uri uri = provide();
        ContentDataSource source = new ContentDataSource(context());
        // Position 2 with length 4: open reports 4, a read of 10 returns only those 4, and the
        // next read returns -1.
        assertEquals(4, source.open(new DataSpec(uri, 2, 4)));
        byte[] buffer = new byte[10];
        assertEquals(4, source.read(buffer, 0, 10));
        assertEquals(-1, source.read(buffer, 0, 10));
        source.close();
        IOException missing = assertThrows(IOException.class,
                () -> source.open(new DataSpec(Uri.parse("content://media.test/none"))));
        assertEquals(2005, ((ErrorCodeException) missing).errorCode);
        // Position 11 is past the 10-byte file, and code 2008 appears somewhere in the failure's
        // cause chain.
        IOException beyond = assertThrows(IOException.class, () -> source.open(new DataSpec(uri, 11, -1)));
        assertTrue(ErrorCodeException.containsErrorCode2008(beyond));
    }

    @Test
    public void dataSpecBuilderAndSubrange() {
        DataSpec spec = new DataSpec.Builder().setUriString("file:///a").setPosition(10).setLength(100).build();
        // Position 10 and length 100; subrange(5, 20) moves to 15 with length 20, and skip(30)
        // leaves 70.
        assertEquals(10, spec.readPosition);
        DataSpec sub = spec.subrange(5, 20);
        assertEquals(15, sub.readPosition);
        assertEquals(20, sub.length);
        assertEquals(70, spec.skip(30).length);
        // A subrange covering the whole spec returns the same instance, and a zero-length one
        // throws.
        assertSame(spec, spec.subrange(0, 100));
        assertTrue(spec.isFlagSet(0));
        assertThrows(IllegalArgumentException.class, () -> spec.subrange(0, 0));
        // Building without a URI throws.
        assertThrows(IllegalStateException.class, () -> new DataSpec.Builder().build());
    }

    @Test
    public void defaultSourceRoutesAndGuardsOpen() throws IOException {
        File file = writeFile(CONTENT);
        List<DataSpec> toBase = new ArrayList<>();
        // Receives URIs that are neither files nor content; toBase records each spec it opens.
        DataSource base = new StreamDataSource(false) {
            @Override
            protected java.io.InputStream openStream(DataSpec dataSpec) {
                toBase.add(dataSpec);
                return new java.io.ByteArrayInputStream(new byte[] {7});
            }
        };
        DefaultDataSource source = new DefaultDataSource(context(), base);
        // Reading before open throws, and so does opening again without a close.
        assertThrows(NullPointerException.class, () -> source.read(new byte[1], 0, 1));
        assertEquals(10, source.open(new DataSpec(Uri.fromFile(file))));
        assertThrows(IllegalStateException.class, () -> source.open(new DataSpec(Uri.fromFile(file))));
        source.close();
        // Closing clears the URI.
        assertNull(source.getUri());
        // The "other" scheme is routed to base.
        source.open(new DataSpec(Uri.parse("other://x")));
        assertEquals(1, toBase.size());
        DataSourceInputStream stream = new DataSourceInputStream(source, new DataSpec(Uri.fromFile(file)));
        // Closing a stream that never opened leaves later reads throwing IllegalStateException.
        stream.close();
        assertThrows(IllegalStateException.class, stream::read);
    }

    @Test
    public void httpRequestTakesItsMethodNameFromTheDataSpec() throws Exception {
        // M5: another scheme goes to the HTTP source, which asks the spec for its method's name.
        int port;
        // Binds a free port and closes it at once, so nothing is expected to listen there.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        DataSpec spec = new DataSpec(Uri.parse("http://127.0.0.1:" + port + "/media"));
        IOException e = assertThrows(IOException.class,
                () -> new DefaultDataSource.Factory(context()).createDataSource().open(spec));
        // The cause's message contains the method description that the spec provides.
        assertTrue(e.getCause().getMessage().contains(spec.describeHttpMethod()));
    }

    // ---- M6 load control ----

    private static PlaybackLoadControl.Parameters at(PlayerId player, long bufferedMs, boolean rebuffering,
            long targetOffsetUs) {
        // Milliseconds become microseconds; the speed is fixed at 1.
        return new PlaybackLoadControl.Parameters(player, bufferedMs * 1000, 1f, rebuffering, targetOffsetUs);
    }

    @Test
    public void m6_loadAndStartDecisionsAroundThresholds() {
        // M6: defaults, 50 s min and max buffer, 2.5 s to start, 5 s after a rebuffer.
        BufferingLoadControl control = new BufferingLoadControl();
        PlayerId player = new PlayerId("p");
        // Defaults: 50 s min and max buffer, 2.5 s to start, 5 s after a rebuffer.
        control.onPlayerAdded(player);
        // 10 s is below the minimum, so loading continues; at 50 s the buffer is full and loading
        // stops.
        assertTrue(control.shouldContinueLoading(at(player, 10000, false, UNSET)));
        assertFalse(control.shouldContinueLoading(at(player, 50000, false, UNSET)));
        assertTrue(control.shouldStartPlayback(at(player, 2500, false, UNSET)));
        assertFalse(control.shouldStartPlayback(at(player, 1000, false, UNSET)));
        // After a rebuffer, 4 s is below the 5 s threshold.
        assertFalse(control.shouldStartPlayback(at(player, 4000, true, UNSET)));
        // With a 2 s target live offset, 1 s of buffer is enough to start.
        assertTrue(control.shouldStartPlayback(at(player, 1000, false, 2000000)));
    }

    @Test
    public void loadControlHoldsBetweenMinAndMaxAndStopsAtByteTarget() {
        // Segments of 1 MiB, so two allocations reach the 2 MiB byte target below.
        BufferAllocator allocator = new BufferAllocator(true, 1024 * 1024);
        // Min 1000 ms, max 5000 ms, 500 ms to start and after a rebuffer, a 2 MiB target.
        BufferingLoadControl control = new BufferingLoadControl(allocator, 1000, 5000, 500, 500, 2 * 1024 * 1024,
                false, 0, false);
        PlayerId player = new PlayerId("p");
        control.onPlayerAdded(player);
        assertTrue(control.shouldContinueLoading(at(player, 600, false, UNSET)));
        // Between min and max, loading continues while it is already under way.
        assertTrue(control.shouldContinueLoading(at(player, 3000, false, UNSET)));
        assertFalse(control.shouldContinueLoading(at(player, 6000, false, UNSET)));
        // Once stopped above max, 3000 ms no longer resumes loading; it stays stopped until the
        // buffer falls below the minimum.
        assertFalse(control.shouldContinueLoading(at(player, 3000, false, UNSET)));
        allocator.allocate();
        allocator.allocate();
        // With the byte target used up, loading stops even below the minimum.
        assertFalse(control.shouldContinueLoading(at(player, 600, false, UNSET)));
        // A max of 500 below a min of 1000 is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> new BufferingLoadControl(allocator, 1000, 500, 500, 500, -1, false, 0, false));
    }

    @Test
    public void loadControlSizesTargetFromSelectedTracks() {
        BufferingLoadControl control = new BufferingLoadControl();
        PlayerId player = new PlayerId("p");
        control.onPlayerAdded(player);
        // Each lambda returns its renderer's track type: 2 for video and 1 for audio.
        RendererSlot video = () -> 2;
        RendererSlot audio = () -> 1;
        TrackSelectionSlot selected = new TrackSelectionSlot() { };
        // Only the first renderer has a selection, so only the video type counts toward the
        // target.
        control.onTracksSelected(player, null, null, new TrackSelectionSlot[] {selected, null},
                null, new RendererSlot[] {video, audio});
        assertEquals(131072000, control.getTotalTargetBufferSize());
        RendererSlot unknown = () -> 9;
        // Track type 9 is not one the control knows how to size.
        assertThrows(IllegalArgumentException.class, () -> control.onTracksSelected(player, null, null,
                new TrackSelectionSlot[] {selected}, null, new RendererSlot[] {unknown}));
        // Releasing the player removes its share, bringing the total back to 0.
        control.onPlayerReleased(player);
        assertEquals(0, control.getTotalTargetBufferSize());
    }

    // ---- M7 error policy and playback errors ----

    private static LoadErrorHandlingPolicy.LoadErrorInfo error(IOException e, int count) {
        // Wraps the exception with how many errors have occurred so far.
        return new LoadErrorHandlingPolicy.LoadErrorInfo(e, count);
    }

    @Test
    public void m7_retryDelaysAndFallbacks() {
        // M7: one second more per error up to five; some errors are never retried; HTTP 404
        // falls back to another location, else another track.
        RetryOnHttpErrorPolicy policy = new RetryOnHttpErrorPolicy();
        // Count 3 gives (3 − 1) × 1000 = 2000 ms, and count 10 is capped at 5000 ms.
        assertEquals(2000, policy.getRetryDelayMsFor(error(new IOException(), 3)));
        assertEquals(5000, policy.getRetryDelayMsFor(error(new IOException(), 10)));
        // These four error kinds are never retried and return UNSET.
        assertEquals(UNSET, policy.getRetryDelayMsFor(error(new FileNotFoundException(), 1)));
        assertEquals(UNSET, policy.getRetryDelayMsFor(error(CodedIOException.createWithoutCause("x"), 1)));
        assertEquals(UNSET, policy.getRetryDelayMsFor(error(new DataSourceIoException(new IOException(), null), 1)));
        assertEquals(UNSET, policy.getRetryDelayMsFor(
                error(new IOException(new ErrorCodeException(2008)), 1)));
        IOException notFound = new InvalidResponseCodeException(404, null);
        LoadErrorHandlingPolicy.FallbackSelection location = policy.getFallbackSelectionFor(
                new LoadErrorHandlingPolicy.FallbackOptions(2, 0, 2, 0), error(notFound, 1));
        assertEquals(1, location.type);
        assertEquals(300000, location.exclusionDurationMs);
        // With only one location, the exclusion is 60,000 ms.
        assertEquals(60000, policy.getFallbackSelectionFor(
                new LoadErrorHandlingPolicy.FallbackOptions(1, 0, 2, 0), error(notFound, 1)).exclusionDurationMs);
        // A 302 gets no fallback.
        assertNull(policy.getFallbackSelectionFor(
                new LoadErrorHandlingPolicy.FallbackOptions(2, 0, 2, 0),
                error(new InvalidResponseCodeException(302, null), 1)));
        // Data type 7 gets 6 retries and other types get 3; an explicit count of 2 overrides both.
        assertEquals(6, policy.getMinimumLoadableRetryCount(7));
        assertEquals(3, policy.getMinimumLoadableRetryCount(1));
        assertEquals(2, new RetryOnHttpErrorPolicy(2).getMinimumLoadableRetryCount(7));
    }

    @Test
    public void playbackErrorFactories() {
        IOException cause = new IOException();
        // A source error has type 0 and keeps its code and cause; a null cause is rejected.
        PlaybackException source = PlaybackException.createForSource(cause, 2001);
        assertEquals(0, source.errorType);
        assertEquals(2001, source.errorCode);
        assertSame(cause, source.getCause());
        assertThrows(IllegalArgumentException.class, () -> PlaybackException.createForSource(null, 2001));
        PlaybackException renderer = PlaybackException.createForRenderer(new RuntimeException(), "r", 1, null, 3,
                true, 4001);
        assertEquals(4, renderer.formatSupport);
        assertTrue(renderer.isRecoverable);
        // The copy keeps the message and timestamp and adds the period id.
        PlaybackException copy = renderer.copyWithMediaPeriodId(new MediaSource.MediaPeriodId("period"));
        assertEquals(renderer.getMessage(), copy.getMessage());
        assertEquals(renderer.timestampMs, copy.timestampMs);
        assertEquals(new MediaSource.MediaPeriodId("period"), copy.mediaPeriodId);
        // Unexpected errors have type 2.
        assertEquals(2, PlaybackException.createForUnexpected(new RuntimeException(), 1000).errorType);
        assertTrue(new SurfaceError(cause, null, null).surfaceValid);
    }

    // ---- M8 single-sample source and masking period ----

    @Test
    public void m8_singleSampleSourceCreatesLoadsAndReleasesPeriod() throws IOException {
        // M8: the source publishes a one-period timeline; the masking period creates the real
        // one, prepares it, loads the sample through the data source and releases it.
        File file = writeFile(CONTENT);
        // A text/vtt subtitle in English read from the file, with a duration of 1,000,000
        // microseconds.
        SinglePeriodMediaSource source = new SinglePeriodMediaSource.Builder(new DefaultDataSource.Factory(context()))
                .createMediaSource(new MediaItem.SubtitleConfiguration(Uri.fromFile(file), "text/vtt", "en", 1, 0, "label", "id"), 1000000);
        List<MediaTimeline> timelines = new ArrayList<>();
        int[] transferred = new int[1];
        // Sums every byte count reported during transfers.
        TransferListener counter = new TransferListener() {
            public void onTransferInitializing(DataSource s, DataSpec d, boolean n) { }

            public void onTransferStart(DataSource s, DataSpec d, boolean n) { }

            public void onBytesTransferred(DataSource s, DataSpec d, boolean n, int bytes) {
                transferred[0] += bytes;
            }

            public void onTransferEnd(DataSource s, DataSpec d, boolean n) { }
        };
        // The timeline is published before prepareSource returns, since it is read on the next
        // line.
        source.prepareSource((s, timeline) -> timelines.add(timeline), counter);
        assertEquals(1000000, timelines.get(0).getPeriodDurationUs(0));
        MediaSource.MediaPeriodId id = new MediaSource.MediaPeriodId("p0");
        // A masking period with a 1 KiB allocator and a preparation position of 0.
        ForwardingMediaPeriod period = new ForwardingMediaPeriod(id, new BufferAllocator(true, 1024), 0);
        period.setMediaSource(source);
        // The media source must be set before createPeriod.
        period.createPeriod(id);
        List<MediaPeriod> prepared = new ArrayList<>();
        period.prepare(new MediaPeriod.MediaPeriodCallback() {
            public void onPrepared(MediaPeriod p) {
                prepared.add(p);
            }

            public void e(SequenceableLoader loader) { }
        }, 0);
        // The callback receives the masking period itself, not the wrapped one.
        assertSame(period, prepared.get(0));
        assertEquals("en", period.getTrackGroups().formats.get(0).language);
        assertTrue(period.f(new LoadingInfo(0)));
        // The whole 10-byte file has passed through the transfer listener, so the sample was
        // loaded through the data source.
        assertEquals(CONTENT.length, transferred[0]);
        SampleStream[] streams = new SampleStream[1];
        xp selection = () -> null;
        period.selectTracks(new xp[] {selection}, new boolean[1], streams, new boolean[1], 0);
        // The selected slot gets a stream that is ready, because the sample is already loaded.
        assertTrue(streams[0].isReady());
        period.releasePeriod();
    }

    @Test
    public void maskingPeriodGuardsAndPendingPosition() {
        // No allocator, with a preparation position of 100.
        ForwardingMediaPeriod period = new ForwardingMediaPeriod(new MediaSource.MediaPeriodId("p"), null, 100);
        assertFalse(period.b());
        // Releasing before any period exists does not throw.
        period.releasePeriod();
        SinglePeriodMediaSource source = new SinglePeriodMediaSource.Builder(() -> null)
                .createMediaSource(new MediaItem.SubtitleConfiguration(Uri.EMPTY, "text/vtt", null, 0, 0, null, null), 1);
        period.setMediaSource(source);
        // A media source can be set only once.
        assertThrows(IllegalStateException.class, () -> period.setMediaSource(source));
        period.setPendingPositionUs(5000);
        period.createPeriod(new MediaSource.MediaPeriodId("p"));
        SampleStream[] streams = new SampleStream[1];
        // The pending 5000 replaces the requested 100 and is then cleared, so the next call
        // returns the requested 200.
        assertEquals(5000, period.selectTracks(new xp[1], new boolean[1], streams, new boolean[1], 100));
        assertEquals(UNSET, period.getPendingPositionUs());
        assertEquals(200, period.selectTracks(new xp[1], new boolean[1], streams, new boolean[1], 200));
    }

    // ---- M9 seek maps ----

    @Test
    public void m9_seekTableAndConstantBitrateMaps() {
        // M9: a seek table at 44.1 kHz with entries at 0, 1 and 2 s; a 128 kbit/s stream.
        SeekTable table = new SeekTable(44100, 441000,
                new SeekTable.Index(new long[] {0, 44100, 88200}, new long[] {0, 1000, 2000}));
        // Positions are offsets plus the first-frame position 100.
        IndexSeekMap map = new IndexSeekMap(table, 100);
        // 1.5 s lies between the 1 s and 2 s entries, giving positions 1100 and 2100.
        Callback.SeekPoints between = map.getSeekPoints(1500000);
        assertEquals(1000000, between.first.timeUs);
        assertEquals(1100, between.first.position);
        assertEquals(2100, between.second.position);
        Callback.SeekPoints exact = map.getSeekPoints(1000000);
        // An exact hit returns the same point twice, and a time past the end clamps to the last
        // entry.
        assertSame(exact.first, exact.second);
        assertEquals(2100, map.getSeekPoints(5000000).first.position);
        // 441,000 samples / 44,100 Hz = 10 s.
        assertEquals(10000000, map.getDurationUs());
        // The input ends at 160,100, and frames start at 100; 128,000 bit/s is 16,000 bytes per
        // second.
        FixedSegmentIndex cbr = new FixedSegmentIndex(100 + 160000, 100, new StreamHeaders.Header(128000, 400), false);
        // Byte 16,100 is 16,000 bytes past the start, so it maps to 1,000,000; bytes before the
        // first frame map to 0.
        assertEquals(1000000, cbr.getSegmentNum(100 + 16000));
        assertEquals(0, cbr.getSegmentNum(50));
        assertEquals(100 + 16000, cbr.getSeekPoints(1000000).first.position);
        assertEquals(128000, cbr.getSegmentCount());
    }

    @Test
    public void m9_constantBitrateDurationComesFromDataSizeAndBitrate() {
        // M9: 1,000,000 data bytes after a 42-byte header at 128 kbit/s last 62.5 s.
        FixedSegmentIndex cbr = new FixedSegmentIndex(1000042, 42, 128000, 1, false);
        // 1,000,000 bytes × 8 / 128,000 bit/s = 62.5 s.
        assertEquals(62500000, cbr.getDurationUs());
        assertEquals(1000042, cbr.getDataEndPosition());
        // An unknown input length of -1 gives an unknown duration.
        assertEquals(-9223372036854775807L, new FixedSegmentIndex(-1, 42, 128000, 1, false).getDurationUs());
    }

    // ---- M10 CMCD object type ----

    @Test
    public void m10_objectTypeNullForTextTrack() {
        // M10: audio and video give their type (hidden 0x4618/0x4619); any other track null.
        Format text = new Format.Builder().setSampleMimeType("text/vtt").build();
        // A text track gives null, and a null supplier throws.
        assertNull(FormatAdjuster.Builder.getMimeType(() -> text));
        assertEquals(Strings.StringLookup.a(0x4618), FormatAdjuster.Builder.getMimeType(() -> new Format.Builder().setSampleMimeType("audio/mp4a-latm").build()));
        assertThrows(IllegalArgumentException.class, () -> FormatAdjuster.Builder.getMimeType(null));
    }

    // ---- M11 spans ----

    @Test
    public void m11_spansToBundlesAndBack() {
        // M11: annotation, emphasis and marker spans survive the round trip; other spans do not.
        SpannableString text = new SpannableString("abcdef");
        // Three span types that survive the round trip, plus a StyleSpan that does not.
        text.setSpan(new AnnotationSpan("ruby", 1), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new EmphasisSpan(1, 2, 1), 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new MarkerSpan(), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(1), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the three supported spans become bundles.
        List<?> bundles = SpanBundler.toBundles(text);
        assertEquals(3, bundles.size());
        SpannableString copy = new SpannableString("abcdef");
        for (Object bundle : bundles) {
            // Each bundle restores its span onto the copy with the original range and flags.
            SpanBundler.applySpans((Bundle) bundle, copy);
        }
        AnnotationSpan ruby = copy.getSpans(0, 6, AnnotationSpan.class)[0];
        assertEquals("ruby", ruby.rubyText);
        EmphasisSpan emphasis = copy.getSpans(0, 6, EmphasisSpan.class)[0];
        assertEquals(2, emphasis.markFill);
        assertEquals(Spanned.SPAN_INCLUSIVE_INCLUSIVE, copy.getSpanFlags(emphasis));
        assertEquals(4, copy.getSpanStart(copy.getSpans(0, 6, MarkerSpan.class)[0]));
        assertEquals(0, copy.getSpans(0, 6, StyleSpan.class).length);
        // Removing key 4 from a cloned bundle makes applySpans throw, so that entry is required.
        Bundle noExtra = (Bundle) ((Bundle) bundles.get(0)).clone();
        noExtra.remove(BundleKeys.keyOf(4));
        assertThrows(NullPointerException.class, () -> SpanBundler.applySpans(noExtra, copy));
    }

    @Test
    public void relativeSizeMultipliesCoveringSpans() {
        SpannableString text = new SpannableString("0123456789");
        text.setSpan(new RelativeSizeSpan(1.5f), 0, 10, 0);
        text.setSpan(new RelativeSizeSpan(4f), 3, 8, 0);
        // Only the 1.5 span covers all of 2 to 5 (the 4 span starts at 3), so the new span is 2 ×
        // 1.5 = 3.
        SpanUtils.applyRelativeSize(text, 2f, 2, 5, 0);
        float applied = 0;
        for (RelativeSizeSpan span : text.getSpans(2, 5, RelativeSizeSpan.class)) {
            if (text.getSpanStart(span) == 2 && text.getSpanEnd(span) == 5) {
                applied = span.getSizeChange();
            }
        }
        assertEquals(3f, applied, 0f);
        // A span with the same type and range replaces the existing one, so the count stays at 3.
        SpanUtils.applySpan(text, new RelativeSizeSpan(1f), 2, 5, 0);
        assertEquals(3, text.getSpans(0, 10, RelativeSizeSpan.class).length);
    }

    // ---- M12 EBML, ID3 parcel ----

    @Test
    public void m12_ebmlElementsReadFromBytes() throws IOException {
        // M12: a master element 0x1A45DFA3 holding an unsigned int 0x4286 = 1 and a string
        // 0x4282 = "webm".
        byte[] data = bytes(0x1A, 0x45, 0xDF, 0xA3, 0x8B, 0x42, 0x86, 0x81, 0x01, 0x42, 0x82, 0x84, 'w', 'e', 'b',
                'm');
        // A 4-byte master id with size byte 0x8B (11). Its children are 0x4286 with size 0x81
        // holding 1, and 0x4282 with size 0x84 holding "webm".
        List<String> events = new ArrayList<>();
        ElementListener listener = new ElementListener() {
            public void startMasterElement(int id, long position, long size) {
                events.add("start " + Integer.toHexString(id) + " " + position + " " + size);
            }

            public void endMasterElement(int id) {
                events.add("end " + Integer.toHexString(id));
            }

            public void writeUnsignedIntElement(int id, long value) {
                events.add("int " + Integer.toHexString(id) + " " + value);
            }

            public void writeFloatElement(int id, double value) { }

            public void writeStringElement(int id, String value) {
                events.add("string " + Integer.toHexString(id) + " " + value);
            }

            public int getElementType(int id) {
                // Type 1 is master, 2 unsigned int and 3 string; every other id is 0.
                return id == 0x1A45DFA3 ? 1 : id == 0x4286 ? 2 : id == 0x4282 ? 3 : 0;
            }

            public void readElement(int id, int type, ExtractorInput input) { }

            public boolean isLevelOneElement(int id) {
                return false;
            }
        };
        EbmlReader reader = new EbmlReader();
        reader.init(listener);
        DefaultExtractorInput input = open(data);
        // read returns true while it consumes an element and false at the end of input.
        while (reader.read(input)) {
            // read every element
        }
        // The master's content starts at position 5, after the 4 id bytes and 1 size byte; its 11
        // bytes are the children's 4 + 7.
        assertEquals(Arrays.asList("start 1a45dfa3 5 11", "int 4286 1", "string 4282 webm", "end 1a45dfa3"), events);
    }

    @Test
    public void id3UrlFrameParcelRoundTrip() {
        ParcelableCredential frame = new ParcelableCredential("WXXX", "desc", "http://example.com");
        Parcel parcel = Parcel.obtain();
        frame.writeToParcel(parcel, 0);
        // The parcel is rewound before it is read back.
        parcel.setDataPosition(0);
        ParcelableCredential back = ParcelableCredential.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(frame, back);
        assertEquals(frame.hashCode(), back.hashCode());
        // A null description makes the frames unequal.
        assertFalse(frame.equals(new ParcelableCredential("WXXX", null, "http://example.com")));
        assertNotNull(back.accountName);
    }
}
