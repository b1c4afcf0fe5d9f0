// Stands in for the media player library's time_signal command (renamed copy): the signalled
// 90 kHz time and the adjusted playback position.
package unnamed;

public final class TimedCommand extends SectionCommand {

    public final long ptsTime;
    public final long playbackPositionUs;

    private TimedCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    static TimedCommand parse(ParsableByteArray data, long ptsAdjustment, TimeAdjuster adjuster) {
        long ptsTime = parseSpliceTime(data, ptsAdjustment);
        return new TimedCommand(ptsTime, adjuster.adjustTsTimestamp(ptsTime));
    }
}
