/*
 * Click callback with separate methods for URL and phone targets, each given the widget and the
 * string.
 */
package me.allator.ui.hui.friendscircle.view.edittext.listener;

import android.view.View;

public interface SpanUrlCallBack {
    void url(View widget, String url);

    void phone(View widget, String url);
}
