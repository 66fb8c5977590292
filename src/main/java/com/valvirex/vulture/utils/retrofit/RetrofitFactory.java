/*
 * Builds Retrofit instances for the application-manager service, using RxJava call adaptation and
 * Gson conversion over an OkHttp client whose builder receives a SignInterceptor and a
 * LoggingInterceptor. For each request, the signing interceptor takes the raw bytes of a
 * JsonRequstBody when that is the body type. It passes those bytes with the request URL to
 * UriSigner.sign and rebuilds the request from the signed URI. The logging interceptor logs the
 * URL and the full response text. A gzip interceptor that wraps request bodies in a GzipSink is
 * also defined here.
 */
package com.valvirex.vulture.utils.retrofit;

import com.valvirex.vulture.business.appmanager.JsonRequstBody;

import sign.util.UriSigner;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 针对应用管理模块的Factory
 */
public class RetrofitFactory {

    private static final Logger LOGGER = Logger.getLogger("RetrofitFactory");
    /**
     * the factory to return application manager's retrofit
     * @param baseUrl baseurl to connect administrator
     * @return retrofit
     */
    public static synchronized Retrofit createAppManagerRetrofitApi(String baseUrl) {

        // Each call creates a new builder and a new OkHttp client, so nothing is shared between
        // returned Retrofit instances; the synchronized modifier only serializes their
        // construction.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .a(new SignInterceptor())
                .a(new LoggingInterceptor())
                .build();
        builder.client(client);

        return builder.build();
    }

    /**
     * Compresses outgoing request bodies by swapping the original body for one that streams
     * through a GzipSink.
     */
    private static class GzipRequsetInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();
            // Requests without a body, or for which a("Content-Encoding") returns non-null, go
            // through unchanged, so a body already marked as encoded is not compressed a second
            // time.
            if (original.body() == null || original.a("Content-Encoding") != null) {
                return chain.proceed(original);
            }
            Request compressed = original.newBuilder()
                    .a("Content-Encoding", "gzip")
                    .method(original.method(), gzip(original.body()))
                    .build();
            return chain.proceed(compressed);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink flushes the deflater and writes the gzip trailer;
                    // without the close the compressed stream would end incomplete.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * Logs each request URL and the whole response body as text.
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            LOGGER.info("LoggingInterceptor request.url :"+request.url().toString());
            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            // A ResponseBody can be read only once, so the text read here for logging is wrapped
            // in a new body with the same content type and put back on a rebuilt response for the
            // caller.
            String responseStr = responseBody.string();
            LOGGER.info("LoggingInterceptor response content :"+responseStr);
            return response.newBuilder()
                    .body(ResponseBody.create(responseBody.contentType(), responseStr))
                    .build();


        }
    }

    /**
     * Signs every request; the body bytes are included only when the body is a JsonRequstBody.
     */
    private static class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Stays null for any other body type, including a missing body, in which case only the
            // URL goes to UriSigner.sign.
            byte[] data = null;
            if (request.body() instanceof JsonRequstBody) {
                data = ((JsonRequstBody) request.body()).getData();
            }
            URI signBodyUri = UriSigner.sign(request.url().b(), data);
            // The signed URI is turned into a string and handed to the builder's a method before
            // the rebuilt request proceeds down the chain.
            request = request.newBuilder().a(signBodyUri.toString()).build();
            return chain.proceed(request);
        }
    }

}
