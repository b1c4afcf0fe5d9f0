/*
 * Picks one copy of a named module and builds a class loader on it. load asks a VersionPolicy for
 * a Bundle, which the policies build from getRemoteModuleInfo and getLocalModuleInfo. The Bundle's
 * path must be non-empty, and whether it carries the local-version key decides between a path
 * loader and a dex loader. The policies read versions with the same StringLookup ids that
 * initialise MODULE_VERSION and LOCAL_MODULE_VERSION, so those keys and the policies must stay in
 * step. After a loader is built, the context is recorded for module code through
 * DynamicModuleInitializer.
 */
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.a.ChildFirstDexClassLoader;
import com.huawei.hms.feature.dynamic.a.ChildFirstPathClassLoader;

import strings.StringLookup;

/**
 * A module whose classes come from a copy outside the app's own class path. A version policy picks
 * the copy: the local one, which the app ships in its own APK and names with its version in the
 * manifest meta-data, or the remote one, which the module host serves through its content provider
 * (version and APK path per module).
 */
public class DynamicModule {
    /**
     * Bundle key of the remote copy's version.
     */
    public static final String MODULE_VERSION = StringLookup.get(17292);
    /**
     * Bundle key of the local copy's version.
     */
    public static final String LOCAL_MODULE_VERSION = StringLookup.get(17294);
    /**
     * Bundle key of the copy's APK path.
     */
    public static final String MODULE_PATH = "module_path";
    /**
     * Authority of the module host's provider: content://AUTHORITY/module gives columns version, path.
     */
    public static final String REMOTE_AUTHORITY = "com.huawei.hms.feature.dynamic.modules";
    /**
     * Prefix of the app's meta-data entry holding the local copy's version.
     */
    public static final String LOCAL_VERSION_PREFIX = "com.huawei.hms.feature.dynamic.version.";

    private final ClassLoader classLoader;

    private DynamicModule(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Picks a copy with the policy and opens a child-first class loader on it.
     */
    public static DynamicModule load(Context context, VersionPolicy policy, String moduleName) throws LoadingException {
        // A policy's LoadingException passes straight to the caller; a policy may also return an
        // empty Bundle, which then fails the path check below.
        Bundle info = policy.getModuleInfo(context, moduleName);
        String path = info.getString(MODULE_PATH);
        if (TextUtils.isEmpty(path)) {
            throw new LoadingException("no copy of module " + moduleName);
        }
        ClassLoader parent = context.getClassLoader();
        // Key presence, not value, decides: getLocalModuleInfo always stores LOCAL_MODULE_VERSION
        // while getRemoteModuleInfo never does, so local bundles get the path loader and remote
        // ones the dex loader.
        ClassLoader loader = info.containsKey(LOCAL_MODULE_VERSION)
            ? new ChildFirstPathClassLoader(path, parent)
            : new ChildFirstDexClassLoader(path, context.getCodeCacheDir().getPath(), parent);
        // This runs only after the path check and loader creation, so a failed load leaves any
        // earlier context in place.
        DynamicModuleInitializer.initializeModule(context);
        return new DynamicModule(loader);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * The remote copy's version and path; LoadingException when the host does not serve the module.
     */
    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        Uri uri = Uri.parse("content://" + REMOTE_AUTHORITY + "/" + moduleName);
        // try-with-resources closes the cursor on every path, and only the first row is read.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new LoadingException("module host does not serve " + moduleName);
            }
            Bundle bundle = new Bundle();
            bundle.putInt(MODULE_VERSION, cursor.getInt(cursor.getColumnIndexOrThrow("version")));
            bundle.putString(MODULE_PATH, cursor.getString(cursor.getColumnIndexOrThrow("path")));
            return bundle;
        } catch (RuntimeException e) {
            throw new LoadingException("module host query failed: " + e.getMessage());
        }
    }

    /**
     * The local copy's version (0 when the app names none) and the app's APK path.
     */
    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        Bundle bundle = new Bundle();
        try {
            ApplicationInfo app = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int version = app.metaData == null ? 0 : app.metaData.getInt(LOCAL_VERSION_PREFIX + moduleName);
            bundle.putInt(LOCAL_MODULE_VERSION, version);
            // With version 0 no path is stored, so load rejects a local bundle that was chosen
            // without a version.
            if (version > 0) {
                bundle.putString(MODULE_PATH, app.sourceDir);
            }
        } catch (PackageManager.NameNotFoundException e) {
            bundle.putInt(LOCAL_MODULE_VERSION, 0);
        }
        return bundle;
    }

    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }
}
