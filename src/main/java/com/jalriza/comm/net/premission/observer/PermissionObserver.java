package com.jalriza.comm.net.premission.observer;

/** Told once per request whether every permission asked for was granted. */
public interface PermissionObserver {
    void onRequestPermissionSuccess(int requestCode);

    void onRequestPermissionFail(int requestCode);
}
