/*
 * Collects timing statistics for scan attempts and sends them as batched event reports. A caller
 * opens a ScanRecord with startRecord before a scan, then passes it with the results to report,
 * which stamps the end time and queues it in a ReportBuffer. A Timer thread flushes the buffer
 * about a second after the first queued record. startRecord reuses the current session id while
 * records keep arriving within 1500 ms of the last session start or report end. Each flush sends
 * one report per session id in the batch, merged over the shared infoMap.
 */
package com.huawei.hms.scankit.barcode;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.ScanLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanStatsReporter extends DeviceInfoCollector {
    /**
     * Set by the constructor when controlInfo equals a fixed value; in that mode every record gets
     * its own session.
     */
    private boolean debugMode = false;
    private ReportBuffer buffer = new ReportBuffer();
    /**
     * The current session's stamp, id and last activity time: startRecord renews them, and report
     * advances lastSessionTime to each record's end time.
     */
    private volatile String sessionStamp;
    private volatile String sessionId;
    private volatile long lastSessionTime;

    /**
     * The value goes into the shared infoMap, which are copied into every report sent afterwards.
     */
    public void putParam(String k) {
        infoMap.put(StringDecoder.StringLookup.decode(21498), k);
    }

    public ScanStatsReporter(Bundle bundle, String controlInfo) {
        super(bundle, DynamicModuleInitializer.getContext());
        // The control info goes into infoMap, so it appears in every report.
        infoMap.put(StringDecoder.StringLookup.decode(21493), controlInfo);
        if (StringDecoder.StringLookup.decode(21494).equals(controlInfo)) {
            debugMode = true;
        }
    }

    public ScanRecord startRecord(boolean originBitmap, int dataSize) {
        long start = System.currentTimeMillis();
        try {
            if (debugMode) {
                // Debug records each get a fresh stamp and id and leave the shared session fields
                // untouched.
                ReportDateFormat dateFormat = new ReportDateFormat(this, StringDecoder.StringLookup.decode(21495));
                String thisSessionStamp = dateFormat.format(start);
                String thisSessionId = UUID.randomUUID().toString();
                return new ScanRecord(start, thisSessionStamp, thisSessionId, originBitmap, dataSize, 0);
            }

            // records less than 1500 ms apart share one session
            if (start - lastSessionTime > 1500) {
                // The gap is measured from lastSessionTime, which report also moves forward.
                // Example: a report ending at 10000 ms followed by a start at 11000 ms joins that
                // session, while a start at 12000 ms opens a new one.
                ReportTimeFormat reportTimeFormat = new ReportTimeFormat(this, StringDecoder.StringLookup.decode(21495));
                String thisSessionStamp = reportTimeFormat.format(start);
                String thisSessionId = UUID.randomUUID().toString();
                if (start - lastSessionTime > 1500) {
                    sessionStamp = thisSessionStamp;
                    sessionId = thisSessionId;
                    lastSessionTime = start;
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the record below is still returned.
            ScanLog.error(StringDecoder.StringLookup.decode(21496), StringDecoder.StringLookup.decode(21497));
        }
        // If formatting failed before any session was set, the stamp and id are still null here.
        // scanType starts at 0, which the report counts as unmatched unless the caller calls
        // setScanType.
        return new ScanRecord(start, sessionStamp, sessionId, originBitmap, dataSize, 0);
    }

    /**
     * Does nothing when isDevelopmentEnabled() is false. Fallback is set whenever at least one scan is passed
     * in.
     */
    public void report(HmsScan[] hmsScans, ScanRecord record) {
        try {
            boolean isFallback = false;
            // These defaults are reported when no scan is passed in.
            String scanTypeName = DeviceInfoCollector.defaultBarcodeTypeName;
            String scanTypeForm = DeviceInfoCollector.defaultScanFormName;
            if (!isDevelopmentEnabled()) {
                return;
            }
            if (hmsScans != null && hmsScans.length > 0) {
                // Each scan overwrites the name and form, so the last scan in the array decides
                // both.
                for (HmsScan source : hmsScans) {
                    scanTypeName = DeviceInfoCollector.getBarcodeTypeName(source.scanType);
                    scanTypeForm = DeviceInfoCollector.getScanFormName(source.scanTypeForm);
                }
                isFallback = true;
            }
            // The end time is taken here, so the reported duration runs from startRecord to this
            // call.
            buffer.enqueue(record.setEndTime(System.currentTimeMillis()).setFallback(isFallback).setScanTypeName(scanTypeName).setScanTypeForm(scanTypeForm));
            // Moves the session window forward: a startRecord within 1500 ms of this end time
            // stays in the same session.
            lastSessionTime = record.endTime;
        } catch (NullPointerException e) {
            ScanLog.error(StringDecoder.StringLookup.decode(21499), StringDecoder.StringLookup.decode(21501));
        } catch (Exception e) {
            ScanLog.error(StringDecoder.StringLookup.decode(21499), StringDecoder.StringLookup.decode(21500));
        }
    }

    /**
     * Mutable per-scan record; its setters return this, so report can chain them before queueing.
     */
    public static class ScanRecord {
        /**
         * Holds startRecord's originBitmap; a session's report shows the value from its last
         * record.
         */
        private boolean flag;
        private int dataSize;
        private String sessionStamp;
        private long startTime;
        private long endTime;
        private String scanTypeName;
        private String scanTypeForm;
        /**
         * Non-zero marks a matched scan, and each value is counted in the session's type tally.
         */
        private int scanType;
        private boolean fallback;
        private String sessionId;

        private ScanRecord(long startTime, String sessionStamp, String sessionId, boolean flag, int dataSize, int scanType) {
            this.startTime = startTime;
            this.sessionStamp = sessionStamp;
            this.sessionId = sessionId;
            this.flag = flag;
            this.dataSize = dataSize;
            this.scanType = scanType;
        }

        private ScanRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        private ScanRecord setFallback(boolean fallback) {
            this.fallback = fallback;
            return this;
        }

        /**
         * The only public setter, letting the caller record a result type before report queues the
         * record.
         */
        public ScanRecord setScanType(int scanType) {
            this.scanType = scanType;
            return this;
        }

        private ScanRecord setScanTypeName(String scanTypeName) {
            this.scanTypeName = scanTypeName;
            return this;
        }

        private ScanRecord setScanTypeForm(String scanTypeForm) {
            this.scanTypeForm = scanTypeForm;
            return this;
        }
    }

    /**
     * Double-buffered queue of records, plus the per-session aggregation that turns a batch into
     * reports.
     */
    class ReportBuffer {
        String tag = ReportBuffer.class.getSimpleName();
        /**
         * A single Timer thread runs every FlushTask, so flushes never overlap.
         */
        private Timer flushTimer = new Timer();
        private List<ScanRecord> pending = new ArrayList<>(10);
        private List<ScanRecord> spare = new ArrayList<>(10);
        /**
         * True when no flush is pending; it starts true, so the first enqueue schedules one.
         */
        volatile boolean scheduled = true;

        private ReportBuffer() {

        }

        private void enqueue(ScanRecord record) {
            // Checked before taking the lock: once more than 100 records wait, new ones are
            // dropped until a flush swaps the lists.
            if (pending.size() > 100) {
                return;
            }
            synchronized (this) {
                pending.add(record);
                if (scheduled) {
                    // Example: records queued at 0 ms and 400 ms both go out in the flush at about
                    // 1000 ms; FlushTask resets the flag first, so a record queued during that
                    // flush schedules the next one.
                    scheduled = false;
                    flushTimer.schedule(new FlushTask(this), 1000);
                }
            }
        }

        /**
         * Counts records per scanType value and renders the counts as one string.
         */
        class ScanTypeTally {
            private StringBuilder builder = new StringBuilder(60);
            private SparseArray<AtomicInteger> counts = new CountArray(ScanTypeTally.this);

            private ScanTypeTally() {

            }

            private void increment(int symbolCode) {
                AtomicInteger count = counts.get(symbolCode);
                if (count == null) {
                    CountCell countCell = new CountCell(ScanTypeTally.this);
                    counts.put(symbolCode, countCell);
                } else {
                    count.addAndGet(1);
                }
            }

            private String summarize() {
                builder.delete(0, builder.length());
                builder.append(StringDecoder.StringLookup.decode(20647));
                for (int i = 0; i < counts.size(); i++) {
                    builder.append(counts.keyAt(i));
                    builder.append(StringDecoder.StringLookup.decode(20648));
                    builder.append(counts.valueAt(i));
                    builder.append(StringDecoder.StringLookup.decode(20649));
                }
                // Replaces the last built character with the closing text, dropping the end of the
                // separator added after the final entry.
                builder.replace(builder.length() - 1, builder.length(), StringDecoder.StringLookup.decode(20650));
                return builder.toString();
            }
        }

        /**
         * Seven-bucket histogram of record dataSize values; limits, labels and buckets are
         * parallel arrays indexed together.
         */
        private class SizeHistogram {
            private StringBuilder builder;
            private long[] limits;
            private String[] labels;
            private AtomicInteger[] buckets;

            private SizeHistogram() {
                builder = new StringBuilder(100);
                buckets = new AtomicInteger[]
                        {
                                new AtomicInteger(),
                                new AtomicInteger(),
                                new AtomicInteger(),
                                new AtomicInteger(),
                                new AtomicInteger(),
                                new AtomicInteger(),
                                new AtomicInteger()
                        };
                labels = new String[]{
                        StringDecoder.StringLookup.decode(20559),
                        StringDecoder.StringLookup.decode(20560),
                        StringDecoder.StringLookup.decode(20561),
                        StringDecoder.StringLookup.decode(20562),
                        StringDecoder.StringLookup.decode(20563),
                        StringDecoder.StringLookup.decode(20557),
                        StringDecoder.StringLookup.decode(20558)
                };
                // Limits must stay ascending for addSize's first-fit search; the final
                // Long.MAX_VALUE bound catches every remaining size.
                limits = new long[]{
                        10240,
                        102400,
                        1048576,
                        3145728,
                        10485760,
                        41943040,
                        Long.MAX_VALUE
                };
            }

            private String summarize() {
                builder.delete(0, builder.length());
                builder.append(StringDecoder.StringLookup.decode(20564));
                for (int i = 0; i < buckets.length; i++) {
                    builder.append(labels[i]);
                    builder.append(buckets[i]);
                    builder.append(StringDecoder.StringLookup.decode(20565));
                }
                // As in the tally, the last character is swapped for the closing text.
                builder.replace(builder.length() - 1, builder.length(), StringDecoder.StringLookup.decode(20566));
                return builder.toString();
            }

            // counts the size in the first bucket whose limit it does not exceed
            private void addSize(int size) {
                int i = 0;
                while (true) {
                    if (i >= buckets.length) {
                        break;
                    }
                    // Example: 50000 is over 10240 but within 102400, so bucket 1 counts it; zero
                    // or negative sizes land in bucket 0.
                    if (size <= limits[i]) {
                        buckets[i].addAndGet(1);
                        break;
                    }
                    i++;
                }
            }
        }

        // swaps the lists so new records go to the emptied one while the old batch is sent
        final void flush() {
            List<ScanRecord> tmp;
            // Checked before locking; an empty buffer sends nothing.
            if (pending.size() > 0) {
                synchronized (this) {
                    tmp = pending;
                    pending = spare;
                    spare = tmp;
                    // pending is now the previous spare, cleared of the batch sent last time.
                    pending.clear();
                }
                // Sent outside the lock, so enqueue is not blocked while reports are built; spare
                // is only reused at the next flush.
                sendBatch(spare);
            }
        }

        // sends one report per session id found in the batch
        private void sendBatch(List<ScanRecord> batch) {
            // A first pass gathers the distinct session ids, possibly including null; each id then
            // costs one more pass over the whole batch.
            Set sessions = new HashSet();
            Iterator recordIterator = batch.iterator();

            while (recordIterator.hasNext()) {
                ScanRecord r = (ScanRecord) recordIterator.next();
                sessions.add(r.sessionId);
            }

            Iterator sessionIterator = sessions.iterator();

            while (sessionIterator.hasNext()) {
                String sid = (String) sessionIterator.next();
                long total = 0L;
                long count = 0L;
                long matched = 0L;
                long fallback = 0L;
                long min = Long.MAX_VALUE;
                long max = Long.MIN_VALUE;
                // Defaults for the text fields; each id came from the batch, so at least one
                // record matches and overwrites them.
                String sessionStamp = StringDecoder.StringLookup.decode(10901);
                String scanTypeName = StringDecoder.StringLookup.decode(10901);
                String scanTypeForm = StringDecoder.StringLookup.decode(10901);
                Boolean lastFlag = null;
                ScanTypeTally tally = new ScanTypeTally();
                SizeHistogram sizeHistogram = new SizeHistogram();
                Iterator batchIterator = batch.iterator();

                while (batchIterator.hasNext()) {
                    ScanRecord record = (ScanRecord) batchIterator.next();
                    // The comparison is null-safe, so records whose sessionId is null form their
                    // own group.
                    if (sid == null ? record.sessionId != null : !sid.equals(record.sessionId)) {
                        continue;
                    }
                    // These four keep the values of the last matching record.
                    sessionStamp = record.sessionStamp;
                    scanTypeName = record.scanTypeName;
                    scanTypeForm = record.scanTypeForm;
                    lastFlag = record.flag;
                    total += record.endTime - record.startTime;
                    tally.increment(record.scanType);
                    sizeHistogram.addSize(record.dataSize);
                    ++count;
                    if (record.fallback) ++fallback;
                    if (record.scanType != 0) ++matched;
                    // min and max start at the extreme long values and always change, since every
                    // group has at least one record.
                    if (record.endTime - record.startTime < min) min = record.endTime - record.startTime;
                    if (record.endTime - record.startTime > max) max = record.endTime - record.startTime;
                }

                LinkedHashMap<String, String> report = new LinkedHashMap<>();
                // Shared infoMap go in first; per-session keys put afterwards replace any equal
                // keys. LinkedHashMap keeps this insertion order in the report.
                report.putAll(ScanStatsReporter.this.infoMap);
                String summarize = tally.summarize();
                report.put(StringDecoder.StringLookup.decode(10902), summarize);
                String summarize1 = sizeHistogram.summarize();
                report.put(StringDecoder.StringLookup.decode(10903), summarize1);
                report.put(StringDecoder.StringLookup.decode(10904), sessionStamp);
                report.put(StringDecoder.StringLookup.decode(10905), sid);
                // Mean duration by integer division: durations of 100 and 151 ms give 251 / 2 =
                // 125.
                long interval = count == 0L ? 0L : total / count;
                report.put(StringDecoder.StringLookup.decode(10906), String.valueOf(interval));
                report.put(StringDecoder.StringLookup.decode(10907), String.valueOf(count));
                report.put(StringDecoder.StringLookup.decode(10908), String.valueOf(matched));
                report.put(StringDecoder.StringLookup.decode(10909), String.valueOf(fallback));
                report.put(StringDecoder.StringLookup.decode(10910), scanTypeName);
                report.put(StringDecoder.StringLookup.decode(10911), scanTypeForm);
                report.put(StringDecoder.StringLookup.decode(10912), String.valueOf(min));
                report.put(StringDecoder.StringLookup.decode(10913), String.valueOf(max));
                report.put(StringDecoder.StringLookup.decode(10914), String.valueOf(lastFlag));
                // Each session's report goes to the EventReporter instance under one fixed event
                // name.
                EventReporter.getInstance().report(StringDecoder.StringLookup.decode(10915), report);
            }

        }
    }

}
