/*
 * Single-method callback that receives the clicked view together with the AtUserBean of the
 * clicked span.
 */
package me.allator.ui.hui.friendscircle.view.edittext.listener;

import android.view.View;

import com.jalriza.comm.net.bean.AtUserBean;

/**
 * 点击@1关1注的人的回调
 */
public interface SpanAtUserCallBack {
    void onClick(View widget, AtUserBean atUserBean);
}
