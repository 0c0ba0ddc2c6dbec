/*
 * Callback that passes an updated post along with like and reply flags.
 */
package me.allator.ui.hui.friendscircle.fcInterface;

import me.allator.javaBean.fc.FcContentBean;

public interface FcUpdateListItemListener {
    void updateItemListener(FcContentBean bean, boolean isZan, boolean isReply);
}
