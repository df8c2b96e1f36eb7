package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.hjq.http.body.JsonBody;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for EasyHttp's PostRequest (library not served): the parameters go into a form body, or
 * a JSON object when the Api object's getBodyType() is JSON; a body set with body(..) is sent
 * as it is, without any parameters.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    private RequestBody mBody;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public PostRequest body(JsonBody body) {
        mBody = body;
        return this;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    protected Request createRequest(HttpUrl url, Map<String, Object> params) {
        RequestBody body = mBody;
        if (body == null && getRequestApi() instanceof IRequestType
                && ((IRequestType) getRequestApi()).getBodyType() == BodyType.JSON) {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.add(entry.getKey(), toJson(entry.getValue()));
            }
            body = new JsonBody(json.toString());
        } else if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                forEachValue(entry.getValue(), value -> form.add(entry.getKey(), value));
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
