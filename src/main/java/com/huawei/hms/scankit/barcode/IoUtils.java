/*
 * Static stream, file and connection helpers that log failures instead of throwing;
 * readStreamToString is the exception and passes IOException on. Files are read and written whole
 * as text, in a charset named through StringTable, and deflate compresses a byte array in zlib
 * format. Every stream these helpers open is closed in a finally block through closeQuietly or
 * closeStreamQuietly, so a failure does not leave it open. A caller can only detect failure from
 * the default string or from the missing side effect.
 */
package com.huawei.hms.scankit.barcode;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

public final class IoUtils {

    /**
     * Returns a fixed default string when the file is empty, missing or unreadable. Errors are
     * logged, not thrown, and the stream is closed in every case.
     */
    public static String readFileToString(File file) {
        String defaultStr = StringTable.Lookup.get(9833);
        String tag = StringTable.Lookup.get(9832);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // fileByte collects the whole file, and buffer takes one read of up to 1024 bytes.
            byte[] fileByte = new byte[1024];
            byte[] buffer = new byte[1024];
            int len = 0;
            int readLen = 0;
            while (true) {
                int read = fileInputStream.read(buffer);
                readLen = read;
                if (read == -1) {
                    break;
                }
                // A read of 0 bytes adds nothing, and the loop reads again.
                if (readLen > 0) {
                    // The read is copied straight into the spare room when it fits; otherwise the
                    // array is grown first.
                    if (fileByte.length - len >= readLen) {
                        System.arraycopy(buffer, 0, fileByte, len, readLen);
                    } else {
                        // Grows to twice the needed size: a full 1024-byte buffer plus a 1024-byte
                        // read becomes 4096 bytes.
                        byte[] newByte = new byte[((fileByte.length + readLen) << 1)];
                        System.arraycopy(fileByte, 0, newByte, 0, len);
                        System.arraycopy(buffer, 0, newByte, len, readLen);
                        fileByte = newByte;
                    }
                    len += readLen;
                }
            }
            // An empty file gives the same default string as a missing one.
            if (len == 0) {
                return defaultStr;
            }
            if (len > 0) {
                // Trims the buffer to the bytes actually read before decoding.
                byte[] realBytes = new byte[len];
                System.arraycopy(fileByte, 0, realBytes, 0, len);
                fileByte = realBytes;
            } else {
                fileByte = new byte[0];
            }
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so the default string is returned.
            return new String(fileByte, StringTable.Lookup.get(9834));
        } catch (FileNotFoundException e) {
            Logger2.warn(tag, StringTable.Lookup.get(9836));
        } catch (IOException e2) {
            Logger2.warn(tag, StringTable.Lookup.get(9835));
        } finally {
            // Also runs after the early return for an empty file.
            closeQuietly(fileInputStream);
        }
        return defaultStr;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.warn(StringTable.Lookup.get(9838), StringTable.Lookup.get(9839));
            }
        }
    }

    /**
     * Reads until end of stream and propagates IOException. The input stream is left open for the
     * caller to close.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] bufferByte = new byte[1024];
            while (true) {
                // Each chunk is appended to the growing byte array until read reports the end of
                // the stream.
                int len = inputStream.read(bufferByte);
                if (len == -1) {
                    break;
                }
                outputStream.write(bufferByte, 0, len);
            }
            // The whole stream is decoded at once, so a multi-byte character split across two
            // reads stays intact.
            return outputStream.toString(StringTable.Lookup.get(9837));
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Replaces any existing content of the file. Failures are logged and the method returns
     * without throwing.
     */
    public static void writeStringToFile(File file, String str) {
        String tag = StringTable.Lookup.get(9840);
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the file, so a later failure can leave it empty or
            // partly written.
            fos = new FileOutputStream(file);
            // str must not be null: the NullPointerException from getBytes is not caught here.
            fos.write(str.getBytes(StringTable.Lookup.get(9841)));
            fos.flush();
        } catch (FileNotFoundException e) {
            Logger2.warn(tag, StringTable.Lookup.get(9843));
        } catch (IOException e2) {
            Logger2.warn(tag, StringTable.Lookup.get(9842));
        } finally {
            closeQuietly(fos);
        }
    }

    public static void closeStreamQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger2.warn(StringTable.Lookup.get(9844), StringTable.Lookup.get(9845));
            }
        }
    }

    /**
     * urlConnection must not be null: the failure on getInputStream is caught, but disconnect
     * would then throw. Errors while closing are logged, and disconnect still runs.
     */
    public static void disconnectQuietly(HttpURLConnection urlConnection) {
        String str = StringTable.Lookup.get(9846);
        try {
            // Any exception is logged, including one from a connection whose input stream cannot
            // be opened, and disconnect still runs afterwards.
            urlConnection.getInputStream().close();
        } catch (Exception e) {
            Logger2.warn(str, StringTable.Lookup.get(9847));
        }
        urlConnection.disconnect();
        Logger2.info(str, StringTable.Lookup.get(9848));
    }

    /**
     * Compresses the whole input in one pass in zlib format with default settings. finish() is
     * called before the loop so the deflater knows no more input follows.
     */
    public static byte[] deflate(byte[] bytesToCompress) {
        byte[] compressedBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(bytesToCompress);
        deflater.finish();
        byte[] compressBuffer = new byte[1024];
        // Each deflate call fills up to 1024 bytes, and finished turns true once the zlib trailer
        // is out. Example: 2500 bytes of output take three calls, writing 1024, 1024 and 452.
        while (!deflater.finished()) {
            baos.write(compressBuffer, 0, deflater.deflate(compressBuffer));
        }
        compressedBytes = baos.toByteArray();
        // end() releases the deflater's native memory.
        deflater.end();
        closeStreamQuietly(baos);
        return compressedBytes;
    }
}
