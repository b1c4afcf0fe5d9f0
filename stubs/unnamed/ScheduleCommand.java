// Stands in for the media player library's splice_schedule command (renamed copy): a list of
// scheduled events with UTC splice times in seconds.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScheduleCommand extends SectionCommand {

    public final List<Event> events;

    private ScheduleCommand(List<Event> events) {
        this.events = Collections.unmodifiableList(events);
    }

    static ScheduleCommand parse(ParsableByteArray data) {
        int count = data.readUnsignedByte();
        List<Event> events = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            events.add(Event.parse(data));
        }
        return new ScheduleCommand(events);
    }

    /** One scheduled splice event. */
    public static final class Event {
        public final long spliceEventId;
        public final boolean spliceEventCancelIndicator;
        public final boolean outOfNetworkIndicator;
        public final boolean programSpliceFlag;
        public final long utcSpliceTime;
        /**
         * Each entry is a two-element array of component tag and UTC splice time, where the
         * library holds component objects with named fields; the list is also left modifiable
         * here, while the library wraps it unmodifiable.
         */
        public final List<long[]> componentUtcTimes;
        public final boolean autoReturn;
        public final long breakDurationUs;
        public final int uniqueProgramId;
        public final int availNum;
        public final int availsExpected;

        private Event(long id, boolean cancel, boolean outOfNetwork, boolean programSplice, long utcSpliceTime,
                List<long[]> components, boolean autoReturn, long breakDurationUs, int uniqueProgramId,
                int availNum, int availsExpected) {
            this.spliceEventId = id;
            this.spliceEventCancelIndicator = cancel;
            this.outOfNetworkIndicator = outOfNetwork;
            this.programSpliceFlag = programSplice;
            this.utcSpliceTime = utcSpliceTime;
            this.componentUtcTimes = components;
            this.autoReturn = autoReturn;
            this.breakDurationUs = breakDurationUs;
            this.uniqueProgramId = uniqueProgramId;
            this.availNum = availNum;
            this.availsExpected = availsExpected;
        }

        static Event parse(ParsableByteArray data) {
            long id = data.readUnsignedInt();
            boolean cancel = (data.readUnsignedByte() & 0x80) != 0;
            boolean outOfNetwork = false;
            boolean programSplice = false;
            long utcSpliceTime = -9223372036854775807L;
            List<long[]> components = new ArrayList<>();
            boolean autoReturn = false;
            long breakDurationUs = -9223372036854775807L;
            int uniqueProgramId = 0;
            int availNum = 0;
            int availsExpected = 0;
            if (!cancel) {
                int flags = data.readUnsignedByte();
                outOfNetwork = (flags & 0x80) != 0;
                programSplice = (flags & 0x40) != 0;
                boolean durationFlag = (flags & 0x20) != 0;
                if (programSplice) {
                    utcSpliceTime = data.readUnsignedInt();
                } else {
                    int count = data.readUnsignedByte();
                    for (int i = 0; i < count; i++) {
                        components.add(new long[] {data.readUnsignedByte(), data.readUnsignedInt()});
                    }
                }
                if (durationFlag) {
                    long firstByte = data.readUnsignedByte();
                    autoReturn = (firstByte & 0x80) != 0;
                    breakDurationUs = ((((firstByte & 0x01) << 32) | data.readUnsignedInt()) * 1000) / 90;
                }
                uniqueProgramId = data.readUnsignedShort();
                availNum = data.readUnsignedByte();
                availsExpected = data.readUnsignedByte();
            }
            return new Event(id, cancel, outOfNetwork, programSplice, utcSpliceTime, components, autoReturn,
                    breakDurationUs, uniqueProgramId, availNum, availsExpected);
        }
    }
}
