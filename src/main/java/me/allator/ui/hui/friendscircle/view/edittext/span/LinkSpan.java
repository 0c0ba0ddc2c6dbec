/*
 * Each span keeps the matched text. On a tap, isPhone decides whether that text is a number or a
 * link. The span then either reports it to the callback or builds a dial or view intent itself.
 */
package me.allator.ui.hui.friendscircle.view.edittext.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanUrlCallBack;

/** A link or a number in a text: handed to the callback, else opened (a web page or the dialer). */
public class LinkSpan extends ClickableSpan {
    protected final Context context;
    protected final String url;
    private final int color;
    private final SpanUrlCallBack callBack;

    public LinkSpan(Context context, String url, int color, SpanUrlCallBack callBack) {
        this.context = context;
        this.url = url;
        this.color = color;
        this.callBack = callBack;
    }

    private boolean isPhone() {
        // Only an optional '+' followed by digits counts as a phone, so "+12345" dials while
        // "example.com" opens as a link.
        return url.matches("\\+?\\d+");
    }

    @Override
    public void onClick(View widget) {
        if (callBack != null) {
            if (isPhone()) callBack.phone(widget, url);
            else callBack.url(widget, url);
            return;
        }
        Uri uri = isPhone() ? Uri.parse("tel:" + url) : Uri.parse(url.contains("://") ? url : "http://" + url);
        Intent intent = new Intent(isPhone() ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
        // Needed because the context may not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // ActivityNotFoundException is a RuntimeException, so when no app can handle the
            // intent the tap simply has no effect.
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
            // no app handles it
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
