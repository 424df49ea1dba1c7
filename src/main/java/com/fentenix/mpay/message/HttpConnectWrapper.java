package com.fentenix.mpay.message;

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

    private HttpURLConnection getConnection(String s,
            Hashtable hashtable, byte abyte0[], String... s1)
    {
        OutputStream outputstream = null;
        String s2 = (new StringBuilder(String.valueOf(baseUrl))).append(s)
                .toString();
        if (s1 != null && s1.length > 0)
        {
            s2 = s1[0];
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
                httpurlconnection = (HttpURLConnection) (new URL(s2))
                        .openConnection(proxy);
            }
            else
            {
                httpurlconnection = (HttpURLConnection) (new URL(s2))
                        .openConnection();
            }
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setRequestMethod("POST"); // 设置请求方法为POST
            httpurlconnection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            httpurlconnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);// conn连接超时
            httpurlconnection.setReadTimeout(HTTP_READ_TIMEOUT);// 读超时
            if (hashtable != null)
            {
                Enumeration enumeration = hashtable.keys();
                while (enumeration.hasMoreElements())
                {
                    httpurlconnection.setRequestProperty("Body-Sign",
                            (String) hashtable.get((String) enumeration.nextElement()));
                }

            }
            if (abyte0 != null)
            {
                httpurlconnection.setRequestProperty("Content-Length",
                        Integer.toString(abyte0.length));

                outputstream = httpurlconnection
                        .getOutputStream();
                outputstream.write(abyte0, 0, abyte0.length);
            }
        }
        catch (Exception exception)
        {
            exception.toString();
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
                    ioexception1.toString();
                    Logger.d(ioexception1.toString());
                }
        }
        return httpurlconnection;
    }

    public static String getStreamString(InputStream inputstream)
    {
        BufferedReader bufferedreader = null;
        if (inputstream != null)
            try
            {
                bufferedreader = new BufferedReader(new InputStreamReader(
                        inputstream, "UTF-8"));
                StringBuffer stringbuffer = new StringBuffer();
                String s = new String("");
                do
                {
                    String s1 = bufferedreader.readLine();
                    if (s1 != null)
                    {
                        stringbuffer.append(s1);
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
                exception1.toString();
                Logger.d(exception1.toString());
            }
        return null;
    }

    public static void isLegalHttpUrl(String s)
    {
        Logger.c((new StringBuilder("url===>"))
                .append(s).toString());
        if (s.indexOf("://") == -1)
            throw new IllegalArgumentException((new StringBuilder(String.valueOf(s)))
                    .append(" is not an right http url,no '://'")
                    .toString());
        if (!s.startsWith("http"))
            throw new IllegalArgumentException(
                    (new StringBuilder(String.valueOf(s)))
                            .append(" is not an right http url,no \"http\"")
                            .toString());
        else
            return;
    }

    private boolean isWap()
    {
        ConnectivityManager connectivitymanager = (ConnectivityManager) SdkMain
                .getInstance().appContext
                .getSystemService("connectivity");
        android.net.NetworkInfo networkinfo = connectivitymanager
                .getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.getType() == 1)
            return false;
        return true;
    }

    private String postByHttpClient(String s, String s1, Hashtable hashtable)
    {
        String s2 = null;
        Logger.c((new StringBuilder("url===>"))
                .append(s).toString());
        httpPost = new HttpPost(s);
        HttpParams httpparams = new BasicHttpParams();
        httpparams.setParameter("charset", "UTF-8");
        HttpConnectionParams.setConnectionTimeout(httpparams, 20000);
        HttpConnectionParams.setSoTimeout(httpparams, 20000);
        httpClient = new DefaultHttpClient(httpparams);
        try
        {
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.addHeader("charset", "UTF-8");
            httpPost.setEntity(new StringEntity(s1.toString(), "UTF-8"));
            if (hashtable != null)
            {
                for (Enumeration enumeration = hashtable.keys(); enumeration
                        .hasMoreElements(); httpPost.setHeader("Body-Sign", s1))
                {
                    String s3 = (String) enumeration.nextElement();
                    s1 = (String) hashtable.get(s3);
                }

            }
            httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
                s2 = EntityUtils.toString(httpResponse.getEntity());
            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception exception)
        {
            exception.toString();
            Logger.d(exception.toString());
            throw new RuntimeException(exception);
        }
        return s2;
    }

    public InputStream getHttpContent(HttpURLConnection httpurlconnection)
            throws IOException
    {
        int statusCode = -1;
        try
        {
            statusCode = httpurlconnection.getResponseCode();
            switch (statusCode)
            {
                case 200:
                case 302:
                    break;

                default:
                    throw new IOException(
                            (new StringBuilder("connecting to the server error occurs,response code = "))
                                    .append(statusCode).toString());
            }
            is = httpurlconnection.getInputStream();
        }
        catch (IOException ioexception1)
        {
            ioexception1.toString();
            Logger.d(ioexception1.toString());
            try
            {
                if (is != null)
                    is.close();
                is = null;
            }
            catch (Exception exception1)
            {
                ioexception1.toString();
                Logger.d(ioexception1.toString());
            }
            throw ioexception1;
        }
        return is;
    }

    public HttpPkg httpPost(String s, String s1, Hashtable hashtable,
            int i) throws IOException
    {
        HttpPkg httppkg = null;
        InputStream inputstream = null;
        String s2 = null;
        boolean flag = isWap();
        baseUrl = "http://gateway.example:8084/";

        isLegalHttpUrl((new StringBuilder(String.valueOf(baseUrl))).append(s)
                .toString());

        try
        {
            if (flag)
            {
                s2 = postByHttpClient(
                        (new StringBuilder(String.valueOf(baseUrl)))
                                .append(s).toString(), s1, hashtable);
            }
            else
            {
                httpConn = getConnection(s, hashtable, s1.getBytes("UTF-8"));
                inputstream = getHttpContent(httpConn);
                if (httpConn == null)
                    return httppkg;
                s2 = getStreamString(inputstream);
                Logger.c((new StringBuilder("返回的数据："))
                        .append(s2).toString());
            }
            MsgBaseResponse msgbaseresponse = new MsgBaseResponse();
            msgbaseresponse.parseJson(s2);
            if (msgbaseresponse.CommandID == 32768)
            {
                // query responses are returned directly, without a body signature
                httppkg = new HttpPkg(s2);
                httppkg.setCommandID(32768);
                return httppkg;
            }
            String s5;
            if (flag)
                s5 = httpResponse.getHeaders("Body-Sign")[0].getValue();
            else
                s5 = httpConn.getHeaderField("Body-Sign");
            mHttpPkg = new HttpPkg(s5, s2);
        }
        catch (Exception exception)
        {
            exception.toString();
            Logger.d(exception.toString());
            try
            {
                if (httpConn != null)
                    httpConn.disconnect();
            }
            catch (Exception exception1)
            {
                exception.toString();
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
