// Stands in for the media player library's seeker interface (renamed copy): the time at a byte
// position, the data end position, and the bitrate the position maps by.
package unnamed;

public interface TimeIndex extends Callback {

    long getSegmentNum(long position);

    long getDataEndPosition();

    int getSegmentCount();
}
