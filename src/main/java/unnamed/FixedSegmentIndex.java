/*
 * Segment index that adds a fixed data end position and segment count to SegmentIndexBase, mapping
 * positions to segments through segmentIndexAt.
 */
package unnamed;

/**
 * Segment index whose data end position is the stream length it was given.
 */
final class FixedSegmentIndex extends SegmentIndexBase implements TimeIndex {
   private final long dataEndPosition;
   private final int segmentCount;

   public FixedSegmentIndex(long length, long offset, StreamHeaders.Header header, boolean enabled) {
      // Takes the segment count and block size from the header's fields.
      this(length, offset, header.segmentCount, header.blockSize, enabled);
   }

   public FixedSegmentIndex(long length, long offset, int segmentCount, int blockSize, boolean enabled) {
      super(length, offset, segmentCount, blockSize, enabled);
      this.segmentCount = segmentCount;
      long duration = length;
      // A length of -1 stays -1 and any other length is used as is, so the end position always
      // equals length.
      if (length == -1L) {
         duration = -1L;
      }

      this.dataEndPosition = duration;
   }

   @Override
   public long getSegmentNum(long position) {
      return this.segmentIndexAt(position);
   }

   @Override
   public long getDataEndPosition() {
      return this.dataEndPosition;
   }

   @Override
   public int getSegmentCount() {
      return this.segmentCount;
   }
}
