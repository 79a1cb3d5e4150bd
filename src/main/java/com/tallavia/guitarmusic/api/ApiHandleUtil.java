package com.tallavia.guitarmusic.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava.HttpException;

import java.io.IOException;
import java.nio.charset.Charset;

public class ApiHandleUtil {


    /**
     * Errors of any type other than HttpException are only printed, and no toast is shown for them.
     * isShowError is checked only when reading the body throws, so a message parsed from the body
     * is shown whatever its value.
     */
    public static void httpException(Throwable error, Context context, boolean isShowError) {
        error.printStackTrace();
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            // 服务端已经返回codeJson
            ResponseBody errorBody = httpException.response().errorBody();
            try {
                Gson gson = new Gson();
                String codeJson = errorBody.source().readString(Charset.forName("utf-8"));
                // A body that is empty or not wrapped in braces shows nothing, not even the
                // generic failure text.
                if (!TextUtils.isEmpty(codeJson) && codeJson.startsWith("{") && codeJson.endsWith("}")) {
                    ErrorCode errorCode = gson.fromJson(codeJson, ErrorCode.class);
                    if (errorCode.getMessage() != null) {
                        Toast.makeText(context, errorCode.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "请求失败！", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (isShowError) {
                    Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
