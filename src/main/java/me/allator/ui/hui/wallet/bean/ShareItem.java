package me.allator.ui.hui.wallet.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/** One app the invite text can be shared to: its label, icon and the send intent aimed at it. */
public class ShareItem {
    private final CharSequence name;
    private final Drawable icon;
    private final Intent intent;

    public ShareItem(CharSequence name, Drawable icon, Intent intent) {
        this.name = name;
        this.icon = icon;
        this.intent = intent;
    }

    public CharSequence getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
