/*
 * Collects votes for one grid cell: each setValue adds one read, and getValue returns the values
 * with the highest count.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.pdf417.PDF417Common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The values read for one cell of the codeword grid, with how often each was read.
 */
final class CodewordCell {
    /**
     * Maps each value read to the number of times it was read.
     */
    private final Map<Integer, Integer> values = new HashMap<>();

    void setValue(int value) {
        Integer confidence = values.get(value);
        values.put(value, confidence == null ? 1 : confidence + 1);
    }

    /**
     * The values read most often; several when they tie, none when nothing was read.
     */
    int[] getValue() {
        // Starts below any count, so the first entry always becomes the leader. Example: reads 5,
        // 7, 5 give counts 5:2 and 7:1, so the result is [5]; tied values come out in HashMap
        // order.
        int maxConfidence = -1;
        Collection<Integer> result = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : values.entrySet()) {
            if (entry.getValue() > maxConfidence) {
                maxConfidence = entry.getValue();
                result.clear();
                result.add(entry.getKey());
            } else if (entry.getValue() == maxConfidence) {
                result.add(entry.getKey());
            }
        }
        return PDF417Common.toIntArray(result);
    }
}
