package com.jalriza.comm.net.base;

/** What a model hands its answer to: the parsed response, or the error that ended the request. */
public interface DataListener<T> {
    void onResponse(T data);

    void onError(Throwable throwable);
}
