/*
 * Immutable result of one request: the HTTP status, or -1 when the request failed, and the body
 * text.
 */
package com.ly.utils;

//---- HTTP应答：状态码和内容
public class HttpResponse {
    private int mCode;
    private String mBody;

    public HttpResponse(int code, String body){
        mCode = code;
        mBody = body;
    }

    public int getCode(){
        return mCode;
    }

    public String getBody(){
        return mBody;
    }
}
