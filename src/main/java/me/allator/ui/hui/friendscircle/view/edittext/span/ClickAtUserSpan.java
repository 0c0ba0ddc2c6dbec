/*
 * Clickable text span that carries one AtUserBean and, when tapped, hands it with the widget to
 * the supplied callback; its text is drawn in the given color with no underline.
 */
package me.allator.ui.hui.friendscircle.view.edittext.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalriza.comm.net.bean.AtUserBean;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanAtUserCallBack;

//Click @someone's object
public class ClickAtUserSpan extends ClickableSpan {
    private AtUserBean atUserBean;
    private SpanAtUserCallBack spanClickCallBack;
    private int color;

    public ClickAtUserSpan(AtUserBean atUserBean, int color, SpanAtUserCallBack spanClickCallBack) {
        this.atUserBean = atUserBean;
        this.spanClickCallBack = spanClickCallBack;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // A null callback leaves the span styled but without any click effect.
        if (spanClickCallBack != null) spanClickCallBack.onClick(widget, atUserBean);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color and underline are replaced by the stored
        // color and no underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

}
