/*
 * Callback that receives a post after it has been published.
 */
package me.allator.ui.hui.friendscircle.fcInterface;

import com.jalriza.comm.net.bean.ResponseFclistBean;

public interface FcPublishListener {
    void doAfterPublishSuccess(ResponseFclistBean bean);
}
