/*
 * A decode result whose text, bytes and format are fixed, while points and metadata can grow after
 * construction as readers merge further findings. Metadata starts null and is created lazily, and
 * addMetadata may adopt the caller's map itself.
 */
package com.huawei.hms.scankit.aiscan.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The result of decoding one symbol: its text, raw bytes, points and format, plus metadata.
 */
public final class ScanFrame {
    private final String text;
    private final byte[] rawBytes;
    private ResultPoint[] points;
    private final BarcodeFormat format;
    private Map<MetadataKey, Object> metadata;

    /** Keys of the metadata a reader attaches. */
    public enum MetadataKey {
        /** The digits of a UPC/EAN add-on. */
        UPC_EAN_EXTENSION
    }

    public ScanFrame(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return points;
    }

    /**
     * Returns the same array as getResultPoints.
     */
    public ResultPoint[] getPoints() {
        return points;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    /**
     * Null until putMetadata or addMetadata has stored something.
     */
    public Map<MetadataKey, Object> getMetadata() {
        return metadata;
    }

    public void putMetadata(MetadataKey key, Object value) {
        if (metadata == null) {
            metadata = new EnumMap<>(MetadataKey.class);
        }
        metadata.put(key, value);
    }

    public void addMetadata(Map<MetadataKey, Object> more) {
        if (more == null) {
            return;
        }
        if (metadata == null) {
            // The given map is kept, not copied, so later puts here also change the caller's map.
            metadata = more;
        } else {
            metadata.putAll(more);
        }
    }

    public void clearResultPoints() {
        // Leaves an empty array rather than null, so a later addResultPoints simply adopts its
        // argument.
        points = new ResultPoint[0];
    }

    public void addResultPoints(ResultPoint[] newPoints) {
        if (newPoints == null || newPoints.length == 0) {
            return;
        }
        // With no points yet, the new array is adopted as is. Otherwise both are joined into a
        // fresh array, e.g. 3 existing and 2 new points give 5, in that order.
        if (points == null || points.length == 0) {
            points = newPoints;
            return;
        }
        List<ResultPoint> all = new ArrayList<>(Arrays.asList(points));
        all.addAll(Arrays.asList(newPoints));
        points = all.toArray(new ResultPoint[0]);
    }

    @Override
    public String toString() {
        return text;
    }
}
