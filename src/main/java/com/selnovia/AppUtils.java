package com.selnovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared helpers: the app's folders on external storage, the status bar height, short toasts,
 * colour alpha and sharing the installed package.
 */
public final class AppUtils {
    /** Exported packages and downloaded apps; ends with '/'. */
    static final String backupDir = Environment.getExternalStorageDirectory() + "/selnovia/backup/";
    /** Holds one empty file "~<package>" per chosen app, whose notifications flash; ends with '/'. */
    static final String shanCallDir = Environment.getExternalStorageDirectory() + "/selnovia/shan/";

    /**
     * Height in pixels of the system status bar, or 0 when the system does not define it.
     */
    static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The colour with its alpha byte replaced, e.g. (0xdd41dc65, 0x80) gives 0x8041dc65.
     */
    static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }

    /**
     * Copies the installed package to backupDir + label + ".apk" and offers it in the system share
     * sheet. Any failure (no storage, unreadable package, no app to share with) shows a toast.
     */
    static void exportApk(Activity activity, String label) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(backupDir);
            // Result ignored: if the folder cannot be made, FileOutputStream throws and the toast
            // shows.
            dir.mkdirs();
            // The label is the file name as is; sharing the same label again overwrites the
            // earlier copy.
            File apk = new File(dir, label + ".apk");
            in = new FileInputStream(activity.getApplicationInfo().sourceDir);
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Closed before sharing so the copy is complete, and nulled so finally does not close
            // it again.
            out.close();
            out = null;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("application/vnd.android.package-archive");
            // A file Uri of the copy in backupDir.
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
            activity.startActivity(Intent.createChooser(send, "分享" + label));
        } catch (Exception e) {
            showShortToast(activity.getApplicationContext(), "分享失败");
        } finally {
            // Close errors are ignored, since the share has already been offered or has failed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
