/*
 * Posts an AcidRequest to the secure service as JSON on a background AsyncTask and reads the whole
 * reply as an AcidResponse. The caller's callback is told before the work starts and again with
 * the parsed answer or null. One shared instance serves all calls; it holds no per-request state.
 */
package com.fentenix.pay.mobile.iapppaysecservice.service;

import android.content.Context;
import android.os.AsyncTask;

import com.fentenix.pay.mobile.iapppaysecservice.callback.ResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.request.AcidRequest;
import com.fentenix.pay.mobile.protocol.response.AcidResponse;
import com.fentenix.pay.mobile.protocol.response.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// Sends a request to the secure service in the background and hands its answer to the callback
public final class SecureServiceClient {
    private static final String URL = "http://stats.example:6690/acid";
    private static final SecureServiceClient INSTANCE = new SecureServiceClient();

    public static SecureServiceClient getInstance() {
        return INSTANCE;
    }

    /**
     * Each call starts a new AsyncTask. The task runs onPreExecute on the calling thread before
     * the network work and onPostExecute on the main thread, so the callback can touch views.
     */
    public void sendRequest(Context context, final AcidRequest request, final ResultCallback callback) {
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            protected BaseResponse doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
                    // Enabling output turns the connection into a POST that carries the JSON body.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(request.toJson().toString().getBytes("UTF-8"));
                    out.close();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // An HTTP error status makes getInputStream throw, so the callback then gets
                    // null, as it does for a network or JSON failure.
                    InputStream in = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, count);
                    }
                    // Every reply is read as an AcidResponse; a body without resultcode gets code
                    // -1.
                    return new AcidResponse(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    Logger.debug(e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(BaseResponse response) {
                callback.onPostExeute(response);
            }
        }.execute();
    }
}
