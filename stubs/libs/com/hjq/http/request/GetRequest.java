package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for EasyHttp's GetRequest (library not served): every parameter goes into the query
 * string, after any query the path already carries.
 */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    protected Request createRequest(HttpUrl url, Map<String, Object> params) {
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            forEachValue(entry.getValue(), value -> builder.addQueryParameter(entry.getKey(), value));
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
