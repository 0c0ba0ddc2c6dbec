/*
 * Caches child views of itemView in a SparseArray by id, so a found view is looked up with
 * findViewById only once per holder. Every id-based setter fetches its view through getView and
 * forwards to the view-based overload. Theme-key overloads first turn the key into a colour with
 * Theme.getColor. The setters cast to TextView or ImageView, so an id naming another kind of view
 * throws ClassCastException.
 */
package me.allator.ui.hui.adapter.pageAdapter;

import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;

/**
 * The row setters of PageHolder, each by view id or by view, with colours by theme key or value.
 * They sit in this non-generic class so that a raw PageHolder keeps getView's generic type
 * (members of a raw type are erased, inherited ones are not).
 */
public class BasePageHolder extends RecyclerListView.Holder {

    /**
     * RecyclerView reuses a holder for other items, so later binds get the same cached child views
     * back.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BasePageHolder(View itemView) {
        super(itemView);
    }

    /** The row's view with that id (looked up once). */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A null entry, whether never stored or stored because the id was not found, leads to
        // another findViewById. An id missing from the row is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the expected type comes from the call site, so a wrong type fails with
        // ClassCastException where the result is assigned.
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        setText(getView(id), text);
    }

    public void setText(int id, int resId) {
        // resId is read as a string through LocaleController and then set as plain text.
        setText(getView(id), LocaleController.getString(resId));
    }

    public void setText(View view, CharSequence text) {
        ((TextView) view).setText(text);
    }

    public void setGone(int id, boolean gone) {
        setGone(getView(id), gone);
    }

    public void setGone(View view, boolean gone) {
        // false gives VISIBLE, so this also undoes an INVISIBLE set elsewhere.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setTextColor(int id, String themeKey) {
        // The key is resolved on each call, so a rebind after a theme change uses the current
        // colour.
        setTextColor(getView(id), Theme.getColor(themeKey));
    }

    public void setTextColor(int id, int color) {
        setTextColor(getView(id), color);
    }

    public void setTextColor(View view, String themeKey) {
        setTextColor(view, Theme.getColor(themeKey));
    }

    public void setTextColor(View view, int color) {
        ((TextView) view).setTextColor(color);
    }

    public void setTextColorThemeBlack(int id) {
        setTextColor(id, Theme.key_windowBackgroundWhiteBlackText);
    }

    public void setTextColorThemeBlack(View view) {
        setTextColor(view, Theme.key_windowBackgroundWhiteBlackText);
    }

    public void setTextColorThemeGray(int id) {
        setTextColor(id, Theme.key_windowBackgroundWhiteGrayText);
    }

    public void setTextColorThemeGray(View view) {
        setTextColor(view, Theme.key_windowBackgroundWhiteGrayText);
    }

    public void setTextColorThemeHint(int id) {
        // A literal key string rather than a Theme constant; Theme.getColor resolves it the same
        // way.
        setTextColor(id, "windowBackgroundWhiteHintText");
    }

    public void setTextColorThemePrimary(int id) {
        setTextColor(id, Theme.key_windowBackgroundWhiteBlueText);
    }

    public void setTextBold(int id) {
        setTextBold(getView(id));
    }

    /**
     * Sets the typeface from the fonts/rmedium.ttf asset instead of a bold style flag.
     */
    public void setTextBold(View view) {
        ((TextView) view).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
    }

    public void setBackgroundColor(int id, String themeKey) {
        setBackgroundColor(getView(id), Theme.getColor(themeKey));
    }

    public void setBackgroundColor(int id, int color) {
        setBackgroundColor(getView(id), color);
    }

    public void setBackgroundColor(View view, String themeKey) {
        setBackgroundColor(view, Theme.getColor(themeKey));
    }

    public void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public void setImageResId(int id, int resId) {
        setImageResId(getView(id), resId);
    }

    public void setImageResId(View view, int resId) {
        ((ImageView) view).setImageResource(resId);
    }

    public void setImageColorFilter(int id, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours with color, so the whole icon is
        // tinted.
        setImageColorFilter(getView(id), color, PorterDuff.Mode.SRC_IN);
    }

    public void setImageColorFilter(View view, String themeKey, PorterDuff.Mode mode) {
        setImageColorFilter(view, Theme.getColor(themeKey), mode);
    }

    public void setImageColorFilter(View view, int color, PorterDuff.Mode mode) {
        ((ImageView) view).setColorFilter(color, mode);
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
