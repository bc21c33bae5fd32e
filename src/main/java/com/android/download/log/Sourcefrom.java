/*
 * Holds two process-wide flags as mutable static fields, read through static getters; nothing here
 * sets them.
 */
package com.android.download.log;

/**
 * 安装来源
 */
public class Sourcefrom {
    public static boolean restricted;
    public static boolean enabled;

    public static boolean isRestricted() {
        return restricted;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
