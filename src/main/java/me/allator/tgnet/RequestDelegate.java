package me.allator.tgnet;

/** Called on the UI thread with the reply to a request: the response, or the error. */
public interface RequestDelegate {
    void run(TLObject response, TLRPC.TL_error error);
}
