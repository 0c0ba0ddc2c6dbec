/*
 * Collects a card holder's name, card number and ID number, has the wallet server check them with
 * bind_bank_info, and on success opens step two with the bank name and type from the reply. When
 * normal real-name auth is enabled, initView locks the name field and hides the ID row. initData
 * then fills the name and the ID from get_authenticate_info. The Next button is enabled only while
 * all three values are non-blank, and it is rechecked after every edit of the three fields.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.cells.DividerCell;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.bean.AuthInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

/**
 * First step of adding a bank card: the holder's name, the card number and the ID number (name and
 * ID come from the real-name data once the user is authenticated). The server checks the three
 * (bind_bank_info) and names the card's bank and type for the second step.
 */
public class AddBankCardStepOneEnterHoldUserNameActivity extends BaseWalletPublicActivity {
    MryTextView tvReminderTips;
    MryTextView mTvNameTitle;
    MryEditText mEtName;
    MryTextView mTvBankCardNumberTitle;
    MryEditText mEtBankCardNumber;
    MryRoundButton mBtnConfirm;
    MryTextView mTvIdCardNumberTitle;
    MryEditText mEtIdCardNumber;
    LinearLayout mLlIdCardCell;
    DividerCell mDivider;
    LinearLayout mLlInputGroup;
    ImageView ivCamera;

    /** The authenticated user's ID number (get_authenticate_info); null before real-name auth. */
    private String mAuthIdCard;

    public AddBankCardStepOneEnterHoldUserNameActivity() {
    }

    public AddBankCardStepOneEnterHoldUserNameActivity(BaseFragment from) {
        super(from);
    }

    @Override
    protected String getTitle() {
        return LocaleController.getString(R.string.AddBankCardTitle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_add_bank_card_step_one;
    }

    @Override
    protected void initView() {
        // Pads the three labels so their ends line up; the order of the array decides which title
        // each label gets.
        String[] titles = AlignUtil.alignEndWithSpace(mContext, new int[]{R.string.Name, R.string.BankCardNumber, R.string.IDCardNumber});
        mTvNameTitle.setText(titles[0]);
        mTvBankCardNumberTitle.setText(titles[1]);
        mTvIdCardNumberTitle.setText(titles[2]);
        tvReminderTips.setMryText(R.string.AddBankCardReminderTips);
        tvReminderTips.setTextColor("windowBackgroundWhiteGrayText6");
        mEtName.setMryHint(R.string.EmptyNameTips);
        mEtBankCardNumber.setMryHint(R.string.EmptyBankCardNumberTips);
        mEtIdCardNumber.setMryHint(R.string.EmptyIDCardNumTips);
        mBtnConfirm.setPrimaryRadiusAdjustBoundsFillStyle();
        mBtnConfirm.setMryText(R.string.Next);
        // One watcher serves all three fields, and only afterTextChanged does any work.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnState();
            }
        };
        mEtName.addTextChangedListener(watcher);
        mEtBankCardNumber.addTextChangedListener(watcher);
        mEtIdCardNumber.addTextChangedListener(watcher);
        // With auth on, the name comes from the server and the ID row is hidden, so the button
        // then depends on mAuthIdCard and not on the hidden field.
        if (WalletConfigBean.getInstance().isAuthNormalEnable()) {
            mEtName.setEnabled(false);
            mLlIdCardCell.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        // An initial check, so the button starts disabled while the fields are empty.
        setBtnState();
    }

    @Override
    protected void initData() {
        // Without auth there is nothing to prefill, and the user types all three values.
        if (!WalletConfigBean.getInstance().isAuthNormalEnable()) {
            return;
        }
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("get_authenticate_info").build();
        // The reply is handled through runOnUIThread because the handling touches views.
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A transport error skips parsing; a failed parse, a non-success reply or a missing
            // body all end in the toast below.
            TLApiModel<AuthInfo> model = error == null ? TLJsonResolve.parse(response, AuthInfo.class) : null;
            if (model == null || !model.isSuccess() || model.model == null) {
                WalletErrorUtil.parseErrorToast(error != null ? error.text : model.message);
                return;
            }
            // Assigned before setText, so the watcher that setText fires already finds the ID
            // through idCard() and can enable the button.
            mAuthIdCard = model.model.getIdCard();
            mEtName.setText(model.model.getUsername());
        })), classGuid);
    }

    private String idCard() {
        // Once the server-supplied ID is known it takes precedence; otherwise the typed value is
        // used, trimmed.
        return mAuthIdCard != null ? mAuthIdCard : mEtIdCardNumber.getText().toString().trim();
    }

    private void setBtnState() {
        // A value that is blank after trimming counts as empty, so a name made only of spaces
        // keeps the button disabled.
        mBtnConfirm.setEnabled(!TextUtils.isEmpty(mEtName.getText().toString().trim())
                && !TextUtils.isEmpty(mEtBankCardNumber.getText().toString().trim()) && !TextUtils.isEmpty(idCard()));
    }

    void onViewClicked(View view) {
        // The camera icon does not scan; it only tells the user to type the number by hand.
        if (view.getId() == R.id.ivCamera) {
            ToastUtils.show(R.string.EnterBankCardNumberByHandTips);
            return;
        }
        String name = mEtName.getText().toString().trim();
        // Spaces are removed anywhere in the number: "6222 0000 1111" is sent as "622200001111".
        // The name is only trimmed at its ends.
        String number = mEtBankCardNumber.getText().toString().replace(" ", "");
        String idCard = idCard();
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("bind_bank_info")
                .addParam("userName", name).addParam("idCard", idCard).addParam("bank", number).build();
        // Disabled while the request is in flight so repeated taps send nothing more; it is
        // enabled again when the reply arrives, whether the reply is a success or not.
        mBtnConfirm.setEnabled(false);
        getConnectionsManager().bindRequestToGuid(getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            mBtnConfirm.setEnabled(true);
            TLApiModel<JsonObject> model = error == null ? TLJsonResolve.parse(response, JsonObject.class) : null;
            if (model == null || !model.isSuccess() || model.model == null) {
                WalletErrorUtil.parseErrorToast(error != null ? error.text : model.message);
                return;
            }
            // The reply body must hold bankName as a string and bankType as an int. The name,
            // number and ID already sent are passed on, so step two does not read the fields
            // again.
            presentFragment(new AddBankCardStepTwoEnterCardInfoActivity(name, number, idCard,
                    model.model.get("bankName").getAsString(), model.model.get("bankType").getAsInt(), from));
        })), classGuid);
    }
}
