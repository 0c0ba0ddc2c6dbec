/*
 * Pairs a view with a colour key and flag bits, and setColor pushes the key's colour from Theme
 * into that view.
 */
package me.allator.ui.actionbar;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Which colour key a view takes, and where (background, image, bar title...). */
public class ThemeDescription {

    /**
     * Each flag is a single bit, so flags can be OR-ed together; for example, FLAG_BACKGROUND |
     * FLAG_AB_TITLECOLOR = 0x101.
     */
    public static int FLAG_BACKGROUND = 0x00000001;
    public static int FLAG_IMAGECOLOR = 0x00000008;
    public static int FLAG_AB_ITEMSCOLOR = 0x00000080;
    public static int FLAG_AB_TITLECOLOR = 0x00000100;
    public static int FLAG_AB_SELECTORCOLOR = 0x00000200;
    public static int FLAG_AB_SUBTITLECOLOR = 0x00040000;
    public static int FLAG_AB_SUBMENUITEM = 0x00000800;
    public static int FLAG_AB_SUBMENUBACKGROUND = 0x00001000;

    private final View viewToInvalidate;
    private final int changeFlags;
    private final String currentKey;

    public ThemeDescription(View view, int flags, Class<?>[] classes, Paint[] paint, Drawable[] drawables, Object delegate, String key) {
        viewToInvalidate = view;
        changeFlags = flags;
        currentKey = key;
    }

    /** Applies the key's colour where the flags say. */
    public void setColor() {
        if (viewToInvalidate == null) {
            return;
        }
        int color = Theme.getColor(currentKey);
        // The background and the action-bar parts all take the same colour. With 0x101 on an
        // ActionBar, both the background and the title get it.
        if ((changeFlags & FLAG_BACKGROUND) != 0) {
            viewToInvalidate.setBackgroundColor(color);
        }
        // The action-bar flags act only when the view is an ActionBar; on any other view, only the
        // background flag has an effect.
        if (viewToInvalidate instanceof ActionBar) {
            ActionBar bar = (ActionBar) viewToInvalidate;
            if ((changeFlags & FLAG_AB_ITEMSCOLOR) != 0) {
                bar.setItemsColor(color, false);
            }
            if ((changeFlags & FLAG_AB_TITLECOLOR) != 0) {
                bar.setTitleColor(color);
            }
        }
    }
}
