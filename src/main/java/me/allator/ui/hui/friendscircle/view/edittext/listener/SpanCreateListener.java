/*
 * Factory contract for custom at-user, topic and link spans. Each method takes a context, the data
 * object or URL, a theme color and the matching click callback, and returns a span of the same
 * kind. The color and callback are given to the factory rather than fixed in it, so an
 * implementation decides how the span uses them.
 */
package me.allator.ui.hui.friendscircle.view.edittext.listener;

import android.content.Context;

import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.TopicBean;

import me.allator.ui.hui.friendscircle.view.edittext.span.ClickAtUserSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickTopicSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.LinkSpan;

/**
 * is support topic or at then replace by this object
 */
public interface SpanCreateListener {


    ClickAtUserSpan getCustomClickAtUserSpan(Context context, AtUserBean atUserBean, int themeColor, SpanAtUserCallBack callBack);

    ClickTopicSpan getCustomClickTopicSpan(Context context, TopicBean topicBean, int themeColor, SpanTopicCallBack callBack);

    LinkSpan getCustomLinkSpan(Context context, String url, int themeColor, SpanUrlCallBack callBack);
}
