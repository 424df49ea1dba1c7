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

    private HttpURLConnection getConnection(String path,
            Hashtable headers, byte[] body, String... fullUrl)
    {
        OutputStream outputStream = null;
        String url = baseUrl + path;
        if (fullUrl != null && fullUrl.length > 0)
        {
            url = fullUrl[0];
        }
        HttpURLConnection connection = null;
        try
        {
            if (isWap())
            {
                Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(android.net.Proxy
                                .getDefaultHost(),
                                android.net.Proxy.getDefaultPort()));
                connection = (HttpURLConnection) (new URL(url))
                        .openConnection(proxy);
            }
            else
            {
                connection = (HttpURLConnection) (new URL(url))
                        .openConnection();
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST"); // 设置请求方法为POST
            connection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);// conn连接超时
            connection.setReadTimeout(HTTP_READ_TIMEOUT);// 读超时
            if (headers != null)
            {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements())
                {
                    connection.setRequestProperty("Body-Sign",
                            (String) headers.get(keys.nextElement()));
                }

            }
            if (body != null)
            {
                connection.setRequestProperty("Content-Length",
                        Integer.toString(body.length));

                outputStream = connection
                        .getOutputStream();
                outputStream.write(body, 0, body.length);
            }
        }
        catch (Exception exception)
        {
            Logger.d(exception.toString());
            exception.printStackTrace();
        }
        finally
        {
            if (outputStream != null)
                try
                {
                    outputStream.close();
                }
                catch (IOException closeError)
                {
                    Logger.d(closeError.toString());
                }
        }
        return connection;
    }

    public static String getStreamString(InputStream inputStream)
    {
        BufferedReader reader = null;
        if (inputStream != null)
            try
            {
                reader = new BufferedReader(new InputStreamReader(
                        inputStream, "UTF-8"));
                StringBuffer text = new StringBuffer();
                do
                {
                    String line = reader.readLine();
                    if (line != null)
                    {
                        text.append(line);
                    }
                    else
                    {
                        reader.close();
                        return text.toString();
                    }
                } while (true);
            }
            catch (Exception exception)
            {
                Logger.d(exception.toString());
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

    private boolean isWap()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) SdkMain
                .getInstance().appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        return true;
    }

    private String postByHttpClient(String url, String body, Hashtable headers)
    {
        String answer = null;
        Logger.c("url===>" + url);
        httpPost = new HttpPost(url);
        HttpParams params = new BasicHttpParams();
        params.setParameter("charset", "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_READ_TIMEOUT);
        httpClient = new DefaultHttpClient(params);
        try
        {
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.addHeader("charset", "UTF-8");
            httpPost.setEntity(new StringEntity(body, "UTF-8"));
            if (headers != null)
            {
                for (Enumeration keys = headers.keys(); keys.hasMoreElements(); )
                {
                    httpPost.setHeader("Body-Sign", (String) headers.get(keys.nextElement()));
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

    public InputStream getHttpContent(HttpURLConnection connection)
            throws IOException
    {
        int statusCode = -1;
        try
        {
            statusCode = connection.getResponseCode();
            switch (statusCode)
            {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    break;

                default:
                    throw new IOException("connecting to the server error occurs,response code = " + statusCode);
            }
            is = connection.getInputStream();
        }
        catch (IOException ioException)
        {
            Logger.d(ioException.toString());
            try
            {
                if (is != null)
                    is.close();
                is = null;
            }
            catch (Exception closeError)
            {
                Logger.d(ioException.toString());
            }
            throw ioException;
        }
        return is;
    }

    public HttpPkg httpPost(String path, String json, Hashtable headers,
            int commandID) throws IOException
    {
        HttpPkg pkg = null;
        InputStream inputStream = null;
        String answer = null;
        boolean wap = isWap();
        baseUrl = "http://gateway.example:8084/";

        isLegalHttpUrl(baseUrl + path);

        try
        {
            if (wap)
            {
                answer = postByHttpClient(baseUrl + path, json, headers);
            }
            else
            {
                httpConn = getConnection(path, headers, json.getBytes("UTF-8"));
                inputStream = getHttpContent(httpConn);
                if (httpConn == null)
                    return pkg;
                answer = getStreamString(inputStream);
                Logger.c("返回的数据：" + answer);
            }
            MsgBaseResponse response = new MsgBaseResponse();
            response.parseJson(answer);
            if (response.CommandID == 32768)
            {
                // query responses are returned directly, without a body signature
                pkg = new HttpPkg(answer);
                pkg.setCommandID(32768);
                return pkg;
            }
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
            try
            {
                if (httpConn != null)
                    httpConn.disconnect();
            }
            catch (Exception disconnectError)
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
        return mHttpPkg;

    }

}
