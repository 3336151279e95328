/*
 * Sends a form-encoded POST and returns the body of a 200 response as one string. Any other status
 * or any exception gives an empty string. Timeouts are given in seconds and multiplied by 1000 for
 * HttpURLConnection.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpPoster
{

    public static String postRequest(String url, String data, int connectTimeOut, int readTimeOut) {
        String str = "";
        try {
            URL ur = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

            // A value of 0 seconds means no timeout in HttpURLConnection.
            conn.setConnectTimeout(connectTimeOut * 1000);
            conn.setReadTimeout(readTimeOut * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "xjappstore");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.addRequestProperty("encoding", "UTF-8");
            OutputStream out = conn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            out.write(data.getBytes());
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            Log.d("sdk" ,"https code=" + code);
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks and lines are joined with no separator, so
                        // lines "a" and "b" come back as "ab".
                        str += line;
                    }
                } finally {
                    reader.close();
                }
                Log.d("sdk",str);
            } else {
                Log.e("sdk","https return error code:" + code);
            }
        } catch (MalformedURLException e) {
            Log.e("sdk","https  error e1");
            e.printStackTrace();
        } catch (IOException e) {
            str = "";
            Log.e("sdk","https  error e2");
            e.printStackTrace();
        }catch (Exception e){
            str = "";
            Log.e("sdk","https  error e3");
            e.printStackTrace();
        }
        return str;
    }
}
