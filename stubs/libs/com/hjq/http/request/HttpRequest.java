/*
 * Builds one OkHttp call per request from the global host, the global parameters and the Api
 * object's fields, then posts each callback to the main thread. It sends each request once, with
 * no retry count such as the library's EasyConfig offers. It reads no HttpRename or HttpHeader
 * annotations on Api fields, so every field is a parameter under its Java name, unlike in the
 * library.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestCache;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.model.CacheMode;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's request base (library not served). The Api object's non-static fields
 * are the parameters (key = Java field name; null and @HttpIgnore fields are left out), the
 * global parameters and headers of EasyConfig are added, the call runs on OkHttp's dispatcher and
 * every callback is posted to the main thread unless the bound lifecycle is destroyed by then.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final String TAG = "EasyHttp";

    private static final IRequestCache NO_CACHE = new IRequestCache() {
        @Override
        public CacheMode getCacheMode() {
            return CacheMode.DEFAULT;
        }

        @Override
        public long getCacheTime() {
            return Long.MAX_VALUE;
        }
    };

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T api(Class<? extends IRequestApi> api) {
        try {
            return api(api.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(api + " needs a no-argument constructor", e);
        }
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    public IRequestHandler getRequestHandler() {
        return EasyConfig.getInstance().getHandler();
    }

    public IRequestCache getRequestCache() {
        return mRequestApi instanceof IRequestCache ? (IRequestCache) mRequestApi : NO_CACHE;
    }

    /** GET or POST */
    public abstract String getRequestMethod();

    /** Builds the OkHttp request from the url and the parameters (global ones first). */
    protected abstract Request createRequest(HttpUrl url, Map<String, Object> params);

    /**
     * Sends the request; the listener's type argument (see IRequestHandler.getType) is the type
     * the reply is parsed to.
     */
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        if (isDestroyed()) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = getRequestHandler();
        Type type = handler.getType(listener);
        Call call;
        try {
            HttpUrl url = HttpUrl.get(config.getServer().getHost() + mRequestApi.getApi());
            Map<String, Object> params = new LinkedHashMap<>(config.getParams());
            params.putAll(getParams(mRequestApi));
            if (config.getInterceptor() != null) {
                // The interceptor gets a fresh, empty HttpHeaders here, and the global headers are
                // added only after it returns, so it can neither see nor change them; in the
                // library the headers it receives already hold the global ones.
                config.getInterceptor().interceptArguments(this, new HttpParams(params), new HttpHeaders());
            }
            Request request = createRequest(url, params);
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
            if (config.isLogEnabled()) {
                // Only the method and url are logged in this stub, while the library's logging
                // also prints the parameters and headers.
                Log.d(TAG, request.method() + " " + request.url());
            }
            OkHttpClient client = mRequestApi instanceof IRequestClient
                    ? ((IRequestClient) mRequestApi).getOkHttpClient() : config.getClient();
            call = client.newCall(request);
        } catch (RuntimeException e) {
            Exception error = handler.requestFail(this, e);
            post(() -> callback.onFail(error));
            return;
        }
        post(() -> callback.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = handler.requestSucceed(HttpRequest.this, response, type);
                } catch (Exception e) {
                    fail(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (getRequestCache().getCacheMode() == CacheMode.USE_CACHE_AFTER_FAILURE) {
                    handler.writeCache(HttpRequest.this, response, result);
                }
                post(() -> {
                    callback.onSucceed(result, false);
                    callback.onEnd(call);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            private void fail(Call call, Exception e) {
                if (getRequestCache().getCacheMode() == CacheMode.USE_CACHE_AFTER_FAILURE) {
                    Object cached = handler.readCache(HttpRequest.this, type, getRequestCache().getCacheTime());
                    if (cached != null) {
                        post(() -> {
                            callback.onSucceed(cached, true);
                            callback.onEnd(call);
                        });
                        return;
                    }
                }
                Exception error = handler.requestFail(HttpRequest.this, e);
                post(() -> {
                    callback.onFail(error);
                    callback.onEnd(call);
                });
            }
        });
    }

    private boolean isDestroyed() {
        return mLifecycleOwner != null
                && mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void post(Runnable runnable) {
        // A destroyed lifecycle only drops the posted callbacks here and the call itself keeps
        // running, whereas the library cancels a lifecycle's calls when it is destroyed.
        mMainHandler.post(() -> {
            if (!isDestroyed()) {
                runnable.run();
            }
        });
    }

    /** The object's sendable fields, by Java field name, in declaration order. */
    static Map<String, Object> getParams(Object object) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(HttpIgnore.class) || params.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /** A parameter value as JSON: nested beans by their sendable fields, lists and arrays as arrays. */
    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            return new JsonPrimitive(String.valueOf(value));
        } else if (value instanceof Iterable) {
            JsonArray array = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                array.add(toJson(item));
            }
            return array;
        } else if (value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(toJson(Array.get(value, i)));
            }
            return array;
        } else if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : getParams(value).entrySet()) {
            object.add(entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    /** Calls action once per value: each item of a list or array (a repeated key), else the value itself. */
    static void forEachValue(Object value, Consumer<String> action) {
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                action.accept(String.valueOf(item));
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                action.accept(String.valueOf(Array.get(value, i)));
            }
        } else {
            action.accept(String.valueOf(value));
        }
    }
}
