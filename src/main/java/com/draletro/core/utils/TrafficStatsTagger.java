/*
 * Attributes network traffic to a given uid and the fixed tag 0x0FFFFF01 for Android traffic
 * accounting. On API 28 and later it uses public TrafficStats calls; below that it reaches the
 * hidden NetworkManagementSocketTagger class by reflection. setThreadStats and clearThreadStats
 * bracket work on the current thread. tagSocket and untagSocket wrap a raw descriptor number and
 * apply the thread's current uid and tag to that socket, so they belong between those two calls.
 * Every method catches all exceptions and reports failure as false, or silently in
 * clearThreadStats.
 */
package com.draletro.core.utils;

import android.net.TrafficStats;
import android.os.Build;

import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TrafficStatsTagger {
    /**
     * A uid of 0 returns false before any state is touched; otherwise the result is true only if
     * both the uid and tag calls complete.
     */
    public static boolean setThreadStats(int uid) {
        if (uid == 0) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                TrafficStats.setThreadStatsUid(uid);
                TrafficStats.setThreadStatsTag(0x0FFFFF01);
            } else {
                // The static methods of the hidden class are invoked with a null receiver.
                Class<?> clazz = Class.forName("com.android.server.NetworkManagementSocketTagger");
                Method m1 = clazz.getMethod("setThreadSocketStatsUid", int.class);
                m1.invoke(null, uid);
                Method m2 = clazz.getMethod("setThreadSocketStatsTag", int.class);
                m2.invoke(null, 0x0FFFFF01);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The reflective branch resets with -1 for both values, while API 28 and later use the
     * dedicated clear calls; because failures are swallowed, callers cannot tell whether the reset
     * happened.
     */
    public static void clearThreadStats() {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                TrafficStats.clearThreadStatsUid();
                TrafficStats.clearThreadStatsTag();
            } else {
                Class<?> clazz = Class.forName("com.android.server.NetworkManagementSocketTagger");
                Method m1 = clazz.getMethod("setThreadSocketStatsUid", int.class);
                m1.invoke(null, -1);
                Method m2 = clazz.getMethod("setThreadSocketStatsTag", int.class);
                m2.invoke(null, -1);
            }
        } catch (Exception e) {
        }
    }

    public static boolean tagSocket(int fd) {
        try {
            // FileDescriptor offers no public int constructor, so the private one is made
            // accessible to wrap the number; for example, fd 42 becomes a FileDescriptor for
            // descriptor 42, and this method never closes it.
            Constructor<FileDescriptor> ctor = FileDescriptor.class.getDeclaredConstructor(int.class);
            ctor.setAccessible(true);
            FileDescriptor mFd = ctor.newInstance(fd);
            if (Build.VERSION.SDK_INT >= 28) {
                TrafficStats.tagFileDescriptor(mFd);
            } else {
                Class<?> clazz = Class.forName("com.android.server.NetworkManagementSocketTagger");
                // Below 28, tagging goes through an instance held in the static field tagger, so
                // tag is looked up on that object's class and invoked on it.
                Field field = clazz.getDeclaredField("tagger");
                field.setAccessible(true);
                Object tagger = field.get(null);
                Method m = tagger.getClass().getMethod("tag", FileDescriptor.class);
                m.invoke(tagger, mFd);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mirrors tagSocket but calls untag; returns true only if every step finishes without
     * throwing.
     */
    public static boolean untagSocket(int fd) {
        try {
            Constructor<FileDescriptor> ctor = FileDescriptor.class.getDeclaredConstructor(int.class);
            ctor.setAccessible(true);
            FileDescriptor mFd = ctor.newInstance(fd);
            if (Build.VERSION.SDK_INT >= 28) {
                TrafficStats.untagFileDescriptor(mFd);
            } else {
                Class<?> clazz = Class.forName("com.android.server.NetworkManagementSocketTagger");
                Field field = clazz.getDeclaredField("tagger");
                field.setAccessible(true);
                Object tagger = field.get(null);
                Method m = tagger.getClass().getMethod("untag", FileDescriptor.class);
                m.invoke(tagger, mFd);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
