package me.allator.ui.hui.adapter.pageAdapter;

import android.view.View;

/**
 * The row holder of the page adapters (setters in BasePageHolder). T is the holder's own type for
 * subclasses (class Holder extends PageHolder&lt;Holder&gt;).
 */
public class PageHolder<T extends PageHolder> extends BasePageHolder {

    /** A caller's mark for the row (e.g. a row that is never bound). */
    public final int kind;

    public PageHolder(View itemView) {
        this(itemView, -1);
    }

    public PageHolder(View itemView, int kind) {
        super(itemView);
        this.kind = kind;
    }
}
