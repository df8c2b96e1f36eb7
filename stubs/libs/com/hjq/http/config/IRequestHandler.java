package com.hjq.http.config;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's IRequestHandler (library not served): turns a reply into the listener's
 * type or an exception, and reads and writes the cache.
 */
public interface IRequestHandler {

    /** 解析响应：在子线程调用 */
    Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception;

    /** 把请求异常转换成可读的异常：在子线程调用 */
    Exception requestFail(HttpRequest<?> request, Exception e);

    /** 读取缓存，没有或已过期时返回 null */
    Object readCache(HttpRequest<?> request, Type type, long cacheTime);

    /** 写入缓存 */
    boolean writeCache(HttpRequest<?> request, Response response, Object result);

    /**
     * The type a listener expects: the type argument of HttpCallback or OnHttpListener on its
     * class, Object when none is given.
     */
    default Type getType(Object listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HttpCallback.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
