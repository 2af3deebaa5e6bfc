/*
 * Downloads one file, either an icon or an APK, on its own thread into
 * SelfAppActivity.appDirPrefix, and reports back through the activity's handler. The thread starts
 * itself in the constructor. The final message has what 1 for an icon or 2 for an APK, arg1 1 on
 * success or 0 on failure, obj set to the file name on success, and arg2 set to the list position.
 * APK downloads also post progress messages with arg1 2 and the percent in arg2. Setting cancelled
 * from another thread stops the read loop, deletes the partial file and suppresses the final
 * message.
 */
package com.selnovia;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class AppDownloadThread extends Thread {
    final SelfAppActivity activity;
    String fileName;
    boolean isIcon;
    int position;
    int progress;
    String url;
    /**
     * Set by UI listeners while this thread reads it. Once it is true, the final message is never
     * sent.
     */
    boolean cancelled = false;

    public AppDownloadThread(SelfAppActivity activity, int position, String url, String fileName, boolean isIcon) {
        this.activity = activity;
        this.position = position;
        this.url = url;
        this.fileName = fileName;
        this.isIcon = isIcon;
        // Starts the thread at once, so every field must already be assigned above this call.
        start();
    }

    @Override
    public final void run() {
        Message message = new Message();
        if (this.isIcon) {
            message.what = 1;
        } else {
            message.what = 2;
        }
        try {
            long startTime = System.currentTimeMillis();
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            // A cancel that arrived during the connect skips writing entirely, and the message is
            // then dropped below.
            if (!this.cancelled) {
                File dir = new File(SelfAppActivity.appDirPrefix);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File target = new File(SelfAppActivity.appDirPrefix + this.fileName);
                // Rejects names that resolve outside the download directory, such as one
                // containing "../", because its canonical parent differs from dir. The IOException
                // falls into the catch and reports arg1 0.
                if (!dir.getCanonicalFile().equals(target.getCanonicalFile().getParentFile())) {
                    throw new IOException("Invalid file name: " + this.fileName);
                }
                // An older file with the same name is removed before the new one is written.
                if (target.exists()) {
                    target.delete();
                }
                int contentLength = httpURLConnection.getContentLength();
                FileOutputStream fileOutputStream = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int downloaded = 0;
                while (!this.cancelled) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    if (!this.isIcon) {
                        downloaded += read;
                        // For example, 30,720 of 102,400 bytes gives 0.3 * 100 = 30 percent.
                        int percent = (int) (downloaded * 1.0f / contentLength * 100.0f);
                        // Progress is capped at 99, so progress messages never report completion;
                        // only the final arg1 1 message marks the end.
                        if (percent >= 100) {
                            percent = 99;
                        }
                        // Only increases are posted, so the handler gets at most one message per
                        // whole percent.
                        if (percent > this.progress) {
                            this.progress = percent;
                            Message message2 = new Message();
                            message2.what = 2;
                            message2.arg1 = 2;
                            message2.arg2 = this.progress;
                            this.activity.handler.sendMessage(message2);
                        }
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                // A cancel during the loop leaves a partial file, which is removed here.
                if (this.cancelled) {
                    target.delete();
                }
                message.arg1 = 1;
                message.obj = this.fileName;
                // keep each download visible for at least 100 ms
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < 100) {
                    Thread.sleep(100 - elapsed);
                }
            }
        } catch (Exception e) {
            // Any failure, from the network or from the name check, leaves arg1 at 0.
            message.arg1 = 0;
        }
        // cleared before the message is sent: the handler starts the next icon only when iconDownloadTask is null
        if (this.isIcon) {
            this.activity.iconDownloadTask = null;
        } else {
            this.activity.apkDownloadTask = null;
        }
        // A cancelled download sends nothing, so the activity never hears from a task it dropped.
        if (!this.cancelled) {
            message.arg2 = this.position;
            this.activity.handler.sendMessage(message);
        }
    }
}
