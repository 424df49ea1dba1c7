/*
 * Sends a JSON request string by POST to a fixed base URL and wraps the reply in an HttpPkg.
 * httpPost picks the route with isWap: on Wi-Fi it writes the body as UTF-8 bytes through
 * getConnection, then reads the reply with getHttpContent and getStreamString; otherwise it posts
 * through the Apache HttpClient in postByHttpClient. Both routes leave their connection or
 * response in instance fields, and httpPost then reads the Body-Sign header from those fields, so
 * one instance must not run two requests at once. Any failure ends with a null result.
 */
package com.fentenix.mpay.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.mpay.main.SdkMain;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnectWrapper
{

    public static final String TAG = "HTTP_CONNECT_WRAPPER";
    public static final int HTTP_CONNECT_TIMEOUT = 20000;// http连接超时
    public static final int HTTP_READ_TIMEOUT = 20000;// 读超时
    private HttpURLConnection httpConn;
    private InputStream is;
    /**
     * Static, and assigned by each httpPost call; getConnection reads it, so getConnection only
     * builds a valid URL after httpPost has set it.
     */
    private static String baseUrl;
    private HttpPkg mHttpPkg;
    private HttpClient httpClient;
    private HttpPost httpPost;
    private HttpResponse httpResponse;

    public HttpConnectWrapper()
    {
        httpConn = null;
        is = null;
        mHttpPkg = null;
        httpClient = null;
        httpPost = null;
        httpResponse = null;
    }

    /**
     * Builds and sends a POST: the URL is baseUrl + path unless a full URL is passed as the first
     * varargs element. The body is written and its stream closed here, so the returned connection
     * only waits to be read. On any exception the error is logged and the connection is still
     * returned, which may be null or only partly configured.
     */
    private HttpURLConnection getConnection(String path,
            Hashtable hashtable, byte[] body, String... fullUrl)
    {
        OutputStream outputstream = null;
        String url = baseUrl + path;
        if (fullUrl != null && fullUrl.length > 0)
        {
            url = fullUrl[0];
        }
        HttpURLConnection httpurlconnection = null;
        try
        {
            if (isWap())
            {
                Proxy proxy;
                proxy = new Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(android.net.Proxy
                                .getDefaultHost(),
                                android.net.Proxy.getDefaultPort()));
                httpurlconnection = (HttpURLConnection) (new URL(url))
                        .openConnection(proxy);
            }
            else
            {
                httpurlconnection = (HttpURLConnection) (new URL(url))
                        .openConnection();
            }
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setRequestMethod("POST"); // 设置请求方法为POST
            httpurlconnection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            httpurlconnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);// conn连接超时
            httpurlconnection.setReadTimeout(HTTP_READ_TIMEOUT);// 读超时
            // Only the table's values are used: each one is set as the Body-Sign header, and
            // setRequestProperty replaces the previous value, so with several entries the last one
            // enumerated remains.
            if (hashtable != null)
            {
                Enumeration enumeration = hashtable.keys();
                while (enumeration.hasMoreElements())
                {
                    httpurlconnection.setRequestProperty("Body-Sign",
                            (String) hashtable.get(enumeration.nextElement()));
                }

            }
            if (body != null)
            {
                httpurlconnection.setRequestProperty("Content-Length",
                        Integer.toString(body.length));

                outputstream = httpurlconnection
                        .getOutputStream();
                outputstream.write(body, 0, body.length);
            }
        }
        catch (Exception exception)
        {
            Logger.d(exception.toString());
            exception.printStackTrace();
        }
        finally
        {
            if (outputstream != null)
                try
                {
                    outputstream.close();
                }
                catch (IOException ioexception1)
                {
                    Logger.d(ioexception1.toString());
                }
        }
        return httpurlconnection;
    }

    /**
     * Reads the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
     * comes back as "ab"; returns null for a null stream or on a read error.
     */
    public static String getStreamString(InputStream inputstream)
    {
        BufferedReader bufferedreader = null;
        if (inputstream != null)
            try
            {
                bufferedreader = new BufferedReader(new InputStreamReader(
                        inputstream, "UTF-8"));
                StringBuffer stringbuffer = new StringBuffer();
                do
                {
                    String line = bufferedreader.readLine();
                    if (line != null)
                    {
                        stringbuffer.append(line);
                    }
                    else
                    {
                        bufferedreader.close();
                        return stringbuffer.toString();
                    }
                } while (true);
            }
            catch (Exception exception1)
            {
                Logger.d(exception1.toString());
            }
        return null;
    }

    public static void isLegalHttpUrl(String url)
    {
        Logger.c("url===>" + url);
        if (url.indexOf("://") == -1)
            throw new IllegalArgumentException(url + " is not an right http url,no '://'");
        if (!url.startsWith("http"))
            throw new IllegalArgumentException(url + " is not an right http url,no \"http\"");
        else
            return;
    }

    /**
     * Treats every non-Wi-Fi state as WAP, including having no active network at all; requires
     * SdkMain's appContext to be set.
     */
    private boolean isWap()
    {
        ConnectivityManager connectivitymanager = (ConnectivityManager) SdkMain
                .getInstance().appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkinfo = connectivitymanager
                .getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        return true;
    }

    /**
     * Apache route, used when isWap is true: it sends the body as a UTF-8 JSON entity with 20 s
     * timeouts and returns the reply text only for HTTP 200, otherwise null. The response is kept
     * in httpResponse so httpPost can read its Body-Sign header afterwards. Any exception is
     * rethrown as a RuntimeException.
     */
    private String postByHttpClient(String url, String body, Hashtable hashtable)
    {
        String answer = null;
        Logger.c("url===>" + url);
        httpPost = new HttpPost(url);
        HttpParams httpparams = new BasicHttpParams();
        httpparams.setParameter("charset", "UTF-8");
        HttpConnectionParams.setConnectionTimeout(httpparams, HTTP_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpparams, HTTP_READ_TIMEOUT);
        httpClient = new DefaultHttpClient(httpparams);
        try
        {
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.addHeader("charset", "UTF-8");
            httpPost.setEntity(new StringEntity(body, "UTF-8"));
            if (hashtable != null)
            {
                for (Enumeration enumeration = hashtable.keys(); enumeration
                        .hasMoreElements(); )
                {
                    httpPost.setHeader("Body-Sign", (String) hashtable.get(enumeration.nextElement()));
                }

            }
            httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
                answer = EntityUtils.toString(httpResponse.getEntity());
            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception exception)
        {
            Logger.d(exception.toString());
            throw new RuntimeException(exception);
        }
        return answer;
    }

    /**
     * Accepts only 200 and 302; any other code becomes an IOException. On failure the stream field
     * is closed and cleared before the exception is rethrown.
     */
    public InputStream getHttpContent(HttpURLConnection httpurlconnection)
            throws IOException
    {
        int statusCode = -1;
        try
        {
            statusCode = httpurlconnection.getResponseCode();
            switch (statusCode)
            {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    break;

                default:
                    throw new IOException("connecting to the server error occurs,response code = " + statusCode);
            }
            is = httpurlconnection.getInputStream();
        }
        catch (IOException ioexception1)
        {
            Logger.d(ioexception1.toString());
            try
            {
                if (is != null)
                    is.close();
                is = null;
            }
            catch (Exception exception1)
            {
                Logger.d(ioexception1.toString());
            }
            throw ioexception1;
        }
        return is;
    }

    /**
     * Returns null on every failure, because all exceptions, including the RuntimeException from
     * postByHttpClient, are caught below and clear mHttpPkg.
     */
    public HttpPkg httpPost(String path, String json, Hashtable hashtable,
            int commandID) throws IOException
    {
        HttpPkg httppkg = null;
        InputStream inputstream = null;
        String answer = null;
        boolean wap = isWap();
        baseUrl = "http://gateway.example:8084/";

        isLegalHttpUrl(baseUrl + path);

        try
        {
            if (wap)
            {
                answer = postByHttpClient(baseUrl + path, json, hashtable);
            }
            else
            {
                // Sends the JSON text as UTF-8 bytes with Content-Type application/octet-stream,
                // while the Apache route sends the same text as application/json.
                httpConn = getConnection(path, hashtable, json.getBytes("UTF-8"));
                inputstream = getHttpContent(httpConn);
                if (httpConn == null)
                    return httppkg;
                answer = getStreamString(inputstream);
                Logger.c("返回的数据：" + answer);
            }
            MsgBaseResponse msgbaseresponse = new MsgBaseResponse();
            msgbaseresponse.parseJson(answer);
            // A reply whose CommandID is 32768 is wrapped without a signature and tagged with that
            // ID, which makes HttpPkg.checkBodySign return false for it.
            if (msgbaseresponse.CommandID == 32768)
            {
                // query responses are returned directly, without a body signature
                httppkg = new HttpPkg(answer);
                httppkg.setCommandID(32768);
                return httppkg;
            }
            // The signature comes from whichever object the chosen route stored: httpResponse for
            // the Apache route, httpConn otherwise. If the header is missing on the Apache route,
            // the lookup throws and the method falls into the catch and returns null.
            String bodySign;
            if (wap)
                bodySign = httpResponse.getHeaders("Body-Sign")[0].getValue();
            else
                bodySign = httpConn.getHeaderField("Body-Sign");
            mHttpPkg = new HttpPkg(bodySign, answer);
        }
        catch (Exception exception)
        {
            Logger.d(exception.toString());
            // Disconnects and clears the connection and clears mHttpPkg, so the method returns
            // null rather than a package left over from an earlier call.
            try
            {
                if (httpConn != null)
                    httpConn.disconnect();
            }
            catch (Exception exception1)
            {
                Logger.d(exception.toString());
            }
            finally
            {
                if (httpConn != null)
                    httpConn.disconnect();
                httpConn = null;
                mHttpPkg = null;
            }
        }
        httppkg = mHttpPkg;
        return httppkg;

    }

}
