/*
 * Topic span that adds nothing to its base; all state and behavior come from ClickTopicSpan.
 */
package me.allator.ui.hui.friendscircle.listener;

import com.jalriza.comm.net.bean.TopicBean;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanTopicCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickTopicSpan;

/** The friends circle's topic span. */
public class FCClickTopicSpan extends ClickTopicSpan {
    public FCClickTopicSpan(TopicBean topicBean, int color, SpanTopicCallBack callBack) {
        super(topicBean, color, callBack);
    }
}
