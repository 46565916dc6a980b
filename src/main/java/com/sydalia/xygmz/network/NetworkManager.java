/*
 * A lazily created singleton holding one shared OkHttpClient, on which it builds Retrofit
 * instances with Gson conversion and RxJava 2 call adapters. applySchedulers returns a transformer
 * that runs requests on the io scheduler, delivers results on the main thread, and subscribes the
 * given observer itself.
 */
package com.sydalia.xygmz.network;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
    private static NetworkManager instance;
    private final OkHttpClient client = new OkHttpClient();

    private NetworkManager() {
    }

    /**
     * Synchronized lazy creation gives every caller the same instance and therefore the same
     * client.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * 后台地址取自系统属性 xygmz.backend（以 / 结尾）
     */
    public Retrofit initRetrofitRxJava() {
        // A new Retrofit is built on each call but reuses the same client. The default base URL
        // applies when the system property is unset.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("xygmz.backend", "http://localhost:8080/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 在io线程请求，主线程回调，并由此订阅observer
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(BaseObserver<T> observer) {
        return upstream -> {
            Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // The observer is subscribed inside the transformer, so applying it with compose
            // starts the request without a separate subscribe call.
            observable.subscribe(observer);
            return observable;
        };
    }
}
