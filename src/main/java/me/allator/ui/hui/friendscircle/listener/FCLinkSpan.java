/*
 * Link span that adds nothing to its base; all state and behavior come from LinkSpan.
 */
package me.allator.ui.hui.friendscircle.listener;

import android.content.Context;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanUrlCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.span.LinkSpan;

/** The friends circle's link span. */
public class FCLinkSpan extends LinkSpan {
    public FCLinkSpan(Context context, String url, int color, SpanUrlCallBack callBack) {
        super(context, url, color, callBack);
    }
}
