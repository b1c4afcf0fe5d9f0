/*
 * Decodes one section from an input buffer into a MetadataBundle holding at most one command. It
 * reads a 33-bit time value, a 12-bit identifier and an 8-bit command type bit by bit, then skips
 * the header in the byte reader and hands that reader to the parser for the type. A TimeAdjuster
 * is kept across calls and replaced whenever the buffer's subsample offset differs from its
 * timestamp offset.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class SegmentDecoder extends BufferDecoder
{
    private final ParsableBytes bitReader;
    private final ParsableBits bitSource;
    private TimeAdjuster decoder;
    
    public SegmentDecoder() {
        this.bitReader = new ParsableBytes();
        this.bitSource = new ParsableBits();
    }
    
    @Override
    protected MetadataBundle decode(final InputBuffer buffer, final ByteBuffer byteBuffer) {
        final TimeAdjuster decoder = this.decoder;
        // Rebuilt when absent or when the offset changes, then primed with timestamp minus
        // subsample offset: 5000 and 1000 give 4000.
        if (decoder == null || buffer.subsampleOffset != decoder.getTimestampOffset()) {
            (this.decoder = new TimeAdjuster(buffer.timestamp)).adjustTimestamp(buffer.timestamp - buffer.subsampleOffset);
        }
        final byte[] array = byteBuffer.array();
        final int limit = byteBuffer.limit();
        // Both readers view the same bytes up to the limit; the bit reader takes the header fields
        // and the byte reader the command body.
        this.bitReader.reset(array, limit);
        this.bitSource.reset(array, limit);
        // The header spans 39 skipped, 33 read, 20 skipped, then 12 and 8 read bits, 112 bits in
        // all, matching the 14-byte skip below.
        this.bitSource.skipBits(39);
        // 33-bit value: one high bit shifted above 32 low bits, read unsigned.
        final long timeOffset = (long) this.bitSource.readBits(1) << 32 | (this.bitSource.readBits(32) & 0xFFFFFFFFL);
        this.bitSource.skipBits(20);
        final int identifier = this.bitSource.readBits(12);
        final int commandType = this.bitSource.readBits(8);
        this.bitReader.skipBytes(14);
        SectionCommand command = null;
        parse: {
            // Type 0 yields a NullCommand, 255 a PrivateCommand using the identifier, and 4, 5 and
            // 6 their own parsers; any other type gives no command.
            if (commandType != 0) {
                if (commandType != 255) {
                    switch (commandType) {
                        default: {
                            command = null;
                            break;
                        }
                        case 6: {
                            command = TimedCommand.parse(this.bitReader, timeOffset, this.decoder);
                            break parse;
                        }
                        case 5: {
                            command = InsertCommand.parse(this.bitReader, timeOffset, this.decoder);
                            break parse;
                        }
                        case 4: {
                            command = ScheduleCommand.parse(this.bitReader);
                            break parse;
                        }
                    }
                }
                else {
                    command = PrivateCommand.parse(this.bitReader, identifier, timeOffset);
                }
            }
            else {
                command = new NullCommand();
            }
        }
        // An unknown type, or a parser returning null, yields an empty bundle.
        if (command == null) {
            return new MetadataBundle();
        }
        return new MetadataBundle(new MetadataBundle.Item[] { command });
    }
}
