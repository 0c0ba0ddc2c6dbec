/*
 * Keeps one fixed table of ARGB colours keyed by string and builds drawables from them. Colours
 * are read through getColor, which falls back to opaque black when the table lacks a key. Every
 * key_ constant names a key that has an entry in the table. The current theme is a single non-dark
 * ThemeInfo, so isCurrentThemeNight returns false. The drawable helpers layer GradientDrawable
 * rectangles into StateListDrawables for pressed and default looks, and getThemedDrawable tints a
 * resource by colour multiplication.
 */
package me.allator.ui.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;

/** The app's colours, by key, and the drawables made from them. One light theme. */
public class Theme {

    /**
     * Each constant's value is its own name without the key_ prefix. It must match a key in
     * defaultColors, or getColor returns black.
     */
    public static final String key_actionBarTabActiveText = "actionBarTabActiveText";
    public static final String key_chat_attachUnactiveTab = "chat_attachUnactiveTab";
    public static final String key_dialogGrayLine = "dialogGrayLine";
    public static final String key_dialogTextBlack = "dialogTextBlack";
    public static final String key_dialogTextGray2 = "dialogTextGray2";
    public static final String key_divider = "divider";
    public static final String key_windowBackgroundGray = "windowBackgroundGray";
    public static final String key_windowBackgroundGrayShadow = "windowBackgroundGrayShadow";
    public static final String key_windowBackgroundWhite = "windowBackgroundWhite";
    public static final String key_windowBackgroundWhiteBlackText = "windowBackgroundWhiteBlackText";
    public static final String key_windowBackgroundWhiteBlueButton = "windowBackgroundWhiteBlueButton";
    public static final String key_windowBackgroundWhiteBlueHeader = "windowBackgroundWhiteBlueHeader";
    public static final String key_windowBackgroundWhiteBlueText = "windowBackgroundWhiteBlueText";
    public static final String key_windowBackgroundWhiteGrayIcon = "windowBackgroundWhiteGrayIcon";
    public static final String key_windowBackgroundWhiteGrayText = "windowBackgroundWhiteGrayText";
    public static final String key_windowBackgroundWhiteGrayText3 = "windowBackgroundWhiteGrayText3";
    public static final String key_windowBackgroundWhiteGrayText4 = "windowBackgroundWhiteGrayText4";
    public static final String key_windowBackgroundWhiteGrayText6 = "windowBackgroundWhiteGrayText6";
    public static final String key_windowBackgroundWhiteGrayText7 = "windowBackgroundWhiteGrayText7";
    public static final String key_windowBackgroundWhiteGrayText8 = "windowBackgroundWhiteGrayText8";
    public static final String key_windowBackgroundWhiteRedText = "windowBackgroundWhiteRedText";
    public static final String key_windowBackgroundWhiteRedText5 = "windowBackgroundWhiteRedText5";

    /**
     * name is public and mutable, but dark is fixed at construction.
     */
    public static class ThemeInfo {
        public String name;
        private final boolean dark;

        public ThemeInfo(String name, boolean dark) {
            this.name = name;
            this.dark = dark;
        }

        public boolean isDark() {
            return dark;
        }
    }

    /**
     * Filled once in the static block and not changed afterwards by this class. Values are ARGB,
     * with the top byte as alpha.
     */
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();
    private static final ThemeInfo currentTheme = new ThemeInfo("Blue", false);

    static {
        defaultColors.put("actionBarActionModeDefaultIcon", 0xff676a6f);
        defaultColors.put("actionBarDefault", 0xffffffff);
        defaultColors.put("actionBarDefaultIcon", 0xff333333);
        defaultColors.put("actionBarDefaultSubmenuBackground", 0xffffffff);
        defaultColors.put("actionBarDefaultSubmenuItem", 0xff222222);
        defaultColors.put("actionBarDefaultSubmenuItemIcon", 0xff676b70);
        defaultColors.put("actionBarDefaultTitle", 0xff222222);
        defaultColors.put("actionBarTabActiveText", 0xff3a8ee6);
        defaultColors.put("avatar_backgroundInProfileBlue", 0xff4c97d6);
        defaultColors.put("chat_attachUnactiveTab", 0xff92999e);
        defaultColors.put("contextProgressInner4", 0xffcacdd0);
        defaultColors.put("contextProgressOuter4", 0xff2f3438);
        defaultColors.put("dialogBackgroundGray", 0xfff0f0f0);
        defaultColors.put("dialogGrayLine", 0xffd2d2d2);
        defaultColors.put("dialogTextBlack", 0xff222222);
        defaultColors.put("dialogTextGray2", 0xff757575);
        defaultColors.put("dialogTextHint", 0xff979797);
        defaultColors.put("divider", 0xffd9d9d9);
        defaultColors.put("player_actionBar", 0xffffffff);
        defaultColors.put("player_actionBarItems", 0xff8a8a8a);
        // An alpha of 0x0f (15 of 255) makes this a faint, mostly transparent black rather than a
        // solid colour.
        defaultColors.put("player_actionBarSelector", 0x0f000000);
        defaultColors.put("player_actionBarTitle", 0xff2f3438);
        defaultColors.put("themeCheckBoxDisabled", 0xffbdbdbd);
        defaultColors.put("walletDefaultBackground", 0xff3b7cf5);
        defaultColors.put("walletHoloBlueLight", 0xff33b5e5);
        defaultColors.put("windowBackgroundGray", 0xfff0f0f0);
        defaultColors.put("windowBackgroundGrayShadow", 0xff000000);
        defaultColors.put("windowBackgroundWhite", 0xffffffff);
        defaultColors.put("windowBackgroundWhiteBlackText", 0xff222222);
        defaultColors.put("windowBackgroundWhiteBlueButton", 0xff1e88d3);
        defaultColors.put("windowBackgroundWhiteBlueHeader", 0xff3a8ee6);
        defaultColors.put("windowBackgroundWhiteBlueText", 0xff4092cd);
        defaultColors.put("windowBackgroundWhiteGrayIcon", 0xff81868b);
        defaultColors.put("windowBackgroundWhiteGrayText", 0xff838c96);
        defaultColors.put("windowBackgroundWhiteGrayText2", 0xff82868a);
        defaultColors.put("windowBackgroundWhiteGrayText3", 0xff999999);
        defaultColors.put("windowBackgroundWhiteGrayText4", 0xff808080);
        defaultColors.put("windowBackgroundWhiteGrayText5", 0xffa3a3a3);
        defaultColors.put("windowBackgroundWhiteGrayText6", 0xff757575);
        defaultColors.put("windowBackgroundWhiteGrayText7", 0xffc6c6c6);
        defaultColors.put("windowBackgroundWhiteGrayText8", 0xff6d6d72);
        defaultColors.put("windowBackgroundWhiteHintText", 0xffa8a8a8);
        defaultColors.put("windowBackgroundWhiteRedText", 0xffcd5a5a);
        defaultColors.put("windowBackgroundWhiteRedText3", 0xffd24949);
        defaultColors.put("windowBackgroundWhiteRedText5", 0xffed3939);
        defaultColors.put("windowBackgroundWhiteRedText6", 0xffff6666);
    }

    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        // An unknown key gives 0xff000000. A null key also takes this path, because HashMap
        // returns null for it.
        return color != null ? color : 0xff000000;
    }

    public static ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    public static String getCurrentThemeName() {
        return currentTheme.name;
    }

    public static boolean isCurrentThemeNight() {
        // currentTheme and its dark flag are both final, so this stays false for the life of the
        // process.
        return currentTheme.isDark();
    }

    public static Drawable createRoundRectDrawable(int rad, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        // rad is in pixels; callers such as AlertDialog convert with AndroidUtilities.dp to get
        // density-independent corners.
        drawable.setCornerRadius(rad);
        drawable.setColor(defaultColor);
        return drawable;
    }

    public static Drawable createSimpleSelectorRoundRectDrawable(int rad, int defaultColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching state set. Pressed and selected therefore
        // share the pressed colour, and the empty set must come last as the fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, createRoundRectDrawable(rad, pressedColor));
        drawable.addState(new int[0], createRoundRectDrawable(rad, defaultColor));
        return drawable;
    }

    public static Drawable createSelectorWithBackgroundDrawable(int backgroundColor, int color) {
        StateListDrawable drawable = new StateListDrawable();
        // A radius of 0 gives square corners, suited to full-width rows such as BottomSheet items.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(0, color));
        drawable.addState(new int[0], createRoundRectDrawable(0, backgroundColor));
        return drawable;
    }

    public static Drawable getThemedDrawable(Context context, int resId, String key) {
        // The key is resolved through getColor, so an unknown key tints with black.
        return getThemedDrawable(context, resId, getColor(key));
    }

    public static Drawable getThemedDrawable(Context context, int resId, int color) {
        // A null context returns null instead of throwing.
        if (context == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        // MULTIPLY scales each channel by the colour: white pixels become the colour, while black
        // stays black and transparent stays transparent.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }
}
