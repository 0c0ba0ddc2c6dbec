/*
 * build() makes a SpannableStringBuilder from the content and lays clickable spans over it in a
 * fixed order. First come occurrences of '@' plus each listed user's name, then web URLs if
 * needUrl, then digit runs if needNum. setSpan skips any range that already overlaps a
 * ClickableSpan, so an earlier kind wins over a later one. A SpanCreateListener, when set,
 * supplies the span instances in place of the default ClickAtUserSpan and LinkSpan. setTextView
 * must be called before build().
 */
package me.allator.ui.hui.friendscircle.view.edittext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.jalriza.comm.net.bean.AtUserBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanCreateListener;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickAtUserSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.LinkSpan;

/** Puts a text on a TextView with its @users, links and numbers as tappable spans. */
public class RichTextBuilder {
    /**
     * An optional '+' followed by at least five digits, e.g. "12345" or "+861380". A run of four
     * digits stays plain text.
     */
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d{5,}");

    private final Context context;
    /**
     * Never null, because setContent maps null to empty; build() can search it without checks.
     */
    private String content = "";
    private int atColor;
    private int linkColor;
    private ArrayList<AtUserBean> listUser;
    private TextView textView;
    private boolean needUrl;
    private boolean needNum;
    private SpanCreateListener spanCreateListener;

    public RichTextBuilder(Context context) {
        this.context = context;
    }

    public RichTextBuilder setContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public RichTextBuilder setAtColor(int atColor) {
        this.atColor = atColor;
        return this;
    }

    public RichTextBuilder setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public RichTextBuilder setListUser(ArrayList<AtUserBean> listUser) {
        this.listUser = listUser;
        return this;
    }

    public RichTextBuilder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public RichTextBuilder setNeedUrl(boolean needUrl) {
        this.needUrl = needUrl;
        return this;
    }

    public RichTextBuilder setNeedNum(boolean needNum) {
        this.needNum = needNum;
        return this;
    }

    public RichTextBuilder setSpanCreateListener(SpanCreateListener spanCreateListener) {
        this.spanCreateListener = spanCreateListener;
        return this;
    }

    public void build() {
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        if (listUser != null) {
            for (AtUserBean user : listUser) {
                String at = "@" + user.getUserName();
                // Each search starts after the end of the previous match, so matches never
                // overlap. In "@Ann @Ann" both get a span, at offsets 0 and 5.
                for (int i = content.indexOf(at); i >= 0; i = content.indexOf(at, i + at.length())) {
                    ClickAtUserSpan span = spanCreateListener != null
                            ? spanCreateListener.getCustomClickAtUserSpan(context, user, atColor, null)
                            : new ClickAtUserSpan(user, atColor, null);
                    setSpan(text, span, i, i + at.length());
                }
            }
        }
        if (needUrl) {
            // The matchers run over the plain content string. Their offsets equal those in text,
            // because spans add no characters.
            linkSpans(text, Patterns.WEB_URL.matcher(content));
        }
        if (needNum) {
            linkSpans(text, NUMBER.matcher(content));
        }
        textView.setText(text);
        // LinkMovementMethod is set only when a clickable span exists. Plain text keeps the view's
        // current movement method.
        if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void linkSpans(SpannableStringBuilder text, Matcher m) {
        while (m.find()) {
            String url = m.group();
            LinkSpan span = spanCreateListener != null
                    ? spanCreateListener.getCustomLinkSpan(context, url, linkColor, null)
                    : new LinkSpan(context, url, linkColor, null);
            setSpan(text, span, m.start(), m.end());
        }
    }

    /** Sets the span unless the range already holds one (an @user wins over a number in its name). */
    private static void setSpan(SpannableStringBuilder text, Object span, int start, int end) {
        // Any ClickableSpan overlapping the range blocks the new span, for example a digit run
        // inside an @name or a number within a URL that was already linked.
        if (text.getSpans(start, end, ClickableSpan.class).length == 0) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
