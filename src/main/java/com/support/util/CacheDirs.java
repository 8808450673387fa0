/*
 * Picks one base folder for cached files and downloaded packages: external storage when it is
 * mounted, otherwise the app's private files directory. createDirs makes the "sdkdata/cache/" and
 * "sdkdata/apk/" folders under that base. The two getters build the same paths with the same mount
 * check, so they agree with createDirs only while the mount state stays the same.
 */
package com.support.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheDirs {

    /**
     * Each folder is checked and created on its own, so an existing cache folder does not stop the
     * apk folder from being made. mkdirs also creates the missing sdkdata parent, and its boolean
     * result is ignored.
     */
    public static void createDirs(Context context) {
        // 如果没有sdcard, 存放到data文件里
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 不存在则创建cache目录
            if (!new File(
                    Environment.getExternalStorageDirectory()
                            + "/sdkdata/cache/").exists()) {
                new File(Environment.getExternalStorageDirectory()
                        + "/sdkdata/cache/").mkdirs();
            }
            // 不存在则创建安装文件目录
            if (!new File(
                    Environment.getExternalStorageDirectory()
                            + "/sdkdata/apk/").exists()) {
                new File(Environment.getExternalStorageDirectory()
                        + "/sdkdata/apk/").mkdirs();
            }
        } else {
            // 不存在则创建cache目录
            if (!new File(context.getFilesDir()
                    + "/sdkdata/cache/").exists()) {
                new File(context.getFilesDir() + "/sdkdata/cache/")
                        .mkdirs();
            }
            // 不存在则创建安装文件目录
            if (!new File(context.getFilesDir()
                    + "/sdkdata/apk/").exists()) {
                new File(context.getFilesDir() + "/sdkdata/apk/")
                        .mkdirs();
            }

        }
    }

    /**
     * 获取cache目录
     */
    public static String getCacheDir(Context context) {
        // The returned path ends in a slash so callers can append a file name directly; for
        // example, a files directory of /data/data/app/files gives
        // /data/data/app/files/sdkdata/cache/.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory()
                    + "/sdkdata/cache/";
        } else {
            return context.getFilesDir() + "/sdkdata/cache/";
        }
    }

    /**
     * Uses the same mount test as getCacheDir, so the apk folder always sits beside the cache
     * folder under the same base.
     */
    public static String getApkDir(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory()
                    + "/sdkdata/apk/";
        } else {
            return context.getFilesDir() + "/sdkdata/apk/";
        }
    }
}
