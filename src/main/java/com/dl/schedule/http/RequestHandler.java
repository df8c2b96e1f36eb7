/*
 * Turns each HTTP reply into the callback's type or an exception, maps low-level failures to
 * readable HttpExceptions, and keeps cached replies in MMKV. A reply passes four checks in order:
 * HTTP status, the VIP-only marker, JSON parsing, then the success flag of either envelope. Each
 * cache entry is two keys per request, the JSON and its write time, under a key built from the
 * method, the path and the Api object's fields.
 */
package com.dl.schedule.http;

import android.app.Application;

import com.dl.schedule.http.exception.PermissionException;
import com.dl.schedule.http.exception.ResultException;
import com.dl.schedule.http.exception.ResultListException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.request.HttpRequest;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

/**
 * 请求处理策略：按回调的泛型解析响应（String 直接返回文本），success 不为 true 时抛出
 * ResultException / ResultListException，VIP 专属的答复抛出 PermissionException；
 * 缓存存于 HttpCacheManager 的 MMKV。
 */
public final class RequestHandler implements IRequestHandler {

    /** The `code` the server puts beside success:false when a feature is for VIP members only. */
    public static final int CODE_VIP_ONLY = 403;

    /** The application is not needed: the cache comes from HttpCacheManager. */
    public RequestHandler(Application application) {
    }

    @Override
    public Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new HttpException("服务器响应异常（" + response.code() + "），请稍后再试");
        }
        // A missing body becomes an empty string; String callbacks get the raw text with no JSON
        // parsing and no success check.
        String text = response.body() != null ? response.body().string() : "";
        if (type == String.class) {
            return text;
        }
        Object result;
        try {
            JsonElement json = JsonParser.parseString(text);
            // Checked on the raw tree before type mapping, so a VIP-only reply raises
            // PermissionException even when the declared type could parse it.
            if (json.isJsonObject() && isVipOnly(json.getAsJsonObject())) {
                JsonElement message = json.getAsJsonObject().get("message");
                throw new PermissionException(message != null && !message.isJsonNull() ? message.getAsString() : "该功能仅限VIP会员使用");
            }
            result = GsonFactory.getSingletonGson().fromJson(json, type);
            // A reply that maps to null is treated as a parse error, so callbacks do not receive
            // null.
            if (result == null) {
                throw new JsonParseException("empty reply");
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new HttpException("数据解析异常，请稍后再试", e);
        }
        // Boolean.TRUE.equals makes a missing or null success count as failure; for example
        // {"success":null} raises ResultException carrying the parsed response.
        if (result instanceof BaseResponse && !Boolean.TRUE.equals(((BaseResponse<?>) result).getSuccess())) {
            throw new ResultException(((BaseResponse<?>) result).getMessage(), (BaseResponse<?>) result);
        }
        if (result instanceof BaseListResponse && !Boolean.TRUE.equals(((BaseListResponse<?>) result).getSuccess())) {
            throw new ResultListException(((BaseListResponse<?>) result).getMessage(), (BaseListResponse<?>) result);
        }
        return result;
    }

    private static boolean isVipOnly(JsonObject json) {
        JsonElement code = json.get("code");
        JsonElement success = json.get("success");
        // True only for a numeric code of 403 with success missing, null or false;
        // {"code":403,"success":true} passes through as a normal reply.
        return code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber()
                && code.getAsInt() == CODE_VIP_ONLY
                && (success == null || success.isJsonNull() || !success.getAsBoolean());
    }

    @Override
    public Exception requestFail(HttpRequest<?> request, Exception e) {
        // HttpExceptions pass through unchanged. The checks below run in order, and because
        // timeouts, unknown hosts and refused connections are all IOExceptions, they must come
        // before the general IOException branch.
        if (e instanceof HttpException) {
            return e;
        } else if (e instanceof SocketTimeoutException) {
            return new HttpException("服务器请求超时，请稍后再试", e);
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new HttpException("无法连接服务器，请检查网络后重试", e);
        } else if (e instanceof IOException) {
            return new HttpException("网络请求出错，请稍后再试", e);
        }
        return new HttpException("请求出错，请稍后再试", e);
    }

    @Override
    public Object readCache(HttpRequest<?> request, Type type, long cacheTime) {
        MMKV mmkv = HttpCacheManager.getMmkv();
        String key = getCacheKey(request);
        String json = mmkv.decodeString(key);
        // An entry older than cacheTime milliseconds is a miss. Example: written at T with
        // cacheTime 60000, a read at T+90000 returns null, while a read at exactly T+60000 still
        // hits.
        if (json == null || System.currentTimeMillis() - mmkv.decodeLong(key + "#time") > cacheTime) {
            return null;
        }
        try {
            return GsonFactory.getSingletonGson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public boolean writeCache(HttpRequest<?> request, Response response, Object result) {
        MMKV mmkv = HttpCacheManager.getMmkv();
        String key = getCacheKey(request);
        // Stores the write time under the key plus "#time"; the returned flag reflects only the
        // write of the body.
        mmkv.encode(key + "#time", System.currentTimeMillis());
        return mmkv.encode(key, GsonFactory.getSingletonGson().toJson(result));
    }

    /** Method, path without its query (configUrl's query carries a timestamp) and the Api fields. */
    private static String getCacheKey(HttpRequest<?> request) {
        // Dropping the query means calls to one path with different query strings share an entry
        // when their Api fields match; for example "Users/UserInfo?t=1" is keyed as
        // "Users/UserInfo".
        String path = request.getRequestApi().getApi().split("\\?")[0];
        return request.getRequestMethod() + " " + path + " "
                + GsonFactory.getSingletonGson().toJson(request.getRequestApi());
    }
}
