/*
 * Holds the topic, colour and optional callback given at construction. onClick forwards the tapped
 * view and the topic to the callback, or does nothing when there is none. updateDrawState replaces
 * the default link look.
 */
package me.allator.ui.hui.friendscircle.view.edittext.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalriza.comm.net.bean.TopicBean;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanTopicCallBack;

/** A #topic# in a text: coloured, not underlined, reports its topic when tapped. */
public class ClickTopicSpan extends ClickableSpan {
    private final TopicBean topicBean;
    private final int color;
    private final SpanTopicCallBack callBack;

    public ClickTopicSpan(TopicBean topicBean, int color, SpanTopicCallBack callBack) {
        this.topicBean = topicBean;
        this.color = color;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View widget) {
        if (callBack != null) callBack.onClick(widget, topicBean);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Drawn in the span's own colour rather than the theme's link colour, and without the
        // default underline.
        ds.setUnderlineText(false);
    }
}
