/*
 * Moves Room reads and writes onto the io scheduler and hands their results to the main thread.
 * Errors are logged rather than thrown. The addDisposable overloads subscribe at once and keep no
 * Disposable. The chain overloads instead return a Completable that does nothing until it is
 * subscribed.
 */
package com.sydalia.xygmz.db.room.Manager;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 数据库操作在io线程执行，结果回到主线程；Flowable只取第一项，之后订阅自行结束
 */
public class CustomDisposable {

    public static <T> void addDisposable(Flowable<T> flowable, Consumer<T> consumer) {
        // take(1) completes after the first emission, so a query that would re-emit on every table
        // change delivers once and then stops observing.
        flowable.take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, CustomDisposable::onError);
    }

    public static void addDisposable(Completable completable, Action action) {
        completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, CustomDisposable::onError);
    }

    /**
     * 同addDisposable，但返回Completable，订阅时才执行，可用Completable.concat依次串联
     */
    public static <T> Completable chain(Flowable<T> flowable, Consumer<T> consumer) {
        return flowable.take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(consumer)
                .ignoreElements();
    }

    public static Completable chain(Completable completable, Action action) {
        return completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action);
    }

    /**
     * 订阅在返回结果后已经结束，无需清除；未返回结果的查询不受影响
     */
    public static void clear() {
    }

    private static void onError(Throwable throwable) {
        // Failures are only logged; callers get no callback when an operation fails.
        Log.e("TAGG", "数据库操作失败：" + throwable);
    }
}
