/*
 * Parses an FLV stream with a state machine. sniff peeks at the signature, flags, data offset and
 * first previous-tag size without consuming input. read then loops through four states: file
 * header, skipping to a tag header, tag header, and tag data. Audio and video tag bodies go to
 * their readers with a computed timestamp. Script data feeds timestampAdjuster, and once that
 * yields a duration a seekable map is sent; otherwise the first audio or video tag sends an
 * unseekable map. timestampBase and firstTimestampSet shift the first parsed tag to time zero when
 * no duration is known.
 */
package unnamed;

import java.io.IOException;

/** Extracts data from the FLV container format. */
public final class FlvExtractor implements ContainerExtractor {

	/** Factory for {@link FlvExtractor} instances. */
	public static final ExtractorsFactory FACTORY = () -> new ContainerExtractor[]{new FlvExtractor()};

	// Extractor states.
	private static final int STATE_READ_HEADER = 1;
	/**
	 * read continues its loop after this state instead of returning, so skipping never ends a read
	 * call on its own.
	 */
	private static final int STATE_SKIPPING_TO_TAG_HEADER = 2;
	private static final int STATE_READ_TAG_HEADER = 3;
	private static final int STATE_READ_TAG_DATA = 4;

	// Header constants.
	private static final int HEADER_SIZE = 9;
	private static final int TAG_HEADER_SIZE = 11;
	private static final int FLV_TAG = 0x464c56;

	// Tag types.
	private static final int TAG_TYPE_AUDIO = 8;
	/**
	 * The audio and video tag types are also passed to output.track as the track ids.
	 */
	private static final int TAG_TYPE_VIDEO = 9;
	private static final int TAG_TYPE_SCRIPT_DATA = 18;

	/**
	 * Four bytes, used only by sniff. Each peek overwrites it from index 0.
	 */
	private final ParsableByteArray fileHeaderBuffer;
	private final ParsableByteArray flvHeaderBuffer;
	private final ParsableByteArray tagHeaderBuffer;
	/**
	 * Starts empty and is reallocated in readTagData only when a tag is larger than its current
	 * limit.
	 */
	private final ParsableByteArray tagDataBuffer;
	private final TimestampAdjuster timestampAdjuster;

	private ExtractorOutput output;

	private AudioTagReader audioTagReader;
	private VideoTagReader videoTagReader;

	private int state;
	private int tagType;
	private int tagDataSize;
	/**
	 * readTagHeader stores the tag timestamp multiplied by 1000 here.
	 */
	private long tagTimestampMs;

	// Bytes to skip before the next tag header.
	private int bytesToSkip;

	private boolean firstTimestampSet;
	/**
	 * Ensures at most one seek map reaches the output, whether it is the unseekable map or the
	 * metadata map.
	 */
	private boolean seekMapSent;

	private long timestampBase;

	/** Creates a new extractor for FLV streams. */
	public FlvExtractor() {
		fileHeaderBuffer = new ParsableByteArray(4);
		flvHeaderBuffer = new ParsableByteArray(HEADER_SIZE);
		tagHeaderBuffer = new ParsableByteArray(TAG_HEADER_SIZE);
		tagDataBuffer = new ParsableByteArray();
		timestampAdjuster = new TimestampAdjuster();
		state = STATE_READ_HEADER;
	}

	private void emitUnseekableMap() {
		if (!seekMapSent) {
			output.setSeekMap(new Callback.Unseekable(-9223372036854775807L));
			seekMapSent = true;
		}
	}

	/**
	 * Once the first timestamp is set, the result is timestampBase plus the tag time. Before that,
	 * the result is 0 while the adjuster has no duration, and the raw tag time when it does.
	 */
	private long getCurrentTimestampUs() {
		return firstTimestampSet ? (timestampBase + tagTimestampMs)
				: timestampAdjuster.getDurationUs() == -9223372036854775807L ? 0L : tagTimestampMs;
	}

	@Override
	public void init(ExtractorOutput extractorOutput) {
		output = extractorOutput;
	}

	/**
	 * Each peek continues from the previous one. Bytes 0–2 must equal FLV_TAG, and bytes 3–4 are
	 * masked with 0xFA. Bytes 5–8 give the data offset. The peek position is then reset and moved
	 * to that offset, where four zero bytes must follow. For example, an offset of 9 means bytes
	 * 9–12 must all be zero.
	 */
	@Override
	public boolean sniff(ExtractorInput input) throws IOException {
		input.peekFully(fileHeaderBuffer.getData(), 0, 3);
		fileHeaderBuffer.setPosition(0);
		if (fileHeaderBuffer.readUnsignedInt24() != FLV_TAG) {
			return false;
		}

//		Mask off unused bits.
		input.peekFully(fileHeaderBuffer.getData(), 0, 2);
		fileHeaderBuffer.setPosition(0);
		if ((fileHeaderBuffer.readUnsignedShort() & 0xFA) != 0) {
			return false;
		}

//		Read data offset.
		input.peekFully(fileHeaderBuffer.getData(), 0, 4);
		fileHeaderBuffer.setPosition(0);
		int dataOffset = fileHeaderBuffer.readInt();

		input.resetPeekPosition();
		input.advancePeekPosition(dataOffset);

//		The first previous tag size must be zero.
		input.peekFully(fileHeaderBuffer.getData(), 0, 4);
		fileHeaderBuffer.setPosition(0);
		return fileHeaderBuffer.readInt() == 0;
	}

	@Override
	public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
		Checks.checkNotNull(output);

		// Returns 0 after a tag's data has been consumed and -1 at end of input. Skipped tags and
		// header states keep the loop going.
		while (true) {
			switch (state) {
				case STATE_READ_HEADER:
					if (!readFileHeader(input)) {
						return -1;
					}
					break;
				case STATE_SKIPPING_TO_TAG_HEADER:
					skipRemainingHeader(input);
					break;
				case STATE_READ_TAG_HEADER:
					if (!readTagHeader(input)) {
						return -1;
					}
					break;
				case STATE_READ_TAG_DATA:
					if (readTag(input)) {
						return 0;
					}
					break;
				default:
					throw new IllegalStateException();
			}
		}
	}

	@Override
	public void seek(long position, long timeUs) {
		// Position 0 re-reads the file header and makes the next parsed tag rebase timestamps
		// again. Any other position must land on a tag header.
		if (position == 0) {
			state = STATE_READ_HEADER;
			firstTimestampSet = false;
		} else {
			state = STATE_READ_TAG_HEADER;
		}
		bytesToSkip = 0;
	}

	@Override
	public void release() {
		// Do nothing
	}

	/**
	 * Reads the 9 byte FLV header, then prepares to skip to the first tag header.
	 */
	private boolean readFileHeader(ExtractorInput input) throws IOException {
		// Read the FLV header.
		if (!input.tryReadFully(flvHeaderBuffer.getData(), 0, HEADER_SIZE, true)) {
			return false;
		}

		flvHeaderBuffer.setPosition(0);
		flvHeaderBuffer.skipBytes(4); // Skip FLV + version
		int flags = flvHeaderBuffer.readUnsignedByte();
		boolean hasAudio = (flags & 0x04) != 0;
		boolean hasVideo = (flags & 0x01) != 0;

		if (hasAudio && audioTagReader == null) {
			// Readers are created only once, so reading the header again after seek(0) keeps the
			// existing tracks.
			audioTagReader = new AudioTagReader(output.track(TAG_TYPE_AUDIO, 1));
		}
		if (hasVideo && videoTagReader == null) {
			videoTagReader = new VideoTagReader(output.track(TAG_TYPE_VIDEO, 2));
		}

		output.endTracks();

		// Skip from the end of the header to the data offset, plus the 4 byte previous tag size.
		bytesToSkip = flvHeaderBuffer.readInt() - HEADER_SIZE + 4;
		state = STATE_SKIPPING_TO_TAG_HEADER;
		return true;
	}

	/**
	 * Reads an FLV audio, video, or script tag.
	 */
	private boolean readTag(ExtractorInput input) throws IOException {
		boolean wasConsumed = true;
		boolean wasParsed;
		long timestampUs = getCurrentTimestampUs();

		if (tagType == TAG_TYPE_AUDIO && audioTagReader != null) {
			emitUnseekableMap();
			wasParsed = audioTagReader.consume(readTagData(input), timestampUs);
		} else if (tagType == TAG_TYPE_VIDEO && videoTagReader != null) {
			emitUnseekableMap();
			wasParsed = videoTagReader.consume(readTagData(input), timestampUs);
		} else if (tagType == TAG_TYPE_SCRIPT_DATA && !seekMapSent) {
			wasParsed = timestampAdjuster.parseMetadata(readTagData(input), timestampUs);
			long durationUs = timestampAdjuster.getDurationUs();

			if (durationUs != -9223372036854775807L) {
				output.setSeekMap(
						new MetadataSeekMap(
								timestampAdjuster.getWidth(),
								timestampAdjuster.getHeight(),
								durationUs));
				seekMapSent = true;
			}
		} else {
			// Unknown tag types, and audio or video tags without a reader, are skipped. Returning
			// false makes read go on to the next tag.
			input.skipFully(tagDataSize);
			wasParsed = false;
			wasConsumed = false;
		}

		if (!firstTimestampSet && wasParsed) {
			firstTimestampSet = true;
			// With no known duration, the first parsed tag becomes time zero. For example, a tag
			// value of 5,000,000 gives a base of -5,000,000.
			timestampBase = timestampAdjuster.getDurationUs() == -9223372036854775807L ? -tagTimestampMs : 0;
		}

		bytesToSkip = 4; // There's a 4 byte previous tag size before the next header.
		state = STATE_SKIPPING_TO_TAG_HEADER;
		return wasConsumed;
	}

	private boolean readTagHeader(ExtractorInput input) throws IOException {
		if (!input.tryReadFully(tagHeaderBuffer.getData(), 0, TAG_HEADER_SIZE, true)) {
			return false;
		}

		tagHeaderBuffer.setPosition(0);
		tagType = tagHeaderBuffer.readUnsignedByte();
		tagDataSize = tagHeaderBuffer.readUnsignedInt24();
		tagTimestampMs = tagHeaderBuffer.readUnsignedInt24();
		// The 24-bit time is combined with the extension byte as the top 8 bits, then multiplied
		// by 1000. For example, 16 with extension 0 becomes 16,000.
		tagTimestampMs = (tagTimestampMs | (tagHeaderBuffer.readUnsignedByte() << 24)) * 1000L;
		tagHeaderBuffer.skipBytes(3);
		state = STATE_READ_TAG_DATA;
		return true;
	}

	private ParsableByteArray readTagData(ExtractorInput input) throws IOException {
		// The buffer grows to the larger of double its limit and the needed size, so a limit of
		// 100 and a tag of 150 allocate 200 bytes. Otherwise the existing array is reused from
		// position 0.
		if (tagDataSize > tagDataBuffer.limit()) {
			tagDataBuffer.reset(
					new byte[Math.max(tagDataBuffer.limit() * 2, tagDataSize)], 0);
		} else {
			tagDataBuffer.setPosition(0);
		}
		// Limiting the buffer to this tag's size keeps readers from seeing stale bytes left over
		// from an earlier, larger tag.
		tagDataBuffer.setLimit(tagDataSize);
		input.readFully(tagDataBuffer.getData(), 0, tagDataSize);
		return tagDataBuffer;
	}

	private void skipRemainingHeader(ExtractorInput input) throws IOException {
		input.skipFully(bytesToSkip);
		bytesToSkip = 0;
		state = STATE_READ_TAG_HEADER;
	}
}
