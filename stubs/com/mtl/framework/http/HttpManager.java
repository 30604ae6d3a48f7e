package com.mtl.framework.http;

import com.mtl.framework.http.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the framework's HTTP client, over HttpURLConnection: a request builder that posts a
 * form (post) or a JSON body (postJson), on the calling thread (Sync, the default) or on a thread of
 * its own (Async).
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstanse() {
        return INSTANCE;
    }

    public HttpRequest httpRequest() {
        return new HttpRequest();
    }

    public static class HttpRequest {
        private boolean mJson;
        private boolean mAsync;
        private String mUrl;
        private String mJsonStr = "";
        private int mTimeoutSeconds = 10;
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        public HttpRequest post() {
            mJson = false;
            return this;
        }

        public HttpRequest postJson() {
            mJson = true;
            return this;
        }

        public HttpRequest url(String url) {
            mUrl = url;
            return this;
        }

        public HttpRequest addJsonStr(String jsonStr) {
            mJsonStr = jsonStr;
            return this;
        }

        public HttpRequest addParam(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public HttpRequest addHeaders(Map<String, String> headers) {
            mHeaders.putAll(headers);
            return this;
        }

        public HttpRequest setTimeout(int seconds) {
            mTimeoutSeconds = seconds;
            return this;
        }

        public HttpRequest Sync() {
            mAsync = false;
            return this;
        }

        public HttpRequest Async() {
            mAsync = true;
            return this;
        }

        public void execute(StringCallback callback) {
            if (mAsync) {
                new Thread(() -> run(callback)).start();
            } else {
                run(callback);
            }
        }

        private void run(StringCallback callback) {
            long reqTimestamp = System.currentTimeMillis();
            String body;
            try {
                body = request();
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onResponse(body, reqTimestamp, System.currentTimeMillis(), System.currentTimeMillis());
        }

        private String request() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(mTimeoutSeconds * 1000);
            connection.setReadTimeout(mTimeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", mJson ? "application/json" : "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write((mJson ? String.valueOf(mJsonStr) : form.toString()).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + mUrl);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        }
    }
}
