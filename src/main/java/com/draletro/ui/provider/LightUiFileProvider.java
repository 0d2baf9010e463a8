/*
 * A ContentProvider shell that forwards every provider call to a FileProvider loaded by
 * reflection, so it works with either the AndroidX or the support-library FileProvider.
 * resolveFileProvider looks up the class and its static getUriForFile once per process and caches
 * both in static volatile fields. delegate() then creates one FileProvider per provider instance
 * on first use. The static getUriForFile lets callers build content URIs without a compile-time
 * dependency on either library.
 */
package com.draletro.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;

public class LightUiFileProvider extends ContentProvider {

    /**
     * Class names tried in this order: AndroidX first, then the support library.
     */
    private static final String ANDROIDX_FILE_PROVIDER = "androidx.core.content.FileProvider";
    private static final String SUPPORT_FILE_PROVIDER = "android.support.v4.content.FileProvider";

    private static final String TAG = "LightUiFileProvider";

    /**
     * Loaded FileProvider class, or null when neither name loads.
     */
    private static volatile Class<?> sFileProviderClass;
    private static volatile Method sGetUriForFile;
    /**
     * Written last under the lock, so a reader that sees true also sees the class and method
     * fields; a failed lookup is not retried.
     */
    private static volatile boolean sResolved;

    /**
     * Per-instance FileProvider created on first use by delegate().
     */
    private ContentProvider mDelegate;


    @Override
    public boolean onCreate() {
        // Does no work; the delegate is created in attachInfo.
        return true;
    }


    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Creates the delegate and passes it this provider's info, from which FileProvider reads
        // its authority and path configuration.
        delegate().attachInfo(context, info);
    }

    /**
     * This and each following override pass their arguments unchanged to the delegate and return
     * its result.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return delegate().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return delegate().getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate().insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate().delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate().update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate().openFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return delegate().openAssetFile(uri, mode);
    }


    /**
     * Throws IllegalStateException when no FileProvider class or method was found, and otherwise
     * invokes the static FileProvider.getUriForFile reflectively.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        resolveFileProvider(context);
        if (sGetUriForFile == null) {
            throw new IllegalStateException("FileProvider not found: neither androidx.core.content.FileProvider nor android.support.v4.content.FileProvider");
        }
        try {
            // The receiver is null because getUriForFile is static.
            return (Uri) sGetUriForFile.invoke(null, context, authority, file);
        } catch (Exception e) {
            // Reflection wraps the real error in InvocationTargetException, so the cause is
            // unwrapped. An unchecked cause, such as FileProvider's IllegalArgumentException for a
            // file outside its roots, is rethrown as is; any other cause is wrapped in a
            // RuntimeException.
            Throwable cause = e;
            if (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException("FileProvider.getUriForFile failed", cause);
        }
    }

    /**
     * Builds the delegate through its public no-arg constructor and keeps it for later calls.
     */
    private ContentProvider delegate() {
        if (mDelegate == null) {
            resolveFileProvider(getContext());
            if (sFileProviderClass == null) {
                throw new IllegalStateException("FileProvider not found: neither androidx.core.content.FileProvider nor android.support.v4.content.FileProvider");
            }
            try {
                mDelegate = (ContentProvider) sFileProviderClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Failed to instantiate FileProvider " + sFileProviderClass.getName(), e);
            }
        }
        return mDelegate;
    }


    /**
     * Double-checked locking: the unlocked read skips the lock once resolution is done, and the
     * second read stops a thread that waited on the lock from resolving again.
     */
    private static void resolveFileProvider(Context context) {
        if (sResolved) {
            return;
        }
        synchronized (LightUiFileProvider.class) {
            if (sResolved) {
                return;
            }
            // Loaders are tried in order: the context's, this class's, then the thread's context
            // loader.
            ClassLoader[] loaders = collectClassLoaders(context);

            // 1. androidx 优先
            Class<?> clazz = loadClass(ANDROIDX_FILE_PROVIDER, loaders);
            // 2. 备用名称再试一次
            if (clazz == null) {
                clazz = loadClass(SUPPORT_FILE_PROVIDER, loaders);
            }

            sFileProviderClass = clazz;

            if (clazz != null) {
                VIULogger.water(Log.DEBUG, TAG, "use FileProvider " + clazz.getName());
                try {
                    // getMethod finds public methods only, which matches the public static
                    // getUriForFile(Context, String, File).
                    Method m = clazz.getMethod("getUriForFile", Context.class, String.class, File.class);
                    sGetUriForFile = m;
                } catch (NoSuchMethodException e) {
                    VIULogger.water(Log.ERROR, TAG, "getUriForFile not found: " + e.getMessage());
                }
            } else {
                VIULogger.water(Log.ERROR, TAG, "FileProvider class not found in host");
            }
            // Set even when nothing was found, so a missing FileProvider is logged once and later
            // calls fail fast on the null fields.
            sResolved = true;
        }
    }

    private static ClassLoader[] collectClassLoaders(Context context) {
        // A null context leaves a null slot, which loadClass skips.
        return new ClassLoader[]{
                context != null ? context.getClassLoader() : null,
                LightUiFileProvider.class.getClassLoader(),
                Thread.currentThread().getContextClassLoader()
        };
    }


    private static Class<?> loadClass(String name, ClassLoader[] loaders) {
        // 1) 宿主 ClassLoader 优先
        if (loaders != null) {
            for (ClassLoader cl : loaders) {
                if (cl == null) {
                    continue;
                }
                try {
                    // initialize=false loads the class without running its static initializers;
                    // the first loader that succeeds wins, and a failure moves on to the next one.
                    return Class.forName(name, false, cl);
                } catch (Throwable ignored) {
                }
            }
        }

        // 2) Class.forName 兜底
        try {
            // Null is returned only after every loader and this fallback have failed.
            return Class.forName(name);
        } catch (Throwable ignored) {
        }
        return null;
    }


}
