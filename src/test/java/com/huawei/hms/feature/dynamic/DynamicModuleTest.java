/*
 * Drives DynamicModule's version policies and loaders under Robolectric. ModuleHost is registered
 * at the remote authority and answers with a version and path for each module in its static map.
 * The local version goes into the app's manifest metadata under LOCAL_VERSION_PREFIX plus the
 * module name. setUp resets both each test, versions fills them and picksLocal asks a policy for
 * module info. The loader test checks which class names the two child-first loaders send to a
 * recording parent.
 */
package com.huawei.hms.feature.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.a.ChildFirstPathClassLoader;
import com.huawei.hms.feature.dynamic.a.ChildFirstDexClassLoader;
import com.huawei.hms.feature.dynamic.a.PreferHighestOrLocalPolicy;
import com.huawei.hms.feature.dynamic.a.PreferHighestOrRemotePolicy;
import com.huawei.hms.feature.dynamic.a.PreferRemotePolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import strings.StringLookup;

/** Version policies choosing a module's local or remote copy, and the child-first class loaders. */
@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {
    /** The module host's provider: version and path of each module it serves. */
    public static class ModuleHost extends ContentProvider {
        /**
         * Static, so it is shared by the registered provider and the test. setUp clears it so
         * versions do not carry over between tests.
         */
        static final Map<String, Integer> VERSIONS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The module name is the URI's last path segment. An unknown module gets a null
            // cursor, which the policies meet as having no remote copy.
            Integer version = VERSIONS.get(uri.getLastPathSegment());
            if (version == null) {
                return null;
            }
            // One row with the columns version and path. The path is /host/<module>.apk.
            MatrixCursor cursor = new MatrixCursor(new String[] {"version", "path"});
            cursor.addRow(new Object[] {version, "/host/" + uri.getLastPathSegment() + ".apk"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context ctx;
    private Bundle metaData;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ModuleHost.class, DynamicModule.REMOTE_AUTHORITY);
        ModuleHost.VERSIONS.clear();
        // The mutable package info lets the test change the installed app's metadata and source
        // path in place.
        PackageInfo info = Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        metaData = new Bundle();
        // A fresh Bundle each test, so local versions from earlier tests are gone.
        info.applicationInfo.metaData = metaData;
        info.applicationInfo.sourceDir = "/app/base.apk";
    }

    /**
     * A null remote leaves the provider map untouched, so within one test an earlier remote
     * version would remain.
     */
    private void versions(int local, Integer remote) {
        metaData.putInt(DynamicModule.LOCAL_VERSION_PREFIX + "scan", local);
        if (remote != null) {
            ModuleHost.VERSIONS.put("scan", remote);
        }
    }

    /**
     * The result counts as the local copy when it holds the LOCAL_MODULE_VERSION key.
     */
    private boolean picksLocal(DynamicModule.VersionPolicy policy) throws Exception {
        return policy.getModuleInfo(ctx, "scan").containsKey(DynamicModule.LOCAL_MODULE_VERSION);
    }

    // G7: each policy picks a copy for given versions; the module is loaded from it.
    @Test
    public void g7PoliciesPickCopyAndModuleLoads() throws Exception {
        // Local 3 beats remote 2 for both highest-version policies, while PreferRemotePolicy takes
        // the remote copy whenever one exists.
        versions(3, 2);
        assertTrue(picksLocal(new PreferHighestOrLocalPolicy()));
        assertTrue(picksLocal(new PreferHighestOrRemotePolicy()));
        assertFalse(picksLocal(new PreferRemotePolicy()));
        DynamicModule module = DynamicModule.load(ctx, new PreferHighestOrLocalPolicy(), "scan");
        // The local copy loads through ChildFirstPathClassLoader and the remote copy through
        // ChildFirstDexClassLoader.
        assertTrue(module.getClassLoader() instanceof ChildFirstPathClassLoader);
        assertSame(ctx, DynamicModuleInitializer.getContext());
        assertTrue(DynamicModule.load(ctx, new PreferRemotePolicy(), "scan").getClassLoader() instanceof ChildFirstDexClassLoader);
    }

    @Test
    public void policiesOnOtherVersions() throws Exception {
        versions(2, 3);
        assertFalse(picksLocal(new PreferHighestOrLocalPolicy()));
        // On a tie of 3 and 3, PreferHighestOrRemotePolicy takes the remote copy.
        versions(3, 3);
        assertFalse(picksLocal(new PreferHighestOrRemotePolicy()));
        // A remote version of 0 sends PreferRemotePolicy to the local copy. With both at 0, the
        // info is empty and load throws LoadingException.
        versions(2, 0);
        assertTrue(picksLocal(new PreferRemotePolicy()));
        versions(0, 0);
        assertTrue(new PreferRemotePolicy().getModuleInfo(ctx, "scan").isEmpty());
        assertThrows(DynamicModule.LoadingException.class, () -> DynamicModule.load(ctx, new PreferRemotePolicy(), "scan"));
    }

    @Test
    public void remoteFailureFallsBackOnlyToALocalCopy() throws Exception {
        // With no remote row, PreferHighestOrLocalPolicy falls back to local version 1, while
        // PreferHighestOrRemotePolicy throws.
        versions(1, null);
        assertTrue(picksLocal(new PreferHighestOrLocalPolicy()));
        assertThrows(DynamicModule.LoadingException.class, () -> new PreferHighestOrRemotePolicy().getModuleInfo(ctx, "scan"));
        // With local 0 and no remote row, even the local-preferring policy throws.
        versions(0, null);
        assertThrows(DynamicModule.LoadingException.class, () -> new PreferHighestOrLocalPolicy().getModuleInfo(ctx, "scan"));
    }

    /** A parent that records what it is asked for and gives every name one class. */
    private static class RecordingParent extends ClassLoader {
        /**
         * Every name asked for is recorded, and Object.class is returned for all of them, so the
         * child's lookups never fail outright.
         */
        final List<String> asked = new ArrayList<>();

        @Override
        protected Class<?> loadClass(String name, boolean resolve) {
            asked.add(name);
            return Object.class;
        }
    }

    @Test
    public void loadersSendPrefixedNamesToParentFirst() throws Exception {
        for (int loader = 0; loader < 2; loader++) {
            RecordingParent parent = new RecordingParent();
            // A class name carrying the prefix that the loader under test sends straight to its
            // parent.
            String prefixed = StringLookup.get(loader == 0 ? 17414 : 17432) + "Api";
            // /none.apk does not exist, so the child itself can supply no class.
            ClassLoader child = loader == 0 ? new ChildFirstPathClassLoader("/none.apk", parent) : new ChildFirstDexClassLoader("/none.apk", "/tmp", parent);
            ShadowLog.clear();
            assertSame(Object.class, child.loadClass(prefixed));
            // A prefixed name goes to the parent without any log entry.
            assertTrue(ShadowLog.getLogs().isEmpty());
            // A plain name also ends at the parent, making two requests in total.
            assertSame(Object.class, child.loadClass("module.Impl"));
            assertEquals(2, parent.asked.size());
            String warning = StringLookup.get(loader == 0 ? 17416 : 17433) + "module.Impl";
            // The last log entry is the loader's warning text followed by the class name.
            assertEquals(warning, ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
        }
    }
}
