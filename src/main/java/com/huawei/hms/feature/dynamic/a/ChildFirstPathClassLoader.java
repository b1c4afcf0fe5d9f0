/*
 * A path class loader that looks in its own path before its parent, with names under two
 * string-table prefixes sent parent-first. DynamicModule builds it for the local copy, whose path
 * is the app's own APK.
 */
package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import dalvik.system.PathClassLoader;

import strings.StringLookup;

public final class ChildFirstPathClassLoader extends PathClassLoader {
    private static final String a = null;

    static {
        StringLookup.init(ChildFirstPathClassLoader.class, 583);
    }

    public ChildFirstPathClassLoader(String dexPath, ClassLoader parent) {
        // The parent is the app's own class loader, so classes not found in the path, or under the
        // two prefixes, resolve as the app's.
        super(dexPath, parent);
    }

    @Override
    protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Names with either prefix use normal parent-first delegation, so those classes come from
        // the parent, not this path.
        if (name.startsWith(StringLookup.get(17414)) || name.startsWith(StringLookup.get(17415))) {
            return super.loadClass(name, resolve);
        }
        // Other classes are looked up in this loader's own path before the parent.
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            Log.w(a, StringLookup.get(17416).concat(name));
            // Only a ClassNotFoundException falls back to the parent, which then loads as usual.
            return super.loadClass(name, resolve);
        }
    }
}
