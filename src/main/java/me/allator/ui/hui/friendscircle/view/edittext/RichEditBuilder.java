/*
 * A fluent builder whose setters only store values. builder() pushes the colour and the user list
 * into the RichEditText, then attaches a watcher that calls the listener when a single '@' or '#'
 * is inserted. setEditText must be called before builder(), which uses the edit text directly.
 */
package me.allator.ui.hui.friendscircle.view.edittext;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalriza.comm.net.bean.AtUserBean;

import java.util.List;

import me.allator.ui.hui.friendscircle.view.edittext.listener.OnEditTextUtilJumpListener;

/** Sets up a RichEditText: its users, the @ colour, and the signal raised when "@" or "#" is typed. */
public class RichEditBuilder {
    private RichEditText editText;
    private List<AtUserBean> userModels;
    /**
     * Must be a string that Color.parseColor accepts, or builder() throws.
     */
    private String colorAtUser = "#0000FF";
    private OnEditTextUtilJumpListener listener;

    public RichEditBuilder setEditText(RichEditText editText) {
        this.editText = editText;
        return this;
    }

    public RichEditBuilder setUserModels(List<AtUserBean> userModels) {
        this.userModels = userModels;
        return this;
    }

    public RichEditBuilder setColorAtUser(String colorAtUser) {
        this.colorAtUser = colorAtUser;
        return this;
    }

    public RichEditBuilder setEditTextAtUtilJumpListener(OnEditTextUtilJumpListener listener) {
        this.listener = listener;
        return this;
    }

    public RichEditText builder() {
        editText.setAtColor(Color.parseColor(colorAtUser));
        editText.setUsers(userModels);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to a single inserted character, so pasting "@abc" does
                // not fire. start is where the new text begins, which makes s.charAt(start) the
                // inserted character.
                if (listener != null && count == 1) {
                    char c = s.charAt(start);
                    if (c == '@') listener.notifyAt();
                    else if (c == '#') listener.notifyTopic();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return editText;
    }
}
