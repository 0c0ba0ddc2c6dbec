/*
 * Builds the form for posting a buy or sell order for CG, chosen once by the constructor state (0
 * buy, 1 sell). onCreateView runs intView to wire the views, and for selling a live fee readout,
 * then initData to load the fee rate, term and limits from the WalletConfigBean singleton and fill
 * the row titles. Tapping the pay-type row opens PaymentSettingsActivity, whose callback stores
 * the chosen pay ways. Tapping release runs checkData, which validates the input and the account
 * setup, shows a confirmation dialog, and on confirm hands the built request to releaseTrans. The
 * isRequesting flag blocks overlapping sends; on success the fragment posts releaseTransSuccess
 * and closes.
 */
package me.allator.ui.hui.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.hviews.MarqueeTextView;
import me.allator.ui.utils.AesUtils;

public class ReleaseTransFragment extends BaseFmts implements View.OnClickListener{

    /**
     * Set only in the constructor, so the buy or sell branch stays fixed for the fragment's
     * lifetime; every branch below tests it against 0 or 1.
     */
    private int currentState;//0买入 1售出

    public ReleaseTransFragment(int currentState) {
        this.currentState = currentState;
    }

    private Context mContext;
    private TextView mTvPriceTitle, mTvCountTitle, mTvPayTypeTitle, mTvTermTitle, mTvPasswordTitle;
    private EditText mEtCount, mEtPayPassword;
    private TextView mTvSinglePrice;
    private LinearLayout mLlPayType;
    private MarqueeTextView mTvPayType;
    private TextView mTvTransFeeDesc;
    private TextView mTvTerm;
    private TextView mTvRelease;

    private String[] mLineNames;
    private String[] mDialogLineName;

    /**
     * Kept as a fraction and multiplied by 100 only for display, so 0.02 shows as 2.00.
     */
    private double payRate;//手续费
    /**
     * Divided by 100 for display and multiplied by the count for the daily limit check, so 150
     * shows as 1.50.
     */
    private int singlePrice;
    private int mTerm;//买入截图时间，售出交易时间 (分钟)
    private int minReleaseCount;
    /**
     * Compared after multiplying by 100, putting it on the same scale as singlePrice * count in
     * checkData.
     */
    private double maxMoney;

    private String mTransFeeDesc;
    private String mDialogPayRateDesc;

    private DecimalFormat mDecimalFormat;

    /**
     * Holds the whole list handed back by the selector, so reopening the selector starts from the
     * previous choices.
     */
    private List<PayWayInfoBean> mPayTypeInfos;//支付方式列表
    /**
     * Holds only the entries flagged isSelected. It stays null until the first selection, and
     * checkData rejects both null and empty.
     */
    private List<PayWayInfoBean> mSelectedPayTypeInfos;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        mContext = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_release_trans,null);
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        // intView must run first: it creates mDecimalFormat and looks up the views that initData
        // writes into.
        intView();
        initData();
        return fragmentView;
    }

    private void intView(){
        LinearLayout llContainer = fragmentView.findViewById(R.id.ll_container);
        llContainer.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        // The cast requires the layout's divider drawable to be a GradientDrawable; it is
        // recolored so the dividers match the gray window background.
        GradientDrawable drawable = (GradientDrawable) llContainer.getDividerDrawable();
        drawable.setColor(Theme.getColor(Theme.key_windowBackgroundGray));

        mTvPriceTitle = fragmentView.findViewById(R.id.tv_price_title);
        mTvCountTitle = fragmentView.findViewById(R.id.tv_count_title);
        mTvPayTypeTitle = fragmentView.findViewById(R.id.tv_pay_type_title);
        mTvTermTitle = fragmentView.findViewById(R.id.tv_term_title);
        mTvPasswordTitle = fragmentView.findViewById(R.id.tv_password_title);

        mEtCount = fragmentView.findViewById(R.id.et_count);
        mTvSinglePrice = fragmentView.findViewById(R.id.tv_single_price);
        mLlPayType = fragmentView.findViewById(R.id.ll_pay_type);
        mTvPayType = fragmentView.findViewById(R.id.tv_pay_type);
        mTvTransFeeDesc = fragmentView.findViewById(R.id.tv_trans_fee_desc);
        mTvTerm = fragmentView.findViewById(R.id.tv_term);
        mEtPayPassword = fragmentView.findViewById(R.id.et_pay_password);
        mTvRelease = fragmentView.findViewById(R.id.tv_release);
        mTvRelease.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20),
                Theme.getColor("walletDefaultBackground"),
                Theme.getColor("walletHoloBlueLight")));
        mTvRelease.setText(LocaleController.getString("Release", R.string.Release));
        mEtPayPassword.setHint(LocaleController.getString("EmptyPayPasswordTips", R.string.EmptyPayPasswordTips));

        mLlPayType.setOnClickListener(this);
        mTvRelease.setOnClickListener(this);

        // The pattern gives exactly two decimals and at least one integer digit, so 0.5 becomes
        // "0.50".
        mDecimalFormat = new DecimalFormat("#0.00");

        if (currentState == 1){
            //售出，设置卖出总额变化
            mEtCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputes the fee on every edit. For payRate 0.02 and input "500" it shows
                    // 10.00 and 2.00. Clearing the field leaves the last text in place.
                    if (!TextUtils.isEmpty(s))
                        mTvTransFeeDesc.setText(
                            String.format(
                                LocaleController.getString("TransFeeDesc2", R.string.TransFeeDesc2),mDecimalFormat.format((Double.valueOf(s.toString())*payRate)),mDecimalFormat.format(payRate * 100)));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Starts from the root view so every tagged leaf in the hierarchy gets the medium
        // typeface.
        convertFontToBold((ViewGroup) fragmentView.getRootView());
    }

    private void initData(){
        switch (currentState){
            case 0:
                //购买
                payRate = 0;
                mTerm = WalletConfigBean.getInstance().getBuyPayTermTime();
                minReleaseCount = WalletConfigBean.getInstance().getBuyMinCountOneTrade();
                maxMoney = WalletConfigBean.getInstance().getBuyMaxMoneyOneDay();
                mLineNames = new String[]{
                        LocaleController.getString("SinglePrice", R.string.SinglePrice),//单价
                        LocaleController.getString("BuyCount", R.string.BuyCount),//购买数量
                        LocaleController.getString("PayType", R.string.PayType),//支付方式
                        LocaleController.getString("PayTerm", R.string.PayTerm)//支付期限
                };
                mDialogLineName = new String[]{
                        LocaleController.getString("ReleaseDialogBuyTitle", R.string.ReleaseDialogBuyTitle),//挂买信息
                        LocaleController.getString("AllBuyCount", R.string.AllBuyCount),//买入总额
                        LocaleController.getString("ServiceCharge", R.string.ServiceCharge),//手续费
                        LocaleController.getString("RealBuyCount", R.string.RealBuyCount)//实际支出
                };
                break;
            case 1:
                //售出
                payRate = WalletConfigBean.getInstance().getPayRate();
                mTerm = WalletConfigBean.getInstance().getPutCoinsTermTime();
                minReleaseCount = WalletConfigBean.getInstance().getSellMinCountOneTrade();
                maxMoney = WalletConfigBean.getInstance().getSellMaxMoneyOneDay();
                mLineNames = new String[]{
                        LocaleController.getString("SinglePrice", R.string.SinglePrice),//单价
                        LocaleController.getString("SellCount", R.string.SellCount),//出售数量
                        LocaleController.getString("PayType", R.string.PayType),//支付方式
                        LocaleController.getString("PutCoinsTerm", R.string.PutCoinsTerm),//转账时长
                        LocaleController.getString("PayPassword", R.string.PayPassword)//支付密码
                };
                mDialogLineName = new String[]{
                        LocaleController.getString("ReleaseDialogSellTitle", R.string.ReleaseDialogSellTitle),//挂卖信息
                        LocaleController.getString("AllSellCount", R.string.AllSellCount),//售出总额
                        LocaleController.getString("ServiceCharge", R.string.ServiceCharge),//手续费
                        LocaleController.getString("RealSellCount", R.string.RealSellCount)//实际收入
                };

                // The password row is made visible only for selling; the buy branch never reveals
                // it.
                fragmentView.findViewById(R.id.ll_pay_password).setVisibility(View.VISIBLE);
                break;
        }

        singlePrice = (int) WalletConfigBean.getInstance().getTransUnitPrice();//CG单价（分）

        AlignUtil.alignEndWithSpace(mLineNames);
        mTvPriceTitle.setText(mLineNames[0]);
        mTvCountTitle.setText(mLineNames[1]);
        mTvPayTypeTitle.setText(mLineNames[2]);
        mTvTermTitle.setText(mLineNames[3]);

        // Only the sell array has a fifth entry, so reading index 4 is limited to state 1.
        if (currentState == 1) {
            mTvPasswordTitle.setText(mLineNames[4]);
        }

        mTransFeeDesc = String.format(
                LocaleController.getString("TransFeeDesc", R.string.TransFeeDesc),
                mDecimalFormat.format(payRate * 100));

        mDialogPayRateDesc = String.format(
                LocaleController.getString("DialogPayRateDesc",R.string.DialogPayRateDesc),
                mDecimalFormat.format(payRate * 100)
        );
        // mTerm is a count of minutes and is shown with the localized unit appended.
        mTvTerm.setText(mTerm + LocaleController.getString("Minute", R.string.Minute));
        mTvTransFeeDesc.setText(mTransFeeDesc);
        // Converts cents to a price with two decimals, so 150 shows as 1.50.
        mTvSinglePrice.setText(mDecimalFormat.format(singlePrice / 100.0));

        switchHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_pay_type:
                PaymentSettingsActivity paymentSettingsActivity = new PaymentSettingsActivity(PaymentSettingsActivity.SELECT_PAY_TYPE_STATE);
                paymentSettingsActivity.setPayTypeList(mPayTypeInfos);
                // The selector returns the full list with isSelected flags, and the selected names
                // are rebuilt from it.
                paymentSettingsActivity.setOnPayTypeSelectedListener(payTypeInfos -> {
                    // An empty result returns early, keeping the earlier selection and label.
                    if (payTypeInfos.size() == 0) return;
                    mPayTypeInfos = payTypeInfos;
                    mSelectedPayTypeInfos = new ArrayList<>();
                    if(payTypeInfos!=null)
                    {
                        for(PayWayInfoBean payWayInfoBean : payTypeInfos)
                        {
                            if(payWayInfoBean.isSelected)
                            {
                                mSelectedPayTypeInfos.add(payWayInfoBean);
                            }
                        }
                        StringBuilder payTypeStr = new StringBuilder();
                        for (int i = 0; i < mSelectedPayTypeInfos.size(); i++) {
                            payTypeStr.append(mSelectedPayTypeInfos.get(i).getName()
                                .replace("　", ""));
                            if (i != mSelectedPayTypeInfos.size() - 1) {
                                // Puts a separator only between entries, so two selections give
                                // "A|B".
                                payTypeStr.append("|");
                            }
                        }
                        mTvPayType.setText(payTypeStr.toString());
                    }

                });
                presentFragment(paymentSettingsActivity);
                break;
            case R.id.tv_release:
                checkData();
                break;
        }
    }

    private boolean isRequesting;

    /**
     * Recurses into every ViewGroup. Only leaf views whose tag equals the Typeface_Bold string get
     * the medium font; groups themselves are never retyped.
     */
    private void convertFontToBold(ViewGroup viewTree) {
        int childCount = viewTree.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currentView = viewTree.getChildAt(i);
            if (currentView instanceof ViewGroup) {
                convertFontToBold((ViewGroup) currentView);
            } else if (mContext.getResources().getString(R.string.Typeface_Bold)
                .equals(currentView.getTag())){
                if(currentView instanceof TextView){
                    ((TextView) currentView).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                }else if(currentView instanceof EditText){
                    ((EditText) currentView).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                }
            }
        }
    }

    private void switchHint(){
        String hint = currentState == 0 ?
            LocaleController.getString("EmptyBuyCountTips", R.string.EmptyBuyCountTips)
            :LocaleController.getString("EmptySellCountTips", R.string.EmptySellCountTips);
        // The true flag makes 12 a dip value, so the hint scales with screen density.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        SpannableString hintSpanStr = new SpannableString(hint);
        hintSpanStr.setSpan(absoluteSizeSpan, 0, hintSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Spanning the whole hint shrinks only the placeholder; typed text keeps the EditText's
        // own size.
        mEtCount.setHint(new SpannedString(hintSpanStr));
    }

    /**
     * Checks run in a fixed order: empty count, minimum count, daily money limit, pay type, then
     * the sell password and account setup. The first failure shows a toast or opens a setup page
     * and returns, so the dialog appears only when every check passes.
     */
    @SuppressLint("SetTextI18n")
    private void checkData() {
        String countStr = mEtCount.getText().toString().trim();
        final String password = mEtPayPassword.getText().toString().trim();

        if (TextUtils.isEmpty(countStr)) {
            if (currentState == 0){
                ToastUtils.show(R.string.EmptyBuyCountTips);
            }else {
                ToastUtils.show(R.string.EmptySellCountTips);
            }
            return;
        }

        long count = Long.valueOf(countStr);
        // minReleaseCount comes from the buy or sell minimum loaded in initData.
        if (count < minReleaseCount){
            ToastUtils.show(LocaleController.getString("MinReleaseCountTips",R.string.MinReleaseCountTips)+ minReleaseCount + "CG");
            return;
        }

        // For example, with singlePrice 150 and maxMoney 300 the limit is 30000, so a count of 201
        // (30150) is rejected.
        if (singlePrice * count > maxMoney * 100){
            ToastUtils.showFormat(R.string.YouReleaseMaxCountOf,
                ((int)maxMoney * 100) / singlePrice + "");
            return;
        }

        if(mSelectedPayTypeInfos == null || mSelectedPayTypeInfos.size() == 0){
            ToastUtils.show(R.string.PayTypeNotSelectTips);
            return;
        }

        int[] payTypeIds = new int[mSelectedPayTypeInfos.size()];
        for (int i = 0; i < mSelectedPayTypeInfos.size(); i++) {
            payTypeIds[i] = mSelectedPayTypeInfos.get(i).getType();
        }

        if (TextUtils.isEmpty(password) && currentState == 1) {
            ToastUtils.show(R.string.EmptyPayPasswordTips);
            return;
        }

        // Buying needs a pay password and a bound bank card. Selling needs normal auth, a bound
        // card, a pay password, and a getOtherAmount balance of at least count.
        if (currentState == 0 && !WalletConfigBean.getInstance().hasSetPayPassword()) {
            WalletGuideUtil.goPayPasswordSetting(this, false, null);
            return;
        } else if (currentState == 0 && !WalletConfigBean.getInstance().isBindBankCardEnableAndGoToPage(this, false, null)) {
            WalletGuideUtil.goBindBankSetting(this, false, null);
            return;
        } else if (currentState == 1 && !WalletConfigBean.getInstance().isAuthNormalEnableAndGoToPage(this, false, null)) {
            // Failing the auth check returns with no toast or navigation in this method.
            return;
        } else if (currentState == 1 && !WalletConfigBean.getInstance().isBindBankCardEnableAndGoToPage(this, false, null)) {
            WalletGuideUtil.goBindBankSetting(this, false, null);
            return;
        } else if (currentState == 1 && !WalletConfigBean.getInstance().hasSetPayPassword()) {
            WalletGuideUtil.goPayPasswordSetting(this, false, null);
            return;
        } else if (currentState == 1 && WalletConfigBean.getInstance().getOtherAmount() < count) {
            ToastUtils.show(R.string.InsufficientBalanceUnableToSell);
            return;
        }


        // Dialog titles come from mDialogLineName, so the same layout serves both buying and
        // selling.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_release_confirm_dialog,null);
        WalletDialog dialog = new WalletDialog(mContext);
        dialog.addContentView(layout);
        Window window = dialog.getWindow();
        TextView tvAllCountTitle = window.findViewById(R.id.tv_all_count_title);
        TextView tvTransFeeTitle = window.findViewById(R.id.tv_trans_fee_title);
        TextView tvRealCountTitle = window.findViewById(R.id.tv_real_count_title);

        TextView tvAllCount = window.findViewById(R.id.tv_all_count);
        TextView tvTransFeeDesc = window.findViewById(R.id.tv_trans_fee_desc);
        TextView tvTransFee = window.findViewById(R.id.tv_trans_fee);
        TextView tvRealCount = window.findViewById(R.id.tv_real_count);

        tvAllCountTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        tvTransFeeTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        tvRealCountTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

        dialog.setTitle(mDialogLineName[0]);
        tvAllCountTitle.setText(mDialogLineName[1]);
        tvTransFeeTitle.setText(mDialogLineName[2]);
        tvRealCountTitle.setText(mDialogLineName[3]);

        tvTransFeeDesc.setText(mDialogPayRateDesc);

        tvAllCount.setText(count + " CG");
        tvTransFee.setText(mDecimalFormat.format(count * payRate) + " CG");
        // For count 500 and payRate 0.02 the fee shows 10.00 CG and the real count 510.00 CG. When
        // buying, payRate is 0, so both amounts equal the count.
        tvRealCount.setText(mDecimalFormat.format(count + count * payRate) + " CG");

        dialog.setOnConfirmClickListener(LocaleController.getString("ConfirmRelease", R.string.ConfirmRelease), v -> {

                // The name and value arrays pair up by index, so their order must stay in step.
                // realAmount and transFee repeat the amounts shown in the dialog, and the password
                // is encrypted even when the buy branch left it empty.
                releaseTrans(new TLRPCWallet.Builder()
                    .setBusinessKeyAndId("release_trans")
                    .addParams(new String[]{"transType", "releaseType", "price", "releaseAmount", "realAmount", "transFee", "term","payStyle", "password"},
                        new Object[]{ currentState == 0 ? 0 : 1,
                            WalletConfigBean.getInstance().getUserRollType(),//用户角色
                            singlePrice,
                            count,
                            count + count * payRate,
                            count * payRate,
                            mTerm,
                                payTypeIds,
                            AesUtils.encrypt(password)
                        }).build());
        });

        dialog.setOnCancelClickListener(LocaleController.getString("CancelRelease", R.string.CancelRelease), v -> { });

        // The dialog is shown through getCurrentFragment rather than this fragment directly.
        getCurrentFragment().showDialog(dialog);
    }

    /**
     * Sends only one request at a time; a tap while one is in flight is dropped.
     */
    private void releaseTrans(TLRPCWallet.TL_paymentTrans releaseTrans) {
        if (isRequesting) return;
        isRequesting = true;
        // Binding the request to classGuid ties it to this fragment's lifetime.
        getConnectionsManager().bindRequestToGuid(
            getConnectionsManager().sendRequest(releaseTrans,(response, error) -> AndroidUtilities.runOnUIThread(() -> {
              if(error != null){
                  // Clearing the flag on error lets the user retry.
                  isRequesting = false;
                  WalletErrorUtil.parseErrorToast(error.text);
                  return;
              }
            // A response of any other type skips the success handling but still reaches the flag
            // reset below.
            if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                    TLApiModel model = TLJsonResolve.parse(response,null);
                    if (model.isSuccess()) {
                        // Other screens observing releaseTransSuccess are notified before this
                        // fragment closes.
                        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.releaseTransSuccess);
                        ToastUtils.show(R.string.ReleaseTransSuccess);
                        getCurrentFragment().finishFragment();
                    } else {
                        WalletErrorUtil.parseErrorToast(
                            LocaleController.getString("ReleaseTransFail", R.string.ReleaseTransFail),
                            model.message);
                    }
                }
                    // Reached for every non-error response, successful or not, so the next release
                    // tap can send again.
                    isRequesting = false;
            })), this.classGuid);

    }


}
