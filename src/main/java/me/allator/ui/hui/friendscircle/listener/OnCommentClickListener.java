package me.allator.ui.hui.friendscircle.listener;

import android.view.View;

/** Taps on the comment lines of a card: the line itself, a long press, and the two names. */
public interface OnCommentClickListener {
    void onContentClick(View view, String commentId, String replyName, int parentPosition, int childPosition);

    void onLongContentClick(View view, String commentId, String replyToName, int parentPosition, int childPosition);

    void onCommentatorClick(View view, String commentator);

    void onReceiverClick(View view, String receiver);
}
