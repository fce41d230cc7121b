package com.talvifen.util;

import com.talvifen.application.QPIApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit clients of the QPI REST back ends (RetrofitService), JSON through Gson, replies
 * as RxJava 1 Observables. Every request carries the login token (prefs "token") as the
 * "token" header, as the rest of the talvifen net code sends it.
 */
public class RetrofitUtils {

    /** The base URLs, the one place they are set: all on the QPI server (port 5905). */
    public static final String ADDR_BASE_URL = "http://203.0.113.10:5905/qpi/";
    public static final String ADDR_MKF_BASE_URL = "http://203.0.113.10:5905/qpi/mkf/";
    public static final String ADDR_NEW_BASE_URL = "http://203.0.113.10:5905/qpi/app/";
    public static final String MOBILE_CHARGE_BASE_URL = "http://203.0.113.10:5905/charge/";

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (request.header("token") == null) {
                        request = request.newBuilder()
                                .header("token", QPIApplication.getString("token", ""))
                                .build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** Maintain and audit services. */
    public static Retrofit addrRetrofit = build(ADDR_BASE_URL);
    /** Login, areas, projects, users and the equipment reports. */
    public static Retrofit addrRetrofitMkf = build(ADDR_MKF_BASE_URL);
    /** Device archives, records and documents. */
    public static Retrofit addrRetrofitNEW = build(ADDR_NEW_BASE_URL);
    /** Mobile charge (arrears of rooms). */
    public static Retrofit mobileChargeRetrofit = build(MOBILE_CHARGE_BASE_URL);
}
