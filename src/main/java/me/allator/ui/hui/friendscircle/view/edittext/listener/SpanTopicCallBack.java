/*
 * Callback that receives the clicked view and the TopicBean of the clicked span.
 */
package me.allator.ui.hui.friendscircle.view.edittext.listener;

import android.view.View;

import com.jalriza.comm.net.bean.TopicBean;

public interface SpanTopicCallBack {
    void onClick(View widget, TopicBean topicBean);
}
