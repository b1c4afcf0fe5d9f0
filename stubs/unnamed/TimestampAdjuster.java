// Stands in for the media player library's FLV script-tag reader (renamed copy): parses the
// AMF0 "onMetaData" tag for the duration and the key-frame positions and times. getWidth and
// getHeight are the names the FLV extractor uses for those two arrays.
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TimestampAdjuster {

    private static final int AMF_NUMBER = 0;
    private static final int AMF_BOOLEAN = 1;
    private static final int AMF_STRING = 2;
    private static final int AMF_OBJECT = 3;
    private static final int AMF_ECMA_ARRAY = 8;
    private static final int AMF_OBJECT_END = 9;
    private static final int AMF_STRICT_ARRAY = 10;
    private static final int AMF_DATE = 11;

    private long durationUs = -9223372036854775807L;
    private long[] keyFramePositions = new long[0];
    private long[] keyFrameTimesUs = new long[0];

    public long getDurationUs() {
        return durationUs;
    }

    /** Key-frame tag positions in bytes. */
    public long[] getWidth() {
        return keyFramePositions;
    }

    /** Key-frame times in microseconds. */
    public long[] getHeight() {
        return keyFrameTimesUs;
    }

    /** Reads one script tag; never yields a sample, so always returns false. */
    public boolean parseMetadata(ParsableByteArray data, long timeUs) {
        if (data.readUnsignedByte() != AMF_STRING || !"onMetaData".equals(readString(data))) {
            return false;
        }
        if (data.bytesLeft() == 0 || data.readUnsignedByte() != AMF_ECMA_ARRAY) {
            return false;
        }
        Map<String, Object> metadata = readEcmaArray(data);
        Object duration = metadata.get("duration");
        if (duration instanceof Double && (Double) duration > 0) {
            durationUs = (long) ((Double) duration * 1000000);
        }
        Object keyFrames = metadata.get("keyframes");
        if (keyFrames instanceof Map) {
            Object positions = ((Map<?, ?>) keyFrames).get("filepositions");
            Object times = ((Map<?, ?>) keyFrames).get("times");
            if (positions instanceof List && times instanceof List
                    && ((List<?>) positions).size() == ((List<?>) times).size()) {
                int count = ((List<?>) positions).size();
                keyFramePositions = new long[count];
                keyFrameTimesUs = new long[count];
                for (int i = 0; i < count; i++) {
                    // Each entry is cast to Double without a check, so any other AMF type throws
                    // ClassCastException; the media player library checks each pair and, on a
                    // value that is not a number, empties both arrays and stops.
                    keyFramePositions[i] = ((Double) ((List<?>) positions).get(i)).longValue();
                    keyFrameTimesUs[i] = (long) ((Double) ((List<?>) times).get(i) * 1000000);
                }
            }
        }
        return false;
    }

    private static String readString(ParsableByteArray data) {
        int length = data.readUnsignedShort();
        String value = new String(data.getData(), data.getPosition(), length, StandardCharsets.UTF_8);
        data.skipBytes(length);
        return value;
    }

    private static Map<String, Object> readEcmaArray(ParsableByteArray data) {
        long count = data.readUnsignedInt();
        Map<String, Object> map = new HashMap<>();
        for (long i = 0; i < count; i++) {
            String key = readString(data);
            map.put(key, readValue(data, data.readUnsignedByte()));
        }
        return map;
    }

    private static Object readValue(ParsableByteArray data, int type) {
        switch (type) {
            case AMF_NUMBER:
                return data.readDouble();
            case AMF_BOOLEAN:
                return data.readUnsignedByte() == 1;
            case AMF_STRING:
                return readString(data);
            case AMF_OBJECT: {
                Map<String, Object> map = new HashMap<>();
                while (true) {
                    String key = readString(data);
                    int valueType = data.readUnsignedByte();
                    if (valueType == AMF_OBJECT_END) {
                        return map;
                    }
                    map.put(key, readValue(data, valueType));
                }
            }
            case AMF_ECMA_ARRAY:
                return readEcmaArray(data);
            case AMF_STRICT_ARRAY: {
                long count = data.readUnsignedInt();
                List<Object> list = new ArrayList<>();
                for (long i = 0; i < count; i++) {
                    list.add(readValue(data, data.readUnsignedByte()));
                }
                return list;
            }
            case AMF_DATE: {
                double date = data.readDouble();
                data.skipBytes(2);
                return date;
            }
            default:
                return null;
        }
    }
}
