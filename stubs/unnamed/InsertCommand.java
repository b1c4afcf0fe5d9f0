// Stands in for the media player library's splice_insert command (renamed copy): the event,
// its flags, the splice time (90 kHz and adjusted microseconds), per-component times, the break
// duration and the avail numbers.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InsertCommand extends SectionCommand {

    private static final long TIME_UNSET = -9223372036854775807L;

    public final long spliceEventId;
    public final boolean spliceEventCancelIndicator;
    public final boolean outOfNetworkIndicator;
    public final boolean programSpliceFlag;
    public final boolean spliceImmediateFlag;
    public final long programSplicePts;
    public final long programSplicePlaybackPositionUs;
    public final List<ComponentSplice> componentSpliceList;
    public final boolean autoReturn;
    public final long breakDurationUs;
    public final int uniqueProgramId;
    public final int availNum;
    public final int availsExpected;

    private InsertCommand(long spliceEventId, boolean cancel, boolean outOfNetwork, boolean programSplice,
            boolean immediate, long programSplicePts, long programSplicePlaybackPositionUs,
            List<ComponentSplice> components, boolean autoReturn, long breakDurationUs, int uniqueProgramId,
            int availNum, int availsExpected) {
        this.spliceEventId = spliceEventId;
        this.spliceEventCancelIndicator = cancel;
        this.outOfNetworkIndicator = outOfNetwork;
        this.programSpliceFlag = programSplice;
        this.spliceImmediateFlag = immediate;
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        this.componentSpliceList = Collections.unmodifiableList(components);
        this.autoReturn = autoReturn;
        this.breakDurationUs = breakDurationUs;
        this.uniqueProgramId = uniqueProgramId;
        this.availNum = availNum;
        this.availsExpected = availsExpected;
    }

    static InsertCommand parse(ParsableByteArray data, long ptsAdjustment, TimeAdjuster adjuster) {
        long spliceEventId = data.readUnsignedInt();
        boolean cancel = (data.readUnsignedByte() & 0x80) != 0;
        boolean outOfNetwork = false;
        boolean programSplice = false;
        boolean immediate = false;
        long programSplicePts = TIME_UNSET;
        List<ComponentSplice> components = new ArrayList<>();
        boolean autoReturn = false;
        long breakDurationUs = TIME_UNSET;
        int uniqueProgramId = 0;
        int availNum = 0;
        int availsExpected = 0;
        if (!cancel) {
            int flags = data.readUnsignedByte();
            outOfNetwork = (flags & 0x80) != 0;
            programSplice = (flags & 0x40) != 0;
            boolean durationFlag = (flags & 0x20) != 0;
            immediate = (flags & 0x10) != 0;
            if (programSplice && !immediate) {
                programSplicePts = parseSpliceTime(data, ptsAdjustment);
            }
            if (!programSplice) {
                int count = data.readUnsignedByte();
                for (int i = 0; i < count; i++) {
                    int tag = data.readUnsignedByte();
                    long pts = immediate ? TIME_UNSET : parseSpliceTime(data, ptsAdjustment);
                    components.add(new ComponentSplice(tag, pts, adjuster.adjustTsTimestamp(pts)));
                }
            }
            if (durationFlag) {
                long firstByte = data.readUnsignedByte();
                autoReturn = (firstByte & 0x80) != 0;
                long duration90Khz = ((firstByte & 0x01) << 32) | data.readUnsignedInt();
                breakDurationUs = duration90Khz * 1000 / 90;
            }
            uniqueProgramId = data.readUnsignedShort();
            availNum = data.readUnsignedByte();
            availsExpected = data.readUnsignedByte();
        }
        return new InsertCommand(spliceEventId, cancel, outOfNetwork, programSplice, immediate, programSplicePts,
                adjuster.adjustTsTimestamp(programSplicePts), components, autoReturn, breakDurationUs,
                uniqueProgramId, availNum, availsExpected);
    }

    /** The splice time of one elementary stream. */
    public static final class ComponentSplice {
        public final int componentTag;
        public final long componentSplicePts;
        public final long componentSplicePlaybackPositionUs;

        ComponentSplice(int componentTag, long componentSplicePts, long componentSplicePlaybackPositionUs) {
            this.componentTag = componentTag;
            this.componentSplicePts = componentSplicePts;
            this.componentSplicePlaybackPositionUs = componentSplicePlaybackPositionUs;
        }
    }
}
