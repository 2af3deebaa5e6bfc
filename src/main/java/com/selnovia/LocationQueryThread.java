/*
 * A background thread asks a remote service for the region of a number segment and posts the
 * outcome to the owner's handler. The constructor registers the thread as owner.task and starts it
 * at once. run() makes one HTTP GET, pulls province and city out of the JSONP reply by string
 * search, and sends a Message with a what of 1 (found, text under "result"), 0 (reply lacks either
 * field) or -1 (a non-200 status or an exception). Each message sent also carries the queried
 * "number".
 */
package com.selnovia;

import android.os.Bundle;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class LocationQueryThread extends Thread {
    /**
     * LookupWorker.cancel sets this flag. It is read only after the request returns and before
     * sending, so cancelling cannot interrupt a pending request but drops its reply.
     */
    boolean cancelled;
    final LookupWorker owner;
    String number;

    public LocationQueryThread(LookupWorker owner, String number) {
        super();
        this.owner = owner;
        this.number = number;
        // Recorded before it runs, so the clearing in run()'s finally cannot come first.
        owner.task = this;
        this.start();
    }

    @Override
    public final void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // QueryClickListener passes the first seven characters of a normalized number here,
            // and they are appended as-is.
            String url = "http://v.showji.com/Locating/showji.com2016234999234.aspx?m=" + this.number + "&output=json&callback=querycallback&timestamp=" + System.currentTimeMillis();
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpParams httpParams = httpGet.getParams();
                // The request allows up to 10 s to connect and 5 s between reads; a timeout throws
                // and is reported as -1.
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                HttpResponse httpResponse = client.execute(httpGet);
                if (this.cancelled) {
                    return;
                }
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (result != null && result.length() > 0) {
                        String province = "";
                        String city = "";
                        // pull the province and city values out of the JSONP text
                        int idx = result.indexOf("Province\":\"");
                        // For example, a reply holding "Province":"P", ... "City":"C" gives
                        // province P and city C. The City key is searched only after the province
                        // value, and an empty value (a closing quote right away) leaves that field
                        // blank.
                        if (idx > 0) {
                            String substr = result.substring(idx + "Province\":\"".length());
                            int endIdx = substr.indexOf("\"");
                            if (endIdx > 0) {
                                province = substr.substring(0, endIdx);
                                idx = substr.indexOf("City\":\"");
                                if (idx > 0) {
                                    substr = substr.substring(idx + "City\":\"".length());
                                    endIdx = substr.indexOf("\"");
                                    if (endIdx > 0) {
                                        city = substr.substring(0, endIdx);
                                    }
                                }
                            }
                        }
                        // Both fields must be non-empty; a reply with only one of them counts as
                        // no data (0).
                        if (province.length() > 0 && city.length() > 0) {
                            msg.what = 1;
                            // municipalities are reported by province name alone
                            if (!province.equals("\u5317\u4eac") && !province.equals("\u4e0a\u6d77") && !province.equals("\u5929\u6d25") && !province.equals("\u91cd\u5e86")) {
                                // For example, province P with city C yields "P.C".
                                bundle.putString("result", province + "." + city);
                            } else {
                                bundle.putString("result", province);
                            }
                        } else {
                            msg.what = 0;
                        }
                    } else {
                        msg.what = 0;
                    }
                } else {
                    msg.what = -1;
                }
            }
            catch (Exception ex) {
                msg.what = -1;
            }
            // Nothing is sent after a cancel or when the worker's handler has been cleared.
            if (this.cancelled || this.owner.handler == null) {
                return;
            }
            bundle.putString("number", this.number);
            msg.setData(bundle);
            this.owner.handler.sendMessage(msg);
            return;
        }
        catch (Exception ex) {
            return;
        }
        finally {
            // The finally block runs on every path, including the early returns. It shuts down the
            // client and clears owner.task, which lets LookupWorker.start launch a new thread.
            client.getConnectionManager().shutdown();
            this.owner.task = null;
        }
    }
}
