/*
 * Renders a fixed-width rounded list of text rows: a grey header, one row per PayWayInfoBean, and
 * a blue add-card row at the end. setData rebuilds every row from scratch. The constructor calls
 * it with null, so the header and the add-card row show before any cards are supplied. A card row
 * reports its bean and index, and the add-card row reports null, -1 and true, all through the
 * CallBack.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;

/** Lists the bound cards (the selected one marked) and an "add bank card" row; taps go to the callback. */
public class SelectBankCardDialog extends Dialog {

    public interface CallBack {
        void onSelected(SelectBankCardDialog dialog, PayWayInfoBean info, int index, boolean isAddCard);
    }

    private final LinearLayout list;
    /**
     * Compared with each card's list index to place the check mark; it is fixed at construction,
     * so a later setData still marks the same index.
     */
    private final int selectedIndex;
    private CallBack callBack;

    public SelectBankCardDialog(Activity activity, int selectedIndex) {
        super(activity);
        this.selectedIndex = selectedIndex;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor(Theme.key_windowBackgroundWhite)));
        setContentView(list);
        setData(null);
    }

    public void setData(List<PayWayInfoBean> data) {
        list.removeAllViews();
        row(LocaleController.getString(R.string.SelectBankCard), Theme.key_windowBackgroundWhiteGrayText3, null);
        for (int i = 0; data != null && i < data.size(); i++) {
            PayWayInfoBean info = data.get(i);
            int index = i;
            // For example, with selectedIndex 1 the second card's row ends in two spaces and a
            // check mark, and an unavailable card also shows its unavailable reason after the bank
            // name and number.
            String text = info.getBankName() + " (" + info.getBankNumberByLength(4) + ")"
                    + (info.isAvailable() ? "" : "  " + info.getUnavailableReason()) + (i == selectedIndex ? "  ✓" : "");
            row(text, Theme.key_windowBackgroundWhiteBlackText, () -> callBack.onSelected(this, info, index, false));
        }
        row(LocaleController.getString(R.string.AddBankCardTitle), Theme.key_windowBackgroundWhiteBlueText, () -> callBack.onSelected(this, null, -1, true));
    }

    private void row(String text, String colorKey, Runnable onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Theme.getColor(colorKey));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(AndroidUtilities.dp(52));
        row.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        // The header row gets no click handler, and a tap on any other row does nothing while
        // callBack is null.
        if (onClick != null) {
            row.setOnClickListener(v -> {
                if (callBack != null) onClick.run();
            });
        }
        list.addView(row, new LinearLayout.LayoutParams(AndroidUtilities.dp(300), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
