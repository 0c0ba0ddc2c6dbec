/*
 * Keeps one CompositeDisposable for each tag in a concurrent map. Each send adds its subscription
 * to that tag's container, and unSubscribeTask removes the whole container and disposes it.
 * getErrorInfo turns a failure into a message for the user, chosen by the failure's type.
 */
package com.jalriza.comm.net.utils;

import com.google.gson.JsonParseException;
import com.jalriza.comm.net.exception.ApiException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Runs a request on an io thread and hands its answer or error to the caller on the main thread.
 * Requests are kept under the caller's tag, so unSubscribeTask(tag) drops those still running.
 */
public class RxHelper {
    private static final RxHelper instance = new RxHelper();
    private final Map<String, CompositeDisposable> tasks = new ConcurrentHashMap<>();

    public static RxHelper getInstance() {
        return instance;
    }

    public <T> void sendRequest(String tag, Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        // The tag's container is created on first use. Later sends with the same tag add to it
        // until the tag is unsubscribed.
        CompositeDisposable task = tasks.get(tag);
        if (task == null) {
            tasks.put(tag, task = new CompositeDisposable());
        }
        // subscribeOn moves the work to the io pool, and observeOn delivers onNext and onError on
        // the Android main thread. The Disposable is kept so the tag can cancel it.
        task.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError));
    }

    public <T> void sendRequestNoData(String tag, Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        sendRequest(tag, observable, onNext, onError);
    }

    /** For answers that are not the server's envelope (the ip lookup). */
    public <T> void sendCommRequest(String tag, Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        sendRequest(tag, observable, onNext, onError);
    }

    public void unSubscribeTask(String tag) {
        // The container is removed before it is disposed, so a later send under the same tag gets
        // a fresh container. A disposed CompositeDisposable would immediately dispose anything
        // added to it.
        CompositeDisposable task = tasks.remove(tag);
        if (task != null) {
            task.dispose();
        }
    }

    /**
     * The types are checked in order. An ApiException keeps its message. An HttpException shows
     * its code, so a 502 gives 服务器异常(502). Gson parse failures and IO failures get fixed texts.
     * Anything else falls back to its own message, or 请求失败 when that is null.
     */
    public String getErrorInfo(Throwable e) {
        if (e instanceof ApiException) {
            return e.getMessage();
        } else if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            return "数据解析异常";
        } else if (e instanceof IOException) {
            return "网络连接失败，请稍后重试";
        }
        return e == null || e.getMessage() == null ? "请求失败" : e.getMessage();
    }
}
