/*
 * Two no-argument notifications, one named for at mentions and one for topics.
 */
package me.allator.ui.hui.friendscircle.view.edittext.listener;

public interface OnEditTextUtilJumpListener {
    void notifyAt();
    void notifyTopic();
}
