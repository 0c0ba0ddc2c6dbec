/*
 * Collects the last details needed to bind a bank card. The holder name, card number, ID number,
 * bank name and card type come in through the constructor from the earlier step, and this screen
 * shows them. It also takes an optional opening-bank branch and requires the agreement checkbox to
 * be ticked. Confirming opens a phone-code verification screen, and its callback adds the card
 * fields to the request. On success the screen posts realNameAuthSuccess and bindBankCardSuccess,
 * then either returns toward the caller or moves on to setting a pay password. Observers added in
 * onFragmentCreate are removed in onFragmentDestroy, and checkbox changes re-run the check that
 * enables the confirm button.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.WebviewActivity;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.BottomDialog;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet.bean.BankInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletMainActivity;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hui.wallet_public.verifyphonecode.VerifyPhoneCodeActivity;
import me.allator.ui.hviews.MryCheckBox;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class AddBankCardStepTwoEnterCardInfoActivity extends BaseWalletPublicActivity implements CompoundButton.OnCheckedChangeListener, NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.tvReminderTips)
    MryTextView tvReminderTips;
    @BindView(R.id.tv_bank_name_title)
    MryTextView mTvBankNameTitle;
    @BindView(R.id.tv_bank_name)
    MryTextView mTvBankName;
    @BindView(R.id.tv_type_title)
    MryTextView mTvTypeTitle;
    @BindView(R.id.tv_card_type)
    MryTextView mTvCardType;
    @BindView(R.id.tvOpenBankTitle)
    MryTextView tvOpenBankTitle;
    @BindView(R.id.etOpenBank)
    MryEditText etOpenBank;
    @BindView(R.id.cb)
    MryCheckBox cb;
    @BindView(R.id.btn_confirm)
    MryRoundButton mBtnConfirm;
    @BindView(R.id.tv_user_agreement)
    MryTextView mTvUserAgreement;

    private List<BankInfo> mBankInfos = new ArrayList<>();
    /**
     * Card type from the earlier step, where 0 shows debit and 1 shows credit. The default of -1
     * leaves the type field on its hint and keeps confirm disabled in setBtnState.
     */
    private int mBankCardType = -1;

    /**
     * The screen that started the bind flow. After success it decides which fragment is finished,
     * and it is passed on to the pay password screen.
     */
    private BaseFragment from;
    private MyBankAdapter mBankAdapter;
    private BankInfo selectedBank;
    private boolean isBankRequesting;
    /**
     * Read once in initView from WalletConfigBean. It is sent as the request "type" (1 when true,
     * 0 when false) and chooses, after success, between finishing back and presenting the pay
     * password screen.
     */
    private boolean mIsAuthed;

    private String mInputIdCardNumber;
    private String mInputBankNumber;
    private String mInputHolderName;

    /**
     * Bank name resolved in the earlier step. When it is null, the bank field keeps its hint and
     * setBtnState keeps confirm disabled.
     */
    private String mBankNameFromThreeElements;

    /**
     * Package-private, so only classes in this package can create the screen. It only stores the
     * inputs, because the views are not bound yet; showing them is left to initView.
     */
    AddBankCardStepTwoEnterCardInfoActivity(String mInputHolderName, String mInputBankNumber, String mInputIdCardNumber, String bankName, int bankType, BaseFragment fragment) {
        this.mInputHolderName = mInputHolderName;
        this.mInputBankNumber = mInputBankNumber;
        this.mInputIdCardNumber = mInputIdCardNumber;
        this.mBankNameFromThreeElements = bankName;
        this.mBankCardType = bankType;
        this.from = fragment;
    }

    @Override
    public boolean onFragmentCreate() {
        // Each observer added here has a matching removeObserver in onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.bindBankCardSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordInterrupt);
        return super.onFragmentCreate();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.EnterBankCardInfoTitle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_add_bank_card_step_two;
    }

    @Override
    protected void initView() {
        // The returned array follows the order of the ids: index 0 is the bank title, 1 the card
        // type title and 2 the opening-bank title. The padding lines up the ends of the three
        // titles.
        final String[] alignEndTexts = AlignUtil.alignEndWithSpace(mContext
                , new int[]{R.string.Bank
                , R.string.BankCardType2
                , R.string.OpenBank});
        mTvBankNameTitle.setText(alignEndTexts[0]);
        mTvTypeTitle.setText(alignEndTexts[1]);
        tvOpenBankTitle.setText(alignEndTexts[2]);
        tvReminderTips.setMryText(R.string.BankCardType2);
        tvReminderTips.setTextColor("windowBackgroundWhiteGrayText6");

        mTvBankName.setMryHint(R.string.EmptyBankTips);
        mTvBankName.setHintColor("windowBackgroundWhiteHintText");
        mTvBankName.setTextColor("windowBackgroundWhiteBlackText");
        mTvCardType.setMryHint(R.string.EmptyBankCardTypeTips);
        mTvCardType.setHintColor("windowBackgroundWhiteHintText");
        mTvCardType.setTextColor("windowBackgroundWhiteBlackText");
        etOpenBank.setMryHint(R.string.EmptyOpenBankTipsChooseEnter);
        etOpenBank.setHintColor("windowBackgroundWhiteHintText");
        etOpenBank.setTextColor("windowBackgroundWhiteBlackText");

        cb.setTextColor("windowBackgroundWhiteBlackText");
        mTvUserAgreement.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
        mTvUserAgreement.setBackground(
                Theme.createSelectorWithBackgroundDrawable(
                        Theme.getColor("windowBackgroundGray"), Theme.getColor("windowBackgroundWhiteGrayText3")
                )
        );

        // The listener makes every later checkbox change re-run setBtnState, and the direct call
        // sets the button's state for the initial values.
        cb.setOnCheckedChangeListener(this);
        mBtnConfirm.setMryText(R.string.Next);
        mBtnConfirm.setPrimaryRadiusAdjustBoundsFillStyle();
        setBtnState();
        if (mBankNameFromThreeElements != null) {
            mTvBankName.setText(this.mBankNameFromThreeElements);
        }
        // Any value other than 0 or 1, including -1, leaves the field on its EmptyBankCardTypeTips
        // hint.
        if (mBankCardType == 0) {
            mTvCardType.setText(LocaleController.getString(R.string.DebitCard));
        } else if (mBankCardType == 1) {
            mTvCardType.setText(LocaleController.getString(R.string.CreditCard));
        }

        mIsAuthed = WalletConfigBean.getInstance().isAuthNormalEnable();

    }

    @OnClick({R.id.tv_bank_name, R.id.tv_card_type, R.id.cb, R.id.btn_confirm, R.id.tv_user_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb:
                cb.setChecked(cb.isChecked());
                break;
            case R.id.btn_confirm:
                // Even if the button is enabled, this check stops the verification screen from
                // opening unless the box is checked.
                if (!cb.isChecked()) {
                    ToastUtils.show(R.string.PleaseReadAndAgreeUserAgreement);
                    return;
                }
                bindBankCard();
                break;
            case R.id.tv_user_agreement:
                showAgreementDialog();
                break;
        }
    }

    /**
     * 验证短信验证码
     */
    private void bindBankCard() {
        final VerifyPhoneCodeActivity fragment = new VerifyPhoneCodeActivity(5);
        // The verification screen builds the request and calls back twice. First,
        // interceptVerifyPhoneCode lets this screen add the card fields. Then
        // onVerifyPhoneCodeResult reports the outcome.
        fragment.setCallBack(new VerifyPhoneCodeActivity.SimpleDoneCallBack() {
            @Override
            public void interceptVerifyPhoneCode(TLRPCWallet.Builder params, String vcode) {
                super.interceptVerifyPhoneCode(params, vcode);
                // "bindType" is always 1, and "type" follows mIsAuthed. The name, card number, ID
                // number, bank name and card type are sent exactly as the constructor received
                // them.
                params.addParam("bindType", 1)
                        .addParam("type", mIsAuthed ? 1 : 0)
                        .addParam("bank", mInputBankNumber)
                        .addParam("idCard", mInputIdCardNumber)
                        .addParam("userName", mInputHolderName)
                        .addParam("bankName", mBankNameFromThreeElements)
                        .addParam("bankType", mBankCardType);
                // "openBank" is only added when the field has text, and the value sent is trimmed.
                // For example, "  Main branch " is sent as "Main branch".
                if ((etOpenBank.getText() + "").length() > 0) {
                    params.addParam("openBank", etOpenBank.getText().toString().trim());
                }
            }

            @Override
            public void onVerifyPhoneCodeResult(boolean result, VerifyPhoneCodeActivity fragment, String vcode, String errorMsg) {
                super.onVerifyPhoneCodeResult(result, fragment, vcode, errorMsg);
                // When the result is false, nothing runs here beyond the base callback.
                if (result) {
                    if (mIsAuthed) {
                        ToastUtils.show(R.string.AddSuccess);
                        getNotificationCenter().postNotificationName(NotificationCenter.realNameAuthSuccess);
                        getNotificationCenter().postNotificationName(NotificationCenter.bindBankCardSuccess);

                        // If the caller is a BaseWalletActivity, finishFragment gets the caller's
                        // class name. Any other caller makes the whole stack finish. With no
                        // caller at all, the WalletMainActivity class name is used instead.
                        if (from != null) {
                            if (from instanceof BaseWalletActivity) {
                                finishFragment(from.getClass().getName());
                            } else {
                                finishStack();
                            }
                        } else {
                            finishFragment(WalletMainActivity.class.getName());
                        }
                    } else {
                        // For users who are not yet authed, the pay password screen is presented
                        // with the caller passed along, and the same two notifications are posted
                        // after it.
                        ToastUtils.show(R.string.BindSuccess);
                        presentFragment(new SetOrModifyPayPasswordActivity(7, from));
                        getNotificationCenter().postNotificationName(NotificationCenter.realNameAuthSuccess);
                        getNotificationCenter().postNotificationName(NotificationCenter.bindBankCardSuccess);
                    }
                }
            }

            @Override
            public boolean onDone(VerifyPhoneCodeActivity fragment, String vcode) {
                return false;
            }
        });
        presentFragment(fragment);
    }

    private void showAgreementDialog() {
        final BottomDialog dialog = new BottomDialog(mContext);
        // The dialog has a single item at position 0, which opens the agreement page in a
        // WebviewActivity. Any tap on the dialog dismisses it.
        dialog.addDialogItem(new BottomDialog.NormalTextItem(0, LocaleController.getString(R.string.AllaTorPayServerAgreementWithoutBookTitleMark), true));
        dialog.setOnItemClickListener((position, view) -> {
            if (position == 0)
                presentFragment(new WebviewActivity("http://www.wallet-host.example/PayAgreement", LocaleController.getString(R.string.AllaTorPayServerAgreementWithoutBookTitleMark)));
            dismissCurrentDialog();
        });
        showDialog(dialog);
    }

    /**
     * Confirm is enabled only when all three hold: the card type is not -1, the bank name is not
     * null and the box is checked. For example, type 0 with a bank name but an unchecked box
     * leaves it disabled.
     */
    private void setBtnState() {
        if (mBankCardType == -1 || this.mBankNameFromThreeElements == null || !cb.isChecked()) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setBtnState();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.bindBankCardSuccess) {

        } else if (id == NotificationCenter.payPasswordInterrupt) {

        }
    }

    @Override
    public void onFragmentDestroy() {
        // Removes both observers added in onFragmentCreate. It then detaches the watcher and the
        // checkbox listener before the base class tears the fragment down.
        getNotificationCenter().removeObserver(this, NotificationCenter.bindBankCardSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordInterrupt);
        if (mTvBankName != null) {
            if (watcher != null)
                mTvBankName.removeTextChangedListener(watcher);
        }

        if (mTvCardType != null) {
            if (watcher != null)
                mTvCardType.removeTextChangedListener(watcher);
        }

        if (cb != null) {
            cb.setOnCheckedChangeListener(null);
        }
        super.onFragmentDestroy();
    }

    /**
     * Builds one row per entry in mBankInfos, showing the bank's logo and name, so the row count
     * is always the list size.
     */
    private class MyBankAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView ivBankIcon = holder.itemView.findViewById(R.id.iv_bank_icon);
            TextView tvBankName = holder.itemView.findViewById(R.id.tv_bank_name);
            BankInfo bankInfo = mBankInfos.get(position);
            // The icon is hidden rather than left unchanged when a bank has no logo. Rows are
            // reused, so an earlier bank's logo could otherwise stay on screen.
            if (!TextUtils.isEmpty(bankInfo.getLogo())) {
                Glide.with(mContext).load(bankInfo.getLogo()).into(ivBankIcon);
                ivBankIcon.setVisibility(View.VISIBLE);
            } else {
                ivBankIcon.setVisibility(View.GONE);
            }
            tvBankName.setText(bankInfo.getBankName());
        }

        @Override
        public int getItemCount() {
            return mBankInfos.size();
        }
    }
}
