/*
 * Lets a user who has already passed real-name verification either modify it (mType 8) or revoke
 * it (mType 9). If the supplied AuthInfo shows a positive balance, red packets or transfers, the
 * screen lists those blocking reasons. Otherwise it shows the name and ID card form. Confirming
 * validates the input locally, asks the server to check the name and ID card, keeps the returned
 * safetyCode and opens phone-code verification. After the code is accepted, mode 8 opens the
 * real-name form again, while mode 9 sends the revoke request with both the code and the
 * safetyCode.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.wallet.bean.AuthInfo;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet_public.BaseWalletPublicActivity;
import me.allator.ui.hui.wallet_public.WalletManageActivity;
import me.allator.ui.hui.wallet_public.WalletResultStatusActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.verifyphonecode.VerifyPhoneCodeActivity;
import me.allator.ui.hviews.MryEmptyView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.utils.TextHideUtils;
import me.allator.ui.utils.number.MoneyUtil;

/**
 * Description:修改或注销实名认证界面
 */
public class ModifyOrCancelRealNameAuthActivity extends BaseWalletPublicActivity {

    @BindView(R.id.tv_name_title)
    MryTextView mTvNameTitle;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_number_title)
    MryTextView mTvNumberTitle;
    @BindView(R.id.et_id_card_number)
    EditText mEtIdCardNumber;
    @BindView(R.id.ll_disable_reason)
    LinearLayout mLlDisableReason;
    @BindView(R.id.tv_reason_title)
    TextView mTvReasonTitle;
    @BindView(R.id.btn_confirm)
    MryRoundButton mBtnConfirm;
    @BindView(R.id.rl_real_name_info)
    RelativeLayout mRlRealNameInfo;
    @BindView(R.id.rv_reasons)
    RecyclerListView mRvReasons;
    /**
     * Adapter over mReasonList; initReason notifies it after rebuilding the list.
     */
    private ListAdapter mAdapter;
    private MryEmptyView mEmptyView;

    /**
     * The watchers are kept in fields so onFragmentDestroy can detach the same instances it
     * attached.
     */
    private MyWatcher mNameWatcher;
    private MyWatcher mNumberWatcher;
    //修改：8；注销：9
    private int mType;
    /**
     * Account snapshot that decides which panel is shown and supplies the masked name hint; when
     * it is null, initData leaves the loading view showing.
     */
    private AuthInfo authInfo;
    //不允许修改或者注销的原因
    private List<Reason> mReasonList = new ArrayList<>();
    /**
     * Created lazily on the first keystroke that passes the accepted-character check, then reused.
     */
    private InputFilter.AllCaps allCapsFilter;
    /**
     * Returned by check_authenticate and sent back with the phone code in revoke_authenticate, so
     * cancelAuth depends on checkAuthInfo having succeeded first.
     */
    private String safetyCode;

    public ModifyOrCancelRealNameAuthActivity(int type, AuthInfo authInfo) {
        this.mType = type;
        this.authInfo = authInfo;
    }

    @Override
    public void onFragmentDestroy() {
        // Listeners are removed before super so that no text change after teardown reaches
        // setBtnState.
        mEtName.removeTextChangedListener(mNameWatcher);
        mEtIdCardNumber.removeTextChangedListener(mNumberWatcher);
        super.onFragmentDestroy();
    }

    @Override
    protected String getTitle() {
        // Only 8 and 9 have titles; any other type yields a null title.
        if (mType == 8) {
            return LocaleController.getString(R.string.ModifyRealNameAuth);
        } else if (mType == 9) {
            return LocaleController.getString(R.string.CancelRealNameAuth);
        }
        return null;
    }

    @Override
    protected void initView() {
        initEmptyView();
        // Both labels are padded with spaces so they end at the same column, which keeps the two
        // input fields aligned.
        String[] leftTitles = AlignUtil.alignEndWithSpace(mContext, new int[]{R.string.Name, R
                .string.IDCardNumber});
        mTvNameTitle.setText(leftTitles[0]);
        mTvNumberTitle.setText(leftTitles[1]);
        mEtName.setHint(LocaleController.getString(R.string.EmptyNameTips));
        mEtIdCardNumber.setHint(LocaleController.getString(R.string.EmptyIDCardNumTips));

        if (mType == 8) {
            //修改实名认证
            mTvReasonTitle.setText(R.string.DisableModifyTips);
            mBtnConfirm.setText(R.string.Next);
        } else if (mType == 9) {
            mTvReasonTitle.setText(LocaleController.getString(R.string.DisableCancelTips));
            //注销实名认证
            mBtnConfirm.setText(R.string.LogOut);
        }

        if (authInfo != null) {
            String username = authInfo.getUsername();
            // Masks the username for the hint, leaving the last character unmasked, and replaces
            // the generic name hint set above.
            String hideName = TextHideUtils.hide(username, 0, username.length() - 1);
            mEtName.setHint(hideName + LocaleController.getString(R.string.EnterFullNameTips));
        }

        mBtnConfirm.setPrimaryRadiusAdjustBoundsFillStyle();

        // Each change in either field re-evaluates whether the confirm button is enabled.
        mEtName.addTextChangedListener(mNameWatcher = new MyWatcher());
        mEtIdCardNumber.addTextChangedListener(mNumberWatcher = new MyWatcher());
        // The accepted characters for the ID field come from a string resource and are turned into
        // getAcceptedChars below.
        String etDigits = getParentActivity().getResources().getString(R.string.digitsIDCardNumber);
        mEtIdCardNumber.setFilters(new InputFilter[]{new NumberKeyListener() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest
                    , int dstart, int dend) {
                // NumberKeyListener returns null when every inserted character is accepted and a
                // trimmed sequence otherwise. Any non-null result therefore rejects the whole
                // insertion; for example, pasting four characters where one is not accepted
                // inserts nothing.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    return "";
                }
                if (allCapsFilter == null) {
                    allCapsFilter = new InputFilter.AllCaps();
                }
                // Accepted input is then upper-cased, so any letters allowed by the resource are
                // stored in capitals.
                return allCapsFilter.filter(source, start, end, dest, dstart, dend);
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] data = new char[etDigits.length()];
                etDigits.getChars(0, etDigits.length(), data, 0);
                return data;
            }

            @Override
            public int getInputType() {
                return 8192;
            }
        }});
        initListView();
    }

    /**
     * The loading state stays up until initData or initReason switches the view to content.
     */
    private void initEmptyView() {
        mEmptyView = new MryEmptyView(mContext);
        mEmptyView.attach(this);
        mEmptyView.showLoading();
    }

    /**
     * 初始化不允许修改/注销实名认证的原因列表View
     */
    private void initListView() {
        mRvReasons.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        // Uses a transparent drawable as the divider, so rows are separated by space without a
        // visible line.
        dividerItemDecoration.setDrawable((GradientDrawable) mContext.getResources().getDrawable(R
                .drawable.shape_transparent_list_divider_dp37));
        mRvReasons.addItemDecoration(dividerItemDecoration);

        mRvReasons.setAdapter(mAdapter = new ListAdapter());
    }


    @Override
    protected void initData() {
        if (authInfo != null) {
            // Any one of the three conditions blocks the operation. The reason list and the input
            // form are mutually exclusive: the form becomes visible only when none of them holds.
            if (authInfo.getBalance() > 0 || authInfo.hasRedPacket() || authInfo.hasTransfer()) {
                //根据用户的账户信息列出提示列表
                initReason();
                mLlDisableReason.setVisibility(View.VISIBLE);
            } else {
                mRlRealNameInfo.setVisibility(View.VISIBLE);
            }
            // Runs only when authInfo is present, so a null authInfo keeps the loading view.
            mEmptyView.showContent();
        }
    }

    private void initReason() {
        // The list is cleared first so repeated calls don't duplicate reasons, and entries are
        // added in a fixed order: balance, red packet, transfer.
        mReasonList.clear();
        if (authInfo.getBalance() > 0) {
            Reason reason = new Reason();
            // The balance is divided by 100 and shown with two decimals; for example, a balance of
            // 12345 becomes " ¥123.45" in the placeholder text.
            reason.setTitle(LocaleController.getString(R.string.CashAmountReasonTitlePre) +
                    String.format(LocaleController.getString(R.string.CashPlaceHolder),
                            " ¥"+ MoneyUtil.formatToString(authInfo.getBalance() / 100d, 2)
                            ));
            reason.setContent(LocaleController.getString(R.string.CashAmountReasonTips));
            mReasonList.add(reason);
        }
        if (authInfo.hasRedPacket()) {
            Reason reason = new Reason();
            reason.setTitle(LocaleController.getString(R.string.RedPacketReasonTitle));
            reason.setContent(LocaleController.getString(R.string.RedPacketReasonTips));
            mReasonList.add(reason);
        }
        if (authInfo.hasTransfer()) {
            Reason reason = new Reason();
            reason.setTitle(LocaleController.getString(R.string.TransferReasonTitle));
            reason.setContent(LocaleController.getString(R.string.TransferReasonTips));
            mReasonList.add(reason);
        }
        // The adapter may not exist yet if this runs before initListView, hence the null check.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        mEmptyView.showContent();
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        checkParams();
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees one toast at a time.
     * Both fields are trimmed before any check.
     */
    private void checkParams() {
        String name = mEtName.getText().toString().trim();
        String idCard = mEtIdCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.EmptyNameTips);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(R.string.EmptyIDCardNumTips);
            return;
        }
        // Only the 18-character ID format passes; an input such as "12345" shows the
        // invalid-number toast and no request is sent.
        if (!RegexUtils.isIDCard18(idCard)) {
            ToastUtils.show(R.string.InvalidIDCardNumTips);
            return;
        }
        //校验用户输入的姓名和身份证号
        checkAuthInfo(name, idCard);
    }

    /**
     * 校验用户输入的姓名和身份证号，成功后保存safetyCode并进入手机验证
     */
    private void checkAuthInfo(String name, String idCard) {
        // A non-cancelable progress dialog blocks further taps until the response arrives.
        showProgressDialog();
        TLRPCWallet.TL_paymentTrans instance = new TLRPCWallet.Builder().setBusinessKeyAndId
                ("check_authenticate")
                .addParams(new String[]{"userName", "idCard"}, new Object[]{name, idCard})
                .build();
        // The callback is moved to the UI thread because it updates views and navigates. The
        // dialog is dismissed on every branch, whether the request failed, was rejected or
        // succeeded.
        int reqId = getConnectionsManager().sendRequest(instance, (response, error) ->
                AndroidUtilities.runOnUIThread(() -> {
                    if (error != null) {
                        WalletErrorUtil.parseErrorToast(error.text);
                    } else {
                        TLApiModel apiModel = TLJsonResolve.parse(response, JsonObject.class);
                        if (apiModel.isSuccess()) {
                            // The safetyCode is stored before navigation so that a later revoke
                            // request can include it.
                            safetyCode = ((JsonObject) apiModel.model).get("safetyCode").getAsString();
                            goPhoneVerify();
                        } else {
                            WalletErrorUtil.parseErrorToast(apiModel.message);
                        }
                    }
                    dismissCurrentDialog();
                }));
        // Binding to classGuid lets this screen's pending requests be cancelled together, as
        // cancelAuth's dialog does.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * The verify screen receives mType, and the two callbacks below split the two flows: mode 9
     * handles submission here, and mode 8 reacts only to the verification result.
     */
    private void goPhoneVerify() {
        VerifyPhoneCodeActivity fragment = new VerifyPhoneCodeActivity(mType);
        fragment.setCallBack(new VerifyPhoneCodeActivity.SimpleDoneCallBack() {

            @Override
            public boolean onDone(VerifyPhoneCodeActivity phoneCodeActivity, String phoneCode) {
                // Returning true for mode 9 runs cancelAuth with the entered code; for mode 8 it
                // returns false.
                if (mType == 9) {
                    cancelAuth(phoneCode);
                    return true;
                }
                return false;
            }

            @Override
            public void onVerifyPhoneCodeResult(boolean actionSuccess, VerifyPhoneCodeActivity
                    activity, String phoneCode, String errMsg) {
                // After the base handling, a successful verification in mode 8 opens
                // RealNameAuthActivity in mode 8; mode 9 does nothing here because cancelAuth
                // already drives the result.
                super.onVerifyPhoneCodeResult(actionSuccess, activity, phoneCode, errMsg);
                if (actionSuccess) {
                    // 校验手机验证码成功后，修改实名认证时进入实名认证界面
                    if (mType == 8) {
                        presentFragment(new RealNameAuthActivity(8));
                    }
                }
            }
        });
        presentFragment(fragment);
    }

    /**
     * 注销实名认证
     */
    private void cancelAuth(String phoneCode) {
        // Sends the phone code together with the safetyCode obtained from check_authenticate.
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder().setBusinessKeyAndId
                ("revoke_authenticate")
                .addParam("code", phoneCode)
                .addParam("safetyCode", safetyCode);

        AlertDialog dialog = new AlertDialog(getParentActivity(), 3);
        dialog.setTag(WalletController.class.getName());
        // Unlike showProgressDialog, this dialog can be cancelled, and cancelling it aborts every
        // request bound to classGuid, including this revoke.
        dialog.setOnCancelListener(d -> getConnectionsManager().cancelRequestsForGuid(classGuid));
        showDialog(dialog);

        int reqId = getConnectionsManager().sendRequest(builder.build(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else {
                // No model type is passed because only the success flag and message are read.
                TLApiModel apiModel = TLJsonResolve.parse(response, null);
                if (apiModel.isSuccess()) {
                    // Other screens listening for realNameCancelSuccess are notified before the
                    // result screen is shown.
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.realNameCancelSuccess);
                    WalletResultStatusActivity fragment = new WalletResultStatusActivity(9);
                    fragment.setOnDoneClickListener(() -> {
                        // Finishing with WalletManageActivity's class name is how the done button
                        // leaves the whole flow rather than only the result screen.
                        finishFragment(WalletManageActivity.class.getName());
                    });
                    presentFragment(fragment);
                } else {
                    WalletErrorUtil.parseErrorToast(apiModel.message);
                }
            }
            dismissCurrentDialog();
        }));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * The button is enabled only while both trimmed fields are non-empty, so whitespace alone
     * keeps it disabled.
     */
    private void setBtnState() {
        String realName = mEtName.getText().toString().trim();
        String idCardNum = mEtIdCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNum)) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    private void showProgressDialog() {
        // Any current dialog is dismissed first so that only one dialog is shown at a time.
        dismissCurrentDialog();
        AlertDialog dialog = new AlertDialog(mContext, 3);
        dialog.setCanCancel(false);
        showDialog(dialog);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_or_cancel_real_name_auth;
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    private class MyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Read-only list of blocking reasons, with one row per entry in mReasonList.
     */
    private class ListAdapter extends RecyclerListView.SelectionAdapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_disable_modify_or_cancel_reason, parent, false);
            return new RecyclerListView.Holder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MryTextView tvTitle = (MryTextView) holder.itemView.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) holder.itemView.findViewById(R.id.tv_content);
            Reason reason = mReasonList.get(position);

            // Titles are numbered from 1 with "、" and parsed as HTML, so markup in the localized
            // strings is rendered.
            tvTitle.setText(Html.fromHtml((position + 1) + "、" + reason.getTitle()));
            tvContent.setText(reason.getContent());
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Returning false makes the rows non-selectable.
            return false;
        }

        @Override
        public int getItemCount() {
            return mReasonList.size();
        }
    }

    /**
     * 不允许修改或者注销的原因
     */
    private class Reason {
        private String title; //原因标题
        private String content; //原因描述

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
