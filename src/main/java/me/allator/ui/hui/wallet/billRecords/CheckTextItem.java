/*
 * Holds one filter option's label and selection flag; the filter dialog sets isSelected and reads
 * both when binding cells.
 */
package me.allator.ui.hui.wallet.billRecords;

public class CheckTextItem{
    public CharSequence text;
    public boolean isSelected;

    public CheckTextItem() {
    }

    public CheckTextItem(CharSequence text) {
        this.text = text;
    }

    public CheckTextItem(CharSequence text, boolean isSelected) {
        this.text = text;
        this.isSelected = isSelected;
    }
}
