/*
 * A dex class loader that looks in its own dex path before its parent, with names under two
 * string-table prefixes sent parent-first. DynamicModule builds it for a remote copy and puts
 * optimized output in the app's code cache directory.
 */
package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import dalvik.system.DexClassLoader;

import strings.StringLookup;

public final class ChildFirstDexClassLoader extends DexClassLoader {
    private static final String a = null;

    static {
        StringLookup.init(ChildFirstDexClassLoader.class, 584);
    }

    public ChildFirstDexClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        // The null library path adds no native library directory of this loader's own.
        super(dexPath, optimizedDirectory, null, parent);
    }

    @Override
    protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Names with either prefix use normal parent-first delegation, so those classes come from
        // the parent, not this dex path.
        if (name.startsWith(StringLookup.get(17431)) || name.startsWith(StringLookup.get(17432))) {
            return super.loadClass(name, resolve);
        }
        // Other classes are looked up in this loader's own path before the parent.
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            Log.w(a, StringLookup.get(17433).concat(name));
            // Only a ClassNotFoundException falls back to the parent, which then loads as usual.
            return super.loadClass(name, resolve);
        }
    }
}
