/*
 * Shows a modal card for an unfinished wallet order, with the order number, the other user, the
 * trade type, the amount, one action button and a close icon. The constructor stores the order and
 * user, sets the static isShown flag, then builds the window, binds the views and fills them in.
 * Whether the dialog can be cancelled comes from the order's dialogCanCancel(). Button and close
 * clicks are passed to the listener given through setOnClickListener as BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and the dialog does not dismiss itself on them. onDismiss clears isShown.
 */
package me.allator.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.constants.Constants;
import me.allator.ui.hui.wallet.bean.UnCompletedOrderBean;
import me.allator.ui.hviews.MryAlphaImageView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WalletUnCompletedDialog extends Dialog implements Constants.OrderStatus, DialogInterface.OnDismissListener {

    /**
     * Receives both button and close clicks, and stays null until setOnClickListener is called, in
     * which case clicks do nothing.
     */
    private DialogInterface.OnClickListener onClickListener;
    private MryTextView tvTitle, tvOrderNumber, tvUserName, tvTransType, tvTransAmount;
    private BackupImageView ivAvatar;
    private MryRoundButton btn;
    private MryAlphaImageView ivClose;
    private UnCompletedOrderBean data;
    private TLRPC.User user;
    /**
     * Stays true when no order is given, because only a non-null order overrides it.
     */
    private boolean mCancelable = true;
    /**
     * Static and volatile, so it is shared by every instance. It turns true at construction rather
     * than at show(), and turns false only through onDismiss.
     */
    public static volatile boolean isShown;

    public WalletUnCompletedDialog(Context context, UnCompletedOrderBean data, TLRPC.User user) {
        super(context);
        this.data = data;
        this.user = user;
        isShown = true;
        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_uncompleted, null);
        setContentView(v);
        Window window = getWindow();
        // A plain ColorDrawable is transparent, which replaces the default window frame so only
        // the inflated card is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.CENTER);
        // The context must be an Activity or this cast throws. The window width is set to the full
        // display width in pixels.
        final Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);
        initView(v);
        // Touches outside never close the dialog. The back key still follows mCancelable below.
        setCanceledOnTouchOutside(false);
        if (data != null) {
            mCancelable = data.dialogCanCancel();
        }
        setCancelable(mCancelable);
        // The dialog is its own dismiss listener so that isShown is reset however it closes.
        setOnDismissListener(this);
    }

    private void initView(View view) {
        CardView cardView = view.findViewById(R.id.cardView);
        cardView.setCardBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        LinearLayout linearLayout = view.findViewById(R.id.cardViewChild);
        Drawable drawable = linearLayout.getBackground();
        // SRC_IN keeps the background's shape and replaces its colour with the wallet theme
        // colour.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Theme.getColor("walletDefaultBackground")));
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvOrderNumber = view.findViewById(R.id.tvOrderNumber);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvTransType = view.findViewById(R.id.tvTransType);
        tvTransAmount = view.findViewById(R.id.tvTransAmount);
        btn = view.findViewById(R.id.btn);
        ivClose = view.findViewById(R.id.ivClose);

        tvTitle.setBold();
        tvOrderNumber.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        tvTransAmount.setTextColor(Theme.getColor("walletDefaultBackground"));
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        btn.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        ivAvatar.setRoundRadius(AndroidUtilities.dp(24));

        // Both controls go through doAction, which decides which button constant the listener
        // receives.
        ivClose.setOnClickListener(v -> doAction(false));
        btn.setOnClickListener(v -> doAction(true));
        setViewData();
    }

    @SuppressLint("SetTextI18n")
    private void setViewData() {
        // Without an order the views keep whatever text the layout gives them.
        if (data == null) {
            return;
        }
        // The defaults describe a buy order waiting for payment. Only status 4 replaces all three
        // texts.
        String title = LocaleController.getString("NotPaidOrder", R.string.NotPaidOrder);
        String type = LocaleController.getString("Buy", R.string.Buy);
        String btnText = LocaleController.getString("ToPay", R.string.ToPay);

        // status 4: the user is the seller and still has to put coins in
        if (data.getStatus() == 4) {
            title = LocaleController.getString("NotPutCoinsOrder", R.string.NotPutCoinsOrder);
            type = LocaleController.getString("Sell", R.string.Sell);
            btnText = LocaleController.getString("ToPutCoins", R.string.ToPutCoins);
        }

        tvTitle.setText(title);
        tvTransType.setText(type);
        btn.setText(btnText);

        final String orderNumber = LocaleController.getString("OrderNumberWithcolon", R.string.OrderNumberWithcolon);
        // The id is appended directly to the localized label, with no separator added here.
        tvOrderNumber.setText(orderNumber + data.getOrderId());

        tvTransAmount.setText(data.getTransAmountFormatCG());

        if (user != null) {
            String userName = user.username;
            // The fallback order is username, then first name, then last name, then a localized
            // unknown text. Only null triggers the next step, so an empty string is shown as it
            // is.
            if (userName == null) {
                userName = user.first_name;
                if (userName == null) {
                    userName = user.last_name;
                    if (userName == null) {
                        userName = LocaleController.getString("NumberUnknown", R.string.NumberUnknown);
                    }
                }
            }
            tvUserName.setText(userName);
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setTextSize(AndroidUtilities.dp(16));
            avatarDrawable.setInfo(user);
            // avatarDrawable is the drawable given to setImage alongside the user's image
            // location.
            ivAvatar.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
        }
    }

    /**
     * Does nothing without an order. The argument true maps to BUTTON_POSITIVE and false to
     * BUTTON_NEGATIVE.
     */
    private void doAction(boolean ok) {
        if (data == null) {
            return;
        }
        if (ok) {
            if (onClickListener != null) {
                onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else {
            if (onClickListener != null) {
                onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass cancels only when the dialog is cancelable. When it is not, the dialog
        // stays open and a toast explains that the order must be dealt with.
        super.onBackPressed();
        if (!mCancelable) {
            ToastUtils.show(R.string.TipsWalletCancelWhenNotPaid);
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener l) {
        onClickListener = l;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every kind of closing, including cancel and programmatic dismiss.
        isShown = false;
    }
}
