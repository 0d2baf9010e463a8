package com.draletro.player.network.http;

import com.draletro.play.utils.OkHttpClientUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The LS requests' HTTP client (the LS speaks HTTPS). A request blocks its thread; the call in flight can be
 * cancelled from another one. The step listener, the logging interceptor and the report interceptor are set
 * before the request.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private EventListener eventListener;
    private Interceptor interceptor;
    private Interceptor listener;
    private volatile Call call;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** A network interceptor that logs each exchange. */
    public void setListener(Interceptor listener) {
        this.listener = listener;
    }

    private Response execute(Request request) throws IOException {
        OkHttpClient client = OkHttpClientUtils.getInstance().getHttpsClient(interceptor, listener, eventListener);
        Call current = client.newCall(request);
        call = current;
        try {
            return current.execute();
        } finally {
            call = null;
        }
    }

    /** Posts a JSON body and returns the answer's body; a failed or non-2xx answer is an IOException. */
    public String post(String url, String json) throws IOException {
        try (Response response = execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build())) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    /** Posts the fields as a form; the caller reads and closes the answer. */
    public Response postForm(String url, Map<String, String> fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
