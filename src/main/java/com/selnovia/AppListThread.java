/*
 * Fetches the app list text over HTTP on its own thread, starting itself in the constructor, and
 * decodes the body as GBK. It posts the text to SelfAppActivity's handler as a what 0 message. obj
 * is null on any error, a non-200 status or an empty body. The thread clears the activity's
 * listLoader when it is done.
 */
package com.selnovia;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class AppListThread extends Thread {
    final SelfAppActivity activity;
    boolean cancelled = false;

    public AppListThread(SelfAppActivity selfAppActivity) {
        this.activity = selfAppActivity;
        start();
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet("http://files.cnblogs.com/files/exampleuser/self_app_list.zip");
            HttpParams params = httpGet.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpResponse response = client.execute(httpGet);
            // The cancel check after the response skips reading the body.
            if (!this.cancelled && response.getStatusLine().getStatusCode() == 200) {
                String text = EntityUtils.toString(response.getEntity(), "GBK");
                if (text != null && text.length() > 0) {
                    message.obj = text;
                }
            }
        } catch (Exception e) {
        }
        client.getConnectionManager().shutdown();
        // A cancelled load posts nothing, but listLoader is cleared either way.
        if (!this.cancelled) {
            this.activity.handler.sendMessage(message);
        }
        this.activity.listLoader = null;
    }
}
