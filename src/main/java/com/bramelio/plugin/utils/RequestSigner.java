/*
 * Sends a signed form POST and returns the reply body as text.
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.ui.PayConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestSigner {

    // Posts the message with its signature, md5(message & md5(signKey)); null on any failure.
    public static String post(String url, String message) {
        HttpURLConnection connection = null;
        try {
            // Example: the message "a=1" is sent as a=1&requestSign=md5("a=1&" + md5(signKey)).
            // The signature is computed over the message before its own field is added.
            String body = message + "&requestSign="
                    + PluginTools.md5(message + "&" + PluginTools.md5(PayConfig.signKey));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as a failure, the same as a thrown exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until the stream reports -1, so the whole body is collected before it is
            // decoded.
            for (int count; (count = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, count);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
