/*
 * Drives a form for binding a bank card to the current user's wallet. The user types a name, card
 * number, opening branch and pay password, and picks a province, city and bank from lists that
 * getRegion and getBank fetch from the wallet service. checkParams validates the form, builds a
 * "bind_user_bank" request with the encrypted password and asks for confirmation; bindBankAccount
 * then sends it, and on success posts bindBankSuccess and closes. The two list fetches share one
 * progress dialog, coordinated by isRegionRequesting and isBankRequesting. When a bound card is
 * passed in, its values pre-fill the form once the lists arrive.
 */
package me.allator.ui.hui.wallet;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.dialogs.BottomDialog;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.hui.wallet.bean.BankInfo;
import me.allator.ui.hui.wallet.bean.PayWayInfoBean;
import me.allator.ui.hui.wallet.bean.RegionInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet.utils.AlignUtil;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hui.wallet.utils.WalletGuideUtil;
import me.allator.ui.utils.AesUtils;

/**
 * 银行卡信息设置
 */
public class BankCardSettingsActivity extends BaseWalletActivity implements View.OnClickListener {
    /**
     * Values for the level argument of alertRegion. Level 1 lists the top-level regions in
     * mRegionInfos; level 2 lists the children of selectedProvince.
     */
    private static final int REGION_LEVEL_1 = 1;
    private static final int REGION_LEVEL_2 = 2;
    private static final int REGION_LEVEL_3 = 3;
    private TextView mTvNameTitle;
    private TextView mTvNumberTitle;
    private TextView mTvProvinceTitle;
    private TextView mTvCityTitle;
    private TextView mTvBankNameTitle;
    private TextView mTvOpenBankTitle;
    private TextView mTvPayPasswordTitle;
    private EditText mEtName;
    private EditText mEtBankCardNumber;
    private TextView mTvBankName;
    private TextView mTvProvince;
    private TextView mTvCity;
    private EditText mEtOpenBank;
    private EditText mEtPayPassword;
    private TextView mTvConfirm;

    private ImageView mIvSelectProvince;
    private ImageView mIvSelectCity;
    private ImageView mIvSelectBank;

    /**
     * When this is non-null and has a non-empty bank number, initData starts both list fetches and
     * fills the text fields. The fetch callbacks match province, city and bank ids against it to
     * preselect entries.
     */
    private PayWayInfoBean info;//已绑定银行卡，再次绑定填充已绑定信息

    private MyBankAdapter mBankAdapter;
    private MyRegionAdapter mRegionAdapter;
    /**
     * Filled only by the getBank callback, which replaces the whole list. MyBankAdapter and the
     * bank click handler both index it directly, so the visible rows and the picked positions
     * always refer to the same list.
     */
    private List<BankInfo> mBankInfos = new ArrayList<>();
    /**
     * Top-level regions from the find_region response; each entry's getList holds its child
     * regions. An empty list makes the province icon fetch instead of opening the picker.
     */
    private List<RegionInfo> mRegionInfos = new ArrayList<>();

    /**
     * Current picks. checkParams requires a province and a bank, but requires a city only when the
     * chosen province has children.
     */
    private BankInfo selectedBank;
    private RegionInfo selectedProvince;
    private RegionInfo selectedCity;

    /**
     * Shared by getRegion and getBank. Whichever call starts first creates and shows it, and a
     * later call reuses it. Only the callback that finishes while the other request is idle
     * dismisses it and sets it back to null.
     */
    private AlertDialog mProgressDialog;

    /**
     * Each flag is set while its fetch is in flight. It blocks a duplicate call and tells the
     * other fetch's callback whether it may close the shared progress dialog.
     */
    private boolean isBankRequesting;
    private boolean isRegionRequesting;

    /**
     * Token of the last bind request, kept so the progress dialog's cancel listener can cancel
     * that request.
     */
    private int mTokenBindBankCard;

    /**
     * Leaves info null, so the form starts empty and no ids are matched after the fetches.
     */
    public BankCardSettingsActivity() {
    }

    public BankCardSettingsActivity(PayWayInfoBean info) {
        this.info = info;
    }

    @Override protected String getTitle() {
        return LocaleController.getString("BankCardSettings",R.string.BankCardSettings);
    }

    @Override protected void initView() {
        LinearLayout linearLayout = fragmentView.findViewById(R.id.ll_container);
        // Casts the container's divider to GradientDrawable, so the layout must declare a shape
        // drawable as its divider; the cast lets the code recolor it to the theme's gray.
        GradientDrawable divider = (GradientDrawable) linearLayout.getDividerDrawable();
        divider.setColor(Theme.getColor("windowBackgroundGray"));
        mTvNameTitle = fragmentView.findViewById(R.id.tv_name_title);
        mTvNumberTitle = fragmentView.findViewById(R.id.tv_number_title);
        mTvProvinceTitle = fragmentView.findViewById(R.id.tv_province_title);
        mTvCityTitle = fragmentView.findViewById(R.id.tv_city_title);
        mTvBankNameTitle = fragmentView.findViewById(R.id.tv_bank_name_title);
        mTvOpenBankTitle = fragmentView.findViewById(R.id.tv_open_bank_title);
        mTvPayPasswordTitle = fragmentView.findViewById(R.id.tv_pay_password_title);
        mEtName = fragmentView.findViewById(R.id.et_name);
        mEtBankCardNumber = fragmentView.findViewById(R.id.et_bank_card_number);
        mTvBankName = fragmentView.findViewById(R.id.tv_bank_name);
        mTvProvince = fragmentView.findViewById(R.id.tv_province);
        mTvCity = fragmentView.findViewById(R.id.tv_city);
        mEtOpenBank = fragmentView.findViewById(R.id.et_open_bank);
        mEtPayPassword = fragmentView.findViewById(R.id.et_pay_password);
        mTvConfirm = fragmentView.findViewById(R.id.tv_confirm);
        mIvSelectProvince = fragmentView.findViewById(R.id.iv_select_province);
        mIvSelectCity = fragmentView.findViewById(R.id.iv_select_city);
        mIvSelectBank = fragmentView.findViewById(R.id.iv_select_bank);
        mTvConfirm.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(20), Theme.getColor("walletDefaultBackground"), Theme.getColor("walletHoloBlueLight")));
        mTvConfirm.setText(LocaleController.getString("Confirm",R.string.Confirm));
        mEtName.setHint(LocaleController.getString("EmptyNameTips",R.string.EmptyNameTips));
        mEtBankCardNumber.setHint(LocaleController.getString("EmptyBankCardIdTips",R.string.EmptyBankCardIdTips));
        mEtOpenBank.setHint(LocaleController.getString("EmptyOpenBankTips",R.string.EmptyOpenBankTips));
        mEtPayPassword.setHint(LocaleController.getString("EmptyCGPayPasswordTips",R.string.EmptyCGPayPasswordTips));
        // The three picker icons and the confirm button all go to onClick; the text fields need no
        // listeners because checkParams reads them on submit.
        mIvSelectProvince.setOnClickListener(this);
        mIvSelectCity.setOnClickListener(this);
        mIvSelectBank.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        //引导设置支付密码
        if (!WalletConfigBean.getInstance().hasSetPayPassword()) {
            WalletGuideUtil.goPayPasswordSetting(this, true, dialogInterface -> {
                if (parentLayout.getCurrentFragment() instanceof BaseWalletActivity) {
                    finishFragment();
                }
            });
        }
    }

    @Override protected void initData() {
        //对齐
        String[] titles = new String[7];
        titles[0] = LocaleController.getString("Name",R.string.Name);
        titles[1] = LocaleController.getString("BankCardID",R.string.BankCardID);
        titles[2] = LocaleController.getString("ProvinceOfBankCard",R.string.ProvinceOfBankCard);
        titles[3] = LocaleController.getString("CityOfBankCard",R.string.CityOfBankCard);
        titles[4] = LocaleController.getString("BankName",R.string.BankName);
        titles[5] = LocaleController.getString("OpenBank",R.string.OpenBank);
        titles[6] = LocaleController.getString("PayPassword",R.string.PayPassword);
        // The titles are set from the array after this call, so any padding the helper applies to
        // the elements is what appears on screen.
        AlignUtil.alignEndWithSpace(titles);
        mTvNameTitle.setText(titles[0]);
        mTvNumberTitle.setText(titles[1]);
        mTvProvinceTitle.setText(titles[2]);
        mTvCityTitle.setText(titles[3]);
        mTvBankNameTitle.setText(titles[4]);
        mTvOpenBankTitle.setText(titles[5]);
        mTvPayPasswordTitle.setText(titles[6]);
        //填充已绑定银行卡信息
        if (info != null && !TextUtils.isEmpty(info.getBankNumber())) {
            getRegion(false);
            getBank(false);
            mEtName.setText(info.getUserName());
            mEtBankCardNumber.setText(info.getBankNumber());
            mEtOpenBank.setText(info.getOpenBank());
        }
    }

    @Override public void onClick(View view) {
        // The province and bank icons fetch their list on first use and open the picker from the
        // fetch callback; once the list is loaded they open the picker directly.
        switch (view.getId()) {
            case R.id.iv_select_province:
                if (mRegionInfos.size() == 0) {
                    getRegion(true);
                } else {
                    alertRegion(LocaleController.getString("SelectProvince",R.string.SelectProvince), REGION_LEVEL_1);
                }
                break;
            case R.id.iv_select_city:
                // The city picker lists selectedProvince.getList(), so it cannot open before a
                // province is chosen.
                if (selectedProvince == null) {
                    ToastUtils.show(R.string.EmptyProvinceTips);
                    return;
                }
                alertRegion(LocaleController.getString("SelectCity",R.string.SelectCity), REGION_LEVEL_2);
                break;
            case R.id.iv_select_bank:
                if (mBankInfos.size() == 0) {
                    getBank(true);
                } else {
                    alertBank();
                }
                break;
            case R.id.tv_confirm:
                checkParams();
                break;
        }
    }

    /**
     * Builds a bottom-sheet list for one region level and stores the tapped entry. The adapter is
     * created fresh each time, so the city list always reflects the province selected at the
     * moment of opening.
     */
    private void alertRegion(String title, int level) {
        BottomDialog bottomDialog = new BottomDialog(mContext);
        RecyclerListView recyclerListView = new RecyclerListView(mContext);
        recyclerListView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerListView.setNestedScrollingEnabled(false);
        recyclerListView.setHasFixedSize(true);
        switch (level) {
            case REGION_LEVEL_1:
                mRegionAdapter = new MyRegionAdapter(mRegionInfos);
                break;
            case REGION_LEVEL_2:
                mRegionAdapter = new MyRegionAdapter(selectedProvince.getList());
                break;
        }
        recyclerListView.setAdapter(mRegionAdapter);
        recyclerListView.setOnItemClickListener((view, position) -> {
            // The row is read through the adapter's own list, so the same position maps to a
            // province at level 1 and to a city of selectedProvince at level 2.
            RegionInfo regionInfo = mRegionAdapter.mList.get(position);
            switch (level) {
                case REGION_LEVEL_1:
                    // Objects are compared by reference. Picking a different province clears the
                    // city, because that city belongs to the old province's children. Tapping the
                    // same province again keeps the city.
                    if (selectedProvince != null && selectedProvince != regionInfo) {
                        selectedCity = null;
                        mTvCity.setText(null);
                    }
                    selectedProvince = regionInfo;
                    mTvProvince.setText(regionInfo.getName());
                    break;
                case REGION_LEVEL_2:
                    selectedCity = regionInfo;
                    mTvCity.setText(regionInfo.getName());
                    break;
            }
            mRegionAdapter = null;
            bottomDialog.dismiss();
        });
        bottomDialog.setTitle(title);
        bottomDialog.addContentView(recyclerListView);
        showDialog(bottomDialog);
    }

    /**
     * Opens a bottom-sheet list of mBankInfos. The tapped position is read straight from
     * mBankInfos, which is the same list MyBankAdapter binds.
     */
    private void alertBank() {
        BottomDialog bottomDialog = new BottomDialog(mContext);
        RecyclerListView recyclerListView = new RecyclerListView(mContext);
        recyclerListView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerListView.setNestedScrollingEnabled(false);
        recyclerListView.setHasFixedSize(true);
        mBankAdapter = new MyBankAdapter();
        recyclerListView.setAdapter(mBankAdapter);
        recyclerListView.setOnItemClickListener((view, position) -> {
            selectedBank = mBankInfos.get(position);
            mTvBankName.setText(selectedBank.getBankName());
            mBankAdapter = null;
            bottomDialog.dismiss();
        });
        bottomDialog.setTitle(LocaleController.getString("SelectBank",R.string.SelectBank));
        bottomDialog.addContentView(recyclerListView);
        showDialog(bottomDialog);
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast naming it.
     * Text is trimmed first, so a value made only of spaces counts as empty.
     */
    private void checkParams() {
        String userName = mEtName.getText().toString().trim();
        String bankNumber = mEtBankCardNumber.getText().toString().trim();
        String openBank = mEtOpenBank.getText().toString().trim();
        String payPassword = mEtPayPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(R.string.EmptyNameTips);
            return;
        }
        if (TextUtils.isEmpty(bankNumber)) {
            ToastUtils.show(R.string.EmptyBankCardIdTips);
            return;
        }
        if (selectedProvince == null) {
            ToastUtils.show(R.string.EmptyProvinceTips);
            return;
        }
        // A city is required only when the province has children. For example, a province whose
        // getList() has size 0 passes with selectedCity null, and null is then sent as the city
        // value.
        if (selectedCity == null && (selectedProvince.getList().size() != 0)) {
            ToastUtils.show(R.string.EmptyCityTips);
            return;
        }
        if (selectedBank == null) {
            ToastUtils.show(R.string.EmptyBankTips);
            return;
        }
        if (TextUtils.isEmpty(openBank)) {
            ToastUtils.show(R.string.EmptyOpenBankTips);
            return;
        }
        if (TextUtils.isEmpty(payPassword)) {
            ToastUtils.show(R.string.EmptyPayPasswordTips);
            return;
        }
        // keys and values are parallel arrays: element i of values is sent under key i. type is
        // fixed at 1, and the pay password is passed through AesUtils.encrypt before it is placed
        // in the array.
        String[] keys =
                {"type", "userName", "bankNumber", "province", "city", "bankId", "bankCode", "openBank", "payPassWord"};
        Object[] values =
                {1, userName, bankNumber, selectedProvince.getId(), selectedCity == null ? null : selectedCity.getId(),
                        selectedBank.getId(), selectedBank.getBankCode(), openBank, AesUtils.encrypt(payPassword)};
        // The request is built before the confirmation dialog opens. It captures the field values
        // as they are now, so edits made while the dialog is shown are not sent.
        TLRPCWallet.TL_paymentTrans request = new TLRPCWallet.Builder()
                .setBusinessKey("bind_user_bank")
                .addParam("userId", String.valueOf(UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser().id))
                .addParams(keys, values)
                .build();
        WalletDialog walletDialog = new WalletDialog(mContext);
        walletDialog.setTitle(String.format(LocaleController.getString("BankBindTipsTitle",R.string.BankBindTipsTitle),LocaleController.getString("BankCard",R.string.BankCard)));
        walletDialog.setContent(String.format(LocaleController.getString("BankBindTipsContent",R.string.BankBindTipsContent),LocaleController.getString("BankCard",R.string.BankCard)));
        // Only the confirm button sends the request; the cancel button is given no listener.
        walletDialog.setOnConfirmClickListener(LocaleController.getString("ConfirmSubmission",R.string.ConfirmSubmission), view -> bindBankAccount(request));
        walletDialog.setOnCancelClickListener(LocaleController.getString("ThinkAgain",R.string.ThinkAgain), null);
        showDialog(walletDialog);
    }

    private void bindBankAccount(TLRPCWallet.TL_paymentTrans request) {
        // The progress dialog's cancel listener cancels the bind request through the token saved
        // in mTokenBindBankCard.
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setOnCancelListener(dialog -> {
            getConnectionsManager().cancelRequest(mTokenBindBankCard, true);
        });
        progressDialog.show();
        // The callback is moved to the UI thread, where it closes the progress dialog before
        // anything else. A transport error shows its text as a toast. A result of the expected
        // type is parsed, and success posts bindBankSuccess for currentAccount and closes the
        // screen. A response of any other type only closes the dialog.
        mTokenBindBankCard = getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            progressDialog.dismiss();
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                TLApiModel model = TLJsonResolve.parse(response, TLApiModel.class);
                if (model.isSuccess()) {
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.bindBankSuccess);
                    ToastUtils.show(R.string.BindSuccess);
                    finishFragment();
                } else {
                    WalletErrorUtil.parseErrorToast(LocaleController.getString("BindFail",R.string.BindFail),model.message);
                }
            }
        }));
        // Registers the request token under this fragment's classGuid in the connections manager.
        getConnectionsManager().bindRequestToGuid(mTokenBindBankCard, classGuid);
    }

    /**
     * 获取省市地区列表
     */
    private void getRegion(boolean needAlert) {
        // A call made while a region fetch is already running returns at once, so its needAlert
        // value is not acted on.
        if (isRegionRequesting) {
            return;
        }
        // The dialog is created only if none exists. For example, when initData calls getRegion
        // and then getBank, the second call finds this dialog already shown and reuses it.
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog(mContext, 3);
            mProgressDialog.setCanCancel(false);
            showDialog(mProgressDialog);
        }
        isRegionRequesting = true;
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("find_region")
                .build();
        int tokenGetRegion = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // If the bank fetch is still running, the dialog stays open for it. For example, if
            // the region fetch finishes first, isBankRequesting is still true, so the dialog is
            // left open; the bank callback then sees isRegionRequesting false and dismisses it.
            if (!isBankRequesting && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                // The response is parsed as RegionInfo entries, and the result replaces
                // mRegionInfos so a repeated fetch never duplicates rows.
                TLApiModel model = TLJsonResolve.parse(response, RegionInfo.class);
                if (model.isSuccess()) {
                    mRegionInfos.clear();
                    mRegionInfos.addAll(model.modelList);
                    // Matches the saved province id against the top-level entries, then the saved
                    // city id only among that province's children. If no province matches, city
                    // and province both stay unset.
                    if (info != null) {
                        for (RegionInfo regionInfo : mRegionInfos) {
                            if (regionInfo.getId() == info.getProvince()) {
                                selectedProvince = regionInfo;
                                mTvProvince.setText(regionInfo.getName());
                                break;
                            }
                        }
                        if (selectedProvince != null) {
                            for (RegionInfo regionInfo : selectedProvince.getList()) {
                                if (regionInfo.getId() == info.getCity()) {
                                    selectedCity = regionInfo;
                                    mTvCity.setText(regionInfo.getName());
                                    break;
                                }
                            }
                        }
                    }
                    if (needAlert) {
                        alertRegion(LocaleController.getString("SelectProvince",R.string.SelectProvince), REGION_LEVEL_1);
                    }
                } else {
                    WalletErrorUtil.parseErrorToast(model.message);
                }
            }
            // These resets run after every outcome, including errors. Clearing the dialog field
            // only when the bank fetch is idle lets a later call create a fresh dialog. Resetting
            // the flag allows the next call through.
            if (!isBankRequesting) {
                mProgressDialog = null;
            }
            isRegionRequesting = false;
        }));
        getConnectionsManager().bindRequestToGuid(tokenGetRegion, classGuid);
    }

    /**
     * 获取银行列表
     */
    private void getBank(boolean needAlert) {
        // Mirror of getRegion for the bank list, with the same rule for the shared progress
        // dialog, the same in-flight guard and the same lost needAlert on a duplicate call.
        if (isBankRequesting) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog(mContext, 3);
            mProgressDialog.setCanCancel(false);
            showDialog(mProgressDialog);
        }
        isBankRequesting = true;
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder()
                .setBusinessKeyAndId("get_bank")
                .build();
        int tokenGetBank = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!isRegionRequesting && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (error != null) {
                WalletErrorUtil.parseErrorToast(error.text);
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                // The response is parsed as BankInfo entries, which replace mBankInfos; when info
                // is present, the bank with the saved bankId is preselected.
                TLApiModel model = TLJsonResolve.parse(response, BankInfo.class);
                if (model.isSuccess()) {
                    mBankInfos.clear();
                    mBankInfos.addAll(model.modelList);
                    if (info != null) {
                        for (BankInfo bankInfo : mBankInfos) {
                            if (bankInfo.getId() == info.getBankId()) {
                                selectedBank = bankInfo;
                                mTvBankName.setText(bankInfo.getBankName());
                                break;
                            }
                        }
                    }
                    if (needAlert) {
                        alertBank();
                    }
                } else {
                    WalletErrorUtil.parseErrorToast(model.message);
                }
            }
            // Same cleanup rule as in getRegion: the shared dialog field is cleared only when the
            // region fetch is idle, and the flag is always reset at the end.
            if (!isRegionRequesting) {
                mProgressDialog = null;
            }
            isBankRequesting = false;
        }));
        getConnectionsManager().bindRequestToGuid(tokenGetBank, classGuid);
    }

    /**
     * Defers entirely to the base class, so back handling is unchanged.
     */
    @Override public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override protected int getLayoutRes() {
        return R.layout.activity_bank_card_settings;
    }

    /**
     * Has no list of its own; it binds and counts mBankInfos directly. A refetch that replaces
     * that list therefore changes what the adapter reports.
     */
    private class MyBankAdapter extends RecyclerListView.SelectionAdapter {

        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list, parent, false);
            return new RecyclerListView.Holder(view);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView ivIcon = holder.itemView.findViewById(R.id.iv_bank_icon);
            TextView tvName = holder.itemView.findViewById(R.id.tv_bank_name);
            BankInfo bankInfo = mBankInfos.get(position);
            // A logo is loaded with Glide only when its URL is non-empty; otherwise the icon is
            // set to GONE so the name shifts left instead of leaving a blank space.
            if (!TextUtils.isEmpty(bankInfo.getLogo())) {
                Glide.with(mContext).load(bankInfo.getLogo()).into(ivIcon);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            tvName.setText(bankInfo.getBankName());
        }

        @Override public int getItemCount() {
            return mBankInfos.size();
        }

        @Override public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }
    }

    /**
     * Keeps the list reference it is given: mRegionInfos for level 1, or the selected province's
     * child list for level 2. The click handler in alertRegion reads this same list.
     */
    private class MyRegionAdapter extends RecyclerListView.SelectionAdapter {
        private List<RegionInfo> mList;

        public MyRegionAdapter(List<RegionInfo> mList) {
            this.mList = mList;
        }

        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_region_list, parent, false);
            return new RecyclerListView.Holder(view);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RegionInfo regionInfo = mList.get(position);
            TextView tvName = holder.itemView.findViewById(R.id.tv_region_name);
            tvName.setText(regionInfo.getName());
        }

        @Override public int getItemCount() {
            return mList.size();
        }

        /**
         * Every row reports itself as enabled, matching the item click handler, which accepts any
         * position.
         */
        @Override public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }
    }
}
