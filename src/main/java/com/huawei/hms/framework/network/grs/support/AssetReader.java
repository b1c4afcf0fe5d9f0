/*
 * Reads a whole asset file into a string, decoded with a looked-up charset name. An empty name, a
 * directory or an I/O error all return the same looked-up fallback.
 */
package com.huawei.hms.framework.network.grs.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import StringDecoder.StringLookup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>读取Asset中的文件</p>
 *
 */
public class AssetReader {
    private static final String TAG = null;

    static {
        StringLookup.init(AssetReader.class, 322);
    }

    /**
     * 读取 Asset 中的文件
     *
     * @param file 文件名 (相对于 Assets 目录)
     * @param ctx  应用上下文
     * @return 文件内容
     */
    public static String readAssetFile(String file, Context ctx) {
        Logger.d(TAG, StringLookup.decode(12815) + file);
        String fallback = StringLookup.decode(12816);
        if (TextUtils.isEmpty(file)) {
            return fallback;
        }
        InputStream in = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            // The name is checked as a filesystem path resolved from the process working
            // directory, not as a path inside the assets.
            if (new File(file).isDirectory()) {
                // 忽略目录
                return fallback;
            }
            in = ctx.getAssets().open(file);
            // Each pass appends only the bytes actually read, so a short final read adds no stale
            // buffer contents.
            byte[] buff = new byte[8192];// 这里可将8192简化为buff.length
            int read = 0;
            while ((read = in.read(buff)) != -1) {
                bao.write(buff, 0, read);
            }
            bao.flush();
            // An unknown charset name raises UnsupportedEncodingException, which is an IOException
            // and is caught below.
            return bao.toString(StringLookup.decode(12817));
        } catch (IOException e) {
            Logger.w(TAG, StringLookup.decode(12818), file);
        } finally {
            // Runs on every path, including the early directory return. in is still null if open
            // was never reached or failed.
            IoUtils.closeSecure(bao);
            IoUtils.closeSecure(in);
        }
        return fallback;
    }
}
