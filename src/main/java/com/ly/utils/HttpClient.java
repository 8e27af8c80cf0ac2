/*
 * Posts an optional JSON body on a new thread and hands the status code and body to a callback. An
 * I/O failure becomes a response with code -1 instead of an exception, so it still reaches the
 * callback.
 */
package com.ly.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    public interface HttpCallback {
        void onRequestFinish(HttpResponse response);
    }

    /**
     * POST json (no body when null) on a background thread. The callback gets the HTTP status and
     * the body; a request that fails gets the code -1.
     */
    public void postJsonAsync(final String url, final String json, final HttpCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on that background thread, not the caller's.
                callback.onRequestFinish(postJson(url, json));
            }
        }).start();
    }

    private HttpResponse postJson(String url, String json){
        HttpURLConnection connection = null;
        try{
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            if(json != null){
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above read the error stream, which can be null, so the body is then
            // empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if(in != null){
                byte[] buffer = new byte[4096];
                for(int n = in.read(buffer); n != -1; n = in.read(buffer)){
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, body.toString("UTF-8"));
        }catch (IOException e){
            // The body is then the exception's text, e.g. a refused connection gives -1 and its
            // message.
            return new HttpResponse(-1, e.toString());
        }finally {
            // Runs after the return value is built, for success and failure alike.
            if(connection != null){
                connection.disconnect();
            }
        }
    }
}
