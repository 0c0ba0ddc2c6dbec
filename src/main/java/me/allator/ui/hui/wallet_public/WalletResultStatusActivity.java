/*
 * Shows the outcome of a wallet operation: a status icon, a description, optional amount or detail
 * text, and a Done button, all chosen from the mType code and mIsSuccess. Its views come from the
 * layout in getLayoutRes and are filled in by the companion binding class. The constructors set
 * the type and whichever amount, extra text or pay way that type uses. setPayWay and
 * setOnDoneClickListener can adjust it afterwards. finishFragment is overridden so a registered
 * listener takes over closing.
 */
package me.allator.ui.hui.wallet_public;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet_public.recharge.RechargeActivityEdtion2;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WalletResultStatusActivity extends BaseWalletPublicActivity {
    @BindView(R.id.ivStatus)
    ImageView ivStatus;
    @BindView(R.id.tvStatusDes)
    MryTextView tvStatusDes;
    @BindView(R.id.tvContent)
    MryTextView tvContent;
    @BindView(R.id.tvContent2)
    MryTextView tvContent2;
    @BindView(R.id.btn)
    MryRoundButton btn;
    private int mType;
    private String mMoney;
    private int mPayWay;
    /**
     * Defaults to true, so the one- and two-argument constructors always describe a success.
     */
    private boolean mIsSuccess = true;
    /**
     * Its meaning depends on the type: the withdrawn amount for type 11, and the error text for a
     * failed type 10.
     */
    private String mExtraData;

    public WalletResultStatusActivity(int type) {
        this.mType = type;
    }

    public WalletResultStatusActivity(int type, String data) {
        this.mType = type;
        this.mExtraData = data;
    }

    public WalletResultStatusActivity(int type, boolean isSuccess, String data, int payWay) {
        this.mType = type;
        this.mIsSuccess = isSuccess;
        this.mExtraData = data;
        this.mPayWay = payWay;
    }

    public WalletResultStatusActivity(int type, String money, int payWay) {
        this.mType = type;
        this.mMoney = money;
        this.mPayWay = payWay;
        this.mIsSuccess = true;
    }

    @Override
    public boolean onFragmentCreate() {
        // Swiping back is disabled, so the screen closes only through the action bar item or the
        // button, which both go through finishFragment.
        swipeBackEnabled = false;
        return super.onFragmentCreate();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet_result_stauts;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitle() {
        // An unlisted type gives an empty title; for example, type 5 sets a description in
        // initView but gets no title here.
        String title = "";
        switch (mType) {
            case 10:
                title = LocaleController.getString(R.string.redpacket_go_recharge);
                break;
            case 11:
                title = LocaleController.getString(R.string.Withdrawal);
                break;
            case 7:
                title = LocaleController.getString(R.string.RealNameAuth);
                break;
            case 8:
                title = LocaleController.getString(R.string.RealNameAuthModify);
                break;
            case 9:
                title = LocaleController.getString(R.string.CancelRealNameAuth);
                break;
            case 1:
                title = LocaleController.getString(R.string.SetPayPassword);
                break;
            case 2:
                title = LocaleController.getString(R.string.ModifyPayPassword);
                break;
            case 3:
                title = LocaleController.getString(R.string.PayPasswordReset);
                break;
        }

        return title;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        actionBar.setCastShadows(false);
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Routes id -1 through the overridden finishFragment, so a registered done
                // listener handles it as well.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        // The icon depends only on mIsSuccess, whatever the type.
        if (mIsSuccess) {
            ivStatus.setImageResource(R.mipmap.ic_operation_success);
        } else {
            ivStatus.setImageResource(R.mipmap.transfer_failed_icon);
        }
        btn.setText(LocaleController.getString(R.string.Done));

        switch (mType) {
            case 11:
                if (mIsSuccess) {
                    tvStatusDes.setMryText(R.string.WithdrawalSuccess);
                } else {
                    tvStatusDes.setMryText(R.string.WithdrawalFailure);
                }
                // Type 11 shows its amount from mExtraData, not from mMoney; for example, "50.00"
                // is shown as "¥50.00" at 30sp in bold. A null value hides the line.
                if (mExtraData != null) {
                    tvContent.setText("¥" + mExtraData);
                    tvContent.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    tvContent.setBold();
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                break;
            case 10:
                if (mIsSuccess) {
                    tvStatusDes.setMryText(R.string.RechargeSuccess);
                    // A null mMoney leaves tvContent as the layout defines it.
                    if (mMoney != null) {
                        tvContent.setText("¥" + mMoney);
                        tvContent.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        tvContent.setBold();
                        tvContent.setVisibility(View.VISIBLE);
                    }
                    tvContent2.setVisibility(View.VISIBLE);
                    // Pay way 2 and 3 choose a label; any other value still makes tvContent2
                    // visible without changing its text here.
                    if (2 == mPayWay) {
                        tvContent2.setMryText(R.string.RechargeByAliPay);
                    } else if (3 == mPayWay) {
                        tvContent2.setMryText(R.string.RechargeByWeChatPay);
                    }

                } else {
                    tvStatusDes.setMryText(R.string.RechargeFailed);
                    // On a failed recharge the button offers to recharge again instead of Done.
                    btn.setMryText(R.string.ContinueToRecharge);
                    if (!TextUtils.isEmpty(mExtraData)) {
                        tvContent.setText(mExtraData);
                        tvContent.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 7:
                if (!mIsSuccess) {
                    tvStatusDes.setMryText(R.string.RealNameAuthFailed);
                } else {
                    tvStatusDes.setMryText(R.string.RealNameAuthSuccess);
                }
                break;
            case 9:
                tvStatusDes.setMryText(R.string.RealNameAuthCancelSuccess);
                tvContent.setMryText(R.string.RealNameAuthCancelSuccessTips);
                tvContent.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvContent.setVisibility(View.VISIBLE);
                break;

            case 8:
                tvStatusDes.setMryText(R.string.RealNameAuthModifySuccess);
                break;

            case 5:
                tvStatusDes.setMryText(R.string.BankCardBindSuccess);
                break;

            case 1:
                tvStatusDes.setMryText(R.string.PayPasswordSetSuccess);
                break;

            case 2:
                tvStatusDes.setMryText(R.string.PayPasswordModifySuccess);
                break;

            case 3:
                tvStatusDes.setMryText(R.string.PayPasswordResetSuccess);
                break;

            default:
                break;
        }

        // For type 10, a failure replaces this screen with a recharge screen for the same pay way,
        // and a success closes back to WalletMainActivity by class name. Every other type uses the
        // overridden finishFragment.
        btn.setOnClickListener((view) -> {
            if (10 == mType) {
                if (!mIsSuccess) {
                    presentFragment(new RechargeActivityEdtion2(mPayWay), true);
                } else {
                    finishFragment(WalletMainActivity.class.getName());
                }
                return;
            }
            finishFragment();
        });
    }

    @Override
    public void finishFragment() {
        if (mOnDoneClickListener != null) {
            mOnDoneClickListener.onDone();
        } else {
            super.finishFragment();
        }
    }

    /**
     * mPayWay is read when initView runs and again when the button is clicked, so a later call
     * still changes which recharge screen opens.
     */
    public void setPayWay(int payWay) {
        this.mPayWay = payWay;
    }

    public interface OnDoneClickListener {
        void onDone();
    }

    private OnDoneClickListener mOnDoneClickListener;

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.mOnDoneClickListener = onDoneClickListener;
    }
}
