package com.sydalia.xygmz.db.room.Manager;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库操作在io线程执行，结果回到主线程；Flowable只取第一项
 */
public class CustomDisposable {

    private static final List<Disposable> sDisposables = new ArrayList<>();

    public static <T> void addDisposable(Flowable<T> flowable, Consumer<T> consumer) {
        sDisposables.add(flowable.take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, CustomDisposable::onError));
    }

    public static void addDisposable(Completable completable, Action action) {
        sDisposables.add(completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, CustomDisposable::onError));
    }

    /**
     * 只清除已经结束的订阅，未返回结果的查询不受影响
     */
    public static void clear() {
        Iterator<Disposable> iterator = sDisposables.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDisposed()) {
                iterator.remove();
            }
        }
    }

    private static void onError(Throwable throwable) {
        Log.e("TAGG", "数据库操作失败：" + throwable);
    }
}
