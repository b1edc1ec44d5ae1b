/*
 * Copies the app's database file to the root of external storage, and copies it back for restore.
 * On Android 6 and later both directions first check the storage write permission. If the
 * permission is missing, they only request it, using code 1 for backup and 2 for restore, and copy
 * nothing on that call. copyFile does the work and reports the result in a Toast.
 */
package com.telrezo.bdrmd.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.telrezo.bdrmd.activity.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 备份数据的工具类
 */
public class BackupUtil {

    /**
     * Computed once when the class loads: the external storage root, then a slash, then the
     * database file name.
     */
    public static String externalBackupPath = Environment.getExternalStorageDirectory().getPath() +
            "/" + MainActivity.databaseName;

    public static void backup(Context context) {
        //动态获取SDCARD写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only the permission prompt happens on this call, so no file is copied until
                // backup is called again after the permission is granted.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            else copyFile(internalDbPath(context), externalBackupPath, context, 1);
        } else copyFile(internalDbPath(context), externalBackupPath, context, 1);
    }

    /**
     * Restore overwrites the live database file in place, which is why the success message asks
     * for a restart.
     */
    public static void restore(Context context) {
        //动态获取SDCARD写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
            else copyFile(externalBackupPath, internalDbPath(context), context, 2);
        } else copyFile(externalBackupPath, internalDbPath(context), context, 2);
    }

    /**
     * 应用打开的数据库文件
     */
    public static String internalDbPath(Context context) {
        // This is the file Android opens for the database name MainActivity uses, so backup and
        // restore act on the live data.
        return context.getDatabasePath(MainActivity.databaseName).getPath();
    }

    /**
     * flag 1 gives the backup success message; any other value gives the restore message. Every
     * failure is caught and shown rather than thrown.
     */
    public static void copyFile(String oldPath, String newPath, Context context, int flag) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int byteRead = 0;
            // The source is opened first, so if it is missing the exception fires before the
            // target is opened and truncated, and the target stays intact.
            inputStream = new FileInputStream(oldPath);//读入原文件
            // false means an existing target is overwritten from the start, not appended to.
            outputStream = new FileOutputStream(newPath, false);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the file; a 2500-byte
            // file is written as 1024, 1024 and 452 bytes.
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
            if (flag == 1)
                Toast.makeText(context, "备份成功", Toast.LENGTH_SHORT).show();
            else Toast.makeText(context, "恢复成功,请重启", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // The message of any exception, such as a missing file or denied access, is shown
            // after the failure text.
            Toast.makeText(context, "操作失败" + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // ignore.
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // ignore.
                }
            }
        }
    }

}
