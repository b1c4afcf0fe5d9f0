/*
 * Seeks using the timestamp and offset arrays of a SeekTable's seekIndex, which must not be null.
 * It finds the last entry at or before the mapped time. It returns that entry alone when it
 * matches exactly or is the last one, and otherwise also returns the next entry. Timestamps are
 * scaled by timeScale to microseconds, and dataOffset is added to positions.
 */
package unnamed;

/** A {@link Callback} implementation that seeks using the index of a {@link SeekTable}. */
public final class IndexSeekMap implements Callback {

  private final SeekTable index;
  private final long dataOffset;

  /** @param index A {@link SeekTable} to use for seeking. */
  public IndexSeekMap(SeekTable index, long dataOffset) {
    this.index = index;
    this.dataOffset = dataOffset;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public Callback.SeekPoints getSeekPoints(long timeUs) {
    Checks.checkNotNull(index.seekIndex);
    SeekTable.Index seekIndex = index.seekIndex;
    long[] timestamps = seekIndex.timestamps;
    long[] offsets = seekIndex.offsets;

    long timeMs = index.getIndexForTime(timeUs);
    int targetIndex = Util.binarySearchFloor(timestamps, timeMs, true, false);

    // When no entry is at or before the time, the seek point is time 0 at position 0 before
    // dataOffset is added.
    long seekTimeUs = targetIndex == -1 ? 0 : timestamps[targetIndex];
    long seekPosition = targetIndex == -1 ? 0 : offsets[targetIndex];
    SeekPoint firstSeekPoint = createSeekPoint(seekTimeUs, seekPosition);

    if (firstSeekPoint.timeUs == timeUs || targetIndex == timestamps.length - 1) {
      return new Callback.SeekPoints(firstSeekPoint);
    } else {
      long secondSeekTimeUs = timestamps[targetIndex + 1];
      long secondSeekPosition = offsets[targetIndex + 1];
      SeekPoint secondSeekPoint = createSeekPoint(secondSeekTimeUs, secondSeekPosition);
      return new Callback.SeekPoints(firstSeekPoint, secondSeekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return index.computeDurationUs();
  }

  private SeekPoint createSeekPoint(long timeUs, long position) {
    // For example, with a timeScale of 1000, a timestamp of 2500 becomes 2,500,000 µs, and a
    // stored offset of 40 with dataOffset 100 becomes 140.
    timeUs = (timeUs * 1000000L) / index.timeScale;
    position = dataOffset + position;
    return new SeekPoint(timeUs, position);
  }
}
