/*
 * Builds a GET URL from the configured base URL, the path, the logged-in user id and the caller's
 * name/value pairs. It then reads and parses the JSON reply on a new background thread. The reply
 * is split into code, msg and data, with data parsed into the requested type. The outcome is
 * posted to the main thread, where code 1 means success and any other code means failure.
 */
package app.walk.core.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.walk.common.support.callback.ResultCallback;
import app.walk.common.user.manager.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yingyb.lljs.R;
import com.zallatro.walk.WalkApplication;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * 请求后台：在子线程请求，结果回到主线程。params 为成对的参数名和值，已登录时带上 userid。
 */
public class HttpHelper {

    public static void request(String path, final Class<?> type, final ResultCallback callback, String... params) {
        Uri.Builder builder = Uri.parse(WalkApplication.getContext().getString(R.string.api_base_url) + path).buildUpon();
        // userid is added before the caller's parameters.
        if (UserManager.getInstance().isLogin()) {
            builder.appendQueryParameter("userid", UserManager.getInstance().getUserId());
        }
        // Pairs are read two at a time, and a trailing name with no value is dropped: with 3
        // params, only the first pair is sent.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        final String url = builder.build().toString();
        // A new thread for each request, with no pooling or cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // code stays 0 if anything throws before it is parsed, so network and parse errors
                // reach onFailure with code 0 and a fixed message. If code parses but a later step
                // throws, the parsed code is kept; a code of 1 then still reaches onSuccess, with
                // null data.
                int code = 0;
                String msg;
                Object data = null;
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(reader, JsonObject.class);
                    code = json.get("code").getAsInt();
                    msg = json.get("msg").getAsString();
                    data = gson.fromJson(json.get("data"), type);
                } catch (Exception e) {
                    msg = "网络异常，请稍后重试";
                }
                final int errCode = code;
                final String errMsg = msg;
                final Object result = data;
                // Posting to the main looper lets every callback touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
