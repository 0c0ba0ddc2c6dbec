package me.allator.ui.hviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that its owner turns: a tap only calls the click listener, which then calls
 * setChecked(!isChecked(), true) (and may turn it back when the server refuses).
 */
public class MrySwitch extends SwitchCompat {

    public MrySwitch(Context context) {
        super(context);
    }

    public MrySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }

    public void setChecked(boolean checked, boolean animated) {
        setChecked(checked);
        if (!animated) {
            jumpDrawablesToCurrentState();
        }
    }
}
