package me.allator.ui.hui.friendscircle.view.edittext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalriza.comm.net.bean.AtUserBean;

import java.util.ArrayList;

/** The post editor: "@Name " entries for the users picked, kept with the text. */
public class RichEditText extends AppCompatEditText {
    private final ArrayList<AtUserBean> users = new ArrayList<>();
    private int atColor = Color.BLUE;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAtColor(int atColor) {
        this.atColor = atColor;
    }

    void setUsers(java.util.List<AtUserBean> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
    }

    /** The text as it is sent: the @names stay in it as "@Name". */
    public String getRealText() {
        return getText() == null ? "" : getText().toString();
    }

    /** The picked users whose "@Name" is still in the text. */
    public ArrayList<AtUserBean> getRealUserList() {
        ArrayList<AtUserBean> out = new ArrayList<>();
        String text = getRealText();
        for (AtUserBean user : users) {
            if (text.contains("@" + user.getUserName()) && !out.contains(user)) {
                out.add(user);
            }
        }
        return out;
    }

    /** Puts "@Name " at the cursor (taking the "@" just typed there) and keeps the user. */
    public void resolveAtResultByEnterAt(AtUserBean user) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = Math.max(getSelectionStart(), 0);
        if (start > 0 && text.charAt(start - 1) == '@') {
            start--;
        }
        String at = "@" + user.getUserName() + " ";
        text.replace(start, Math.max(getSelectionEnd(), start), at);
        text.setSpan(new ForegroundColorSpan(atColor), start, start + at.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        users.add(user);
        setSelection(start + at.length());
    }
}
