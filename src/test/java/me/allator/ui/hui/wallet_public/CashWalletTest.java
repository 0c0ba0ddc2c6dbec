/*
 * Robolectric tests that drive the cash wallet's home screen and the screens it opens inside a
 * LaunchActivity, talking through ConnectionsManager account 0 to an in-process Backend whose
 * Wallets and CashWallet state the tests also read and change directly. A test calls signIn first,
 * optionally ready to build an account with raw wallet requests, then open to show the home. UI
 * steps go through type, click and clickText, and each of them settles the main looper afterwards.
 * Replies come from other threads, so checks poll with waitFor, and closeScreens empties the
 * fragment stack after each test. Backend amounts are hundredths of the shown unit, so 12345 shows
 * as 123.45.
 */
package me.allator.ui.hui.wallet_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.CashWallet;
import backend.SignIn;
import backend.Wallets;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.wxapi.WXPayEntryActivity;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLObject;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.wallet.bean.WalletAccountInfo;
import me.allator.ui.hui.wallet.bean.WalletConfigBean;
import me.allator.ui.hui.wallet_public.balancerecords.BalanceRecordsDetailsActivity;
import me.allator.ui.hui.wallet_public.bankcard.BankCardActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hui.wallet_public.password.SetOrModifyPayPasswordActivity;
import me.allator.ui.hui.wallet_public.recharge.RechargeActivityEdtion2;
import me.allator.ui.hui.wallet_public.recharge.RechargeWithdrawalThirdAppActivity;
import me.allator.ui.hui.wallet_public.recharge.SelectRechargeOrWithdrawalWayActivity;
import me.allator.ui.hui.wallet_public.withdrawal.WithdrawalResultActivity;
import me.allator.ui.utils.AesUtils;

/** The cash wallet (WalletMainActivity and the screens it opens) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CashWalletTest {

    /**
     * Fixed identity data for the bound card and real name. ID is 17 digits then X, the form the
     * backend's id-card check accepts. CARD is 16 digits, passes the backend's Luhn check and
     * starts with 622202, which the backend maps to the bank name the bank-card test looks for.
     */
    private static final String NAME = "Ann Lee", ID = "11010519491231002X", CARD = "6222020000000015", PWD = "123456";
    /**
     * The same instance in every test of the process, because Backend.start returns the backend
     * already running. Tests therefore never reset it; each one signs in a new user instead.
     */
    private Backend backend;
    /**
     * Id of the user registered by signIn for the current test. It keys that user's Wallets
     * account and CashWallet data.
     */
    private int userId;
    /**
     * Null until open() runs; closeScreens skips its cleanup while it is still null.
     */
    private LaunchActivity activity;

    // ---- the jobs -------------------------------------------------------------------------

    @Test
    public void homeCreatesTheAccountAndShowsTheBalance() throws Exception {
        signIn();
        open();
        // No wallet request was sent before open(), so an account existing now shows that the
        // home's first refresh created it, with a zero balance.
        Wallets.Account account = Wallets.of(backend).account(userId);
        assertNotNull(account);
        assertEquals("0.00", text(R.id.tvBalance));

        // Changes only backend state and notifies no screen, so the home keeps showing 0.00 until
        // some later refresh reads 12345, that is 123.45.
        account.cashAmount = 12345;
        Thread.sleep(600);
        // A second home is pushed and then closed 300 ms later, while its refresh is still in
        // flight, so its reply arrives after it is gone. The rest of the test checks that the home
        // below still updates normally.
        WalletMainActivity left = new WalletMainActivity();
        activity.presentFragment(left);
        left.getFragmentView().postDelayed(left::finishFragment, 300); // left as its refresh starts, before the reply
        settle();
        Thread.sleep(600);
        // The pause and resume of the layout is what the test relies on to make the remaining home
        // refresh; waitFor then expects the new balance of 123.45.
        activity.getActionBarLayout().onPause();
        activity.getActionBarLayout().onResume();
        waitFor(() -> "123.45".equals(text(R.id.tvBalance)));
    }

    @Test
    public void requestErrorReachesTheHomeScreen() throws Exception {
        signIn();
        // A user the backend never registered becomes the current user, so the home's first
        // request fails with AUTH_KEY_UNREGISTERED. The check is that this error text reaches the
        // dialog.
        TLRPC.User stranger = new TLRPC.User();
        stranger.id = 999999;
        stranger.phone = "15550999";
        UserConfig.getInstance(0).setCurrentUser(stranger);
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.findText(dialog.getWindow().getDecorView(), "AUTH_KEY_UNREGISTERED");
    }

    @Test
    public void rechargeIsCreditedOnlyOncePaid() throws Exception {
        signIn();
        ready(0);
        open();
        clickText("Recharge");
        assertTrue(top() instanceof RechargeActivityEdtion2);
        // Orders the preselected amount. The backend keeps the order unpaid: status "0" and no
        // credit, as the next two checks confirm.
        click(R.id.btn);
        String order = CashWallet.of(backend).unpaidRecharges(userId).get(0);
        assertEquals("0", call("query_pay_order", "orderId", order).model.get("status").getAsString());
        assertEquals(0, balance());

        // Plays the payment side: the backend credits the order first, then the WeChat callback
        // reports errCode 0, which means success in the WeChat SDK. The entry activity is only
        // built, not set up, and just onResp is driven.
        CashWallet.of(backend).markPaid(order);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        waitFor(() -> top() instanceof WalletResultStatusActivity);
        Screens.findText(root(), "¥10.00");
        // 1000 hundredths is the ¥10.00 shown, which tells us the recharge screen's default order
        // was for 10.
        assertEquals(1000, balance());
    }

    @Test
    public void thirdAppWeChatRechargeAsksWeChatThenPollsTheOrder() throws Exception {
        signIn();
        ready(0);
        open();
        activity.presentFragment(new SelectRechargeOrWithdrawalWayActivity(0));
        click(R.id.btnWeChat);
        type(R.id.etEnterAmount, "31");
        click(R.id.btn);
        assertTrue(top() instanceof RechargeWithdrawalThirdAppActivity);
        String order = CashWallet.of(backend).unpaidRecharges(userId).get(0);
        // Paid before the return from WeChat, so the order poll made on resume finds status paid
        // and opens the result screen. 31 entered becomes 3100.
        CashWallet.of(backend).markPaid(order);
        activity.getActionBarLayout().onPause(); // back from WeChat
        activity.getActionBarLayout().onResume();
        waitFor(() -> top() instanceof WalletResultStatusActivity);
        assertEquals(3100, balance());
    }

    @Test
    public void withdrawalTakesAmountAndFeeAfterThePayPassword() throws Exception {
        signIn();
        // Balance 50.00 (5000), which is enough for a 20.00 withdrawal plus its fee.
        ready(5000);
        open();
        clickText("Withdraw");
        type(R.id.etMoney, "20");
        click(R.id.btn);
        // A wrong pay password is refused by the backend before any money moves, so the error
        // dialog appears and the balance stays at 5000.
        typeInDialog("654321");
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wrong pay password");
        assertEquals(5000, balance());

        // Pressing the button again reopens the password dialog for a second attempt.
        click(R.id.btn);
        typeInDialog(PWD);
        waitFor(() -> top() instanceof WithdrawalResultActivity);
        // The fee is the backend's 0.006 rate rounded up: 2000 × 0.006 = 12. Amount and fee are
        // both taken at once, leaving 2988.
        assertEquals(5000 - 2000 - 12, balance());
        waitFor(() -> Screens.shownTexts(root()).stream().anyMatch(t -> t.getText().toString().contains("20.00")));
    }

    @Test
    public void bankCardIsBoundWithTheSmsCodeThenUnbound() throws Exception {
        signIn();
        open();
        clickText("Bank card");
        click(R.id.btn);
        type(R.id.et_name, NAME);
        type(R.id.et_bank_card_number, CARD);
        type(R.id.et_id_card_number, ID);
        // This check only looks the card up; the bank name it shows comes from the card's first
        // six digits, and nothing is bound yet.
        click(R.id.btn_confirm);
        Screens.findText(root(), "Industrial and Commercial Bank of China");
        click(R.id.cb);
        click(R.id.btn_confirm);
        // A code that is sure to differ from the one issued, so the backend rejects it and binds
        // nothing; bindBankStatus stays null.
        type(R.id.etVerifyCode, wrongCode());
        click(R.id.btn);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Wallets.of(backend).account(userId).bindBankStatus);

        type(R.id.etVerifyCode, CashWallet.of(backend).lastSmsCode(userId));
        click(R.id.btn);
        // No pay password exists yet, so a correct code leads to the screen that sets one.
        assertTrue(top() instanceof SetOrModifyPayPasswordActivity);
        // The same field takes the password and then its confirmation. After a mismatch the next
        // two entries start over as a new password and its confirmation.
        type(R.id.etPayPassword, PWD);
        type(R.id.etPayPassword, "654321");
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        type(R.id.etPayPassword, PWD);
        type(R.id.etPayPassword, PWD);
        waitFor(() -> top() instanceof BankCardActivity);
        assertEquals("1", Wallets.of(backend).account(userId).isSetPayWord);

        waitFor(() -> Screens.shownTexts(root()).stream().anyMatch(t -> t.getText().toString().contains("0015")));
        assertEquals(1 + 2, ((RecyclerView) find(root(), RecyclerView.class)).getAdapter().getItemCount()); // the card between two spacers
        // Opens the bound card by its last four digits. tv_confirm then confirms the unbinding,
        // which needs the pay password.
        clickText("0015");
        click(R.id.tv_confirm);
        type(R.id.etPayPassword, PWD);
        waitFor(() -> top() instanceof BankCardActivity);
        // Null again because the user's only card was removed; with no cards left the backend
        // clears the status.
        assertNull(Wallets.of(backend).account(userId).bindBankStatus);
    }

    @Test
    public void realNameIsModifiedAfterTheChecks() throws Exception {
        signIn();
        ready(0);
        open();
        click(R.id.ivMore);
        clickText("Real name");
        // The real name set by ready() is shown masked.
        Screens.findText(root(), "**");
        clickText("Change real-name data");
        type(R.id.et_name, NAME);
        type(R.id.et_id_card_number, ID);
        click(R.id.btn_confirm);
        // ready() used up its SMS code, since the backend clears a code once it matches. The code
        // read here is therefore one that the screen requested.
        type(R.id.etVerifyCode, CashWallet.of(backend).lastSmsCode(userId));
        click(R.id.btn);
        type(R.id.et_name, "Ann Moore");
        type(R.id.et_id_card_number, "110105198001010015");
        click(R.id.btn_confirm);
        Screens.findText(root(), "Real-name data changed");
        // Read back from the backend rather than the screen, so the change is known to be stored,
        // not just displayed.
        assertEquals("Ann Moore", call("get_authenticate_info").model.get("username").getAsString());
    }

    @Test
    public void payPasswordIsModifiedWithTheOldOneAndTheSmsCode() throws Exception {
        signIn();
        ready(0);
        open();
        click(R.id.ivMore);
        clickText("Change pay password");
        // One field takes the old password, the new one and its confirmation in turn; the SMS code
        // then completes the change.
        type(R.id.etPayPassword, PWD);
        type(R.id.etPayPassword, "246810");
        type(R.id.etPayPassword, "246810");
        type(R.id.etVerifyCode, CashWallet.of(backend).lastSmsCode(userId));
        click(R.id.btn);
        // The new password is now accepted, and the old one is refused with PAY_PASSWORD_ERROR.
        assertTrue(call("check_password", "payPassWord", AesUtils.encrypt("246810")).isSuccess());
        assertEquals("PAY_PASSWORD_ERROR", call("check_password", "payPassWord", AesUtils.encrypt(PWD)).message);
    }

    @Test
    public void balanceRecordsListEveryMovement() throws Exception {
        signIn();
        ready(5000);
        // Places the withdrawal directly: 2000 with fee 12 takes 5000 down to 2988. The request
        // ids differ because the backend answers a repeated requestId with the earlier order
        // instead of a new one.
        JsonObject order = call("withdraw_order", "amount", "2000", "accountNo", CARD, "serviceCharge", "12",
                "payPassword", AesUtils.encrypt(PWD), "requestId", "r1").model;
        // 3000 plus fee 18 is 3018, more than the 2988 left, so no order is made.
        assertEquals("BALANCE_NOT_ENOUGH", call("withdraw_order", "amount", "3000", "accountNo", CARD, "serviceCharge", "18",
                "payPassword", AesUtils.encrypt(PWD), "requestId", "r2").message);
        // A failed settlement refunds both amount and fee, which adds the two "returned" records
        // listed below.
        assertTrue(CashWallet.of(backend).settleWithdrawal(order.get("orderId").getAsString(), false));
        open();
        clickText("Balance details");
        for (String text : new String[]{"Recharge", "+50.00", "Withdraw", "-20.00", "Withdrawal service charge", "Withdrawal returned", "Service charge returned"}) {
            Screens.findText(root(), text);
        }
        clickText("-20.00");
        assertTrue(top() instanceof BalanceRecordsDetailsActivity);
        Screens.findText(root(), "Withdrawal failed");
    }

    @Test
    public void customRechargeWithCentsIsOrderedInCents() throws Exception {
        signIn();
        ready(0);
        open();
        clickText("Recharge");
        // Typed with cents; the backend accepts only whole hundredths, so the order must carry
        // exactly 1999.
        type(R.id.etEnterAmount, "19.99");
        click(R.id.btn);
        assertTrue(CashWallet.of(backend).markPaid(CashWallet.of(backend).unpaidRecharges(userId).get(0)));
        assertEquals(1999, balance());
    }

    @Test
    public void balanceDetailsClosedAtOnceIgnoresItsReply() throws Exception {
        signIn();
        open();
        // Details for an order id the backend does not hold. The screen is closed 100 ms later,
        // and the settles and sleep around it give any late reply time to arrive before the home
        // is checked to be on top.
        BalanceRecordsDetailsActivity details = new BalanceRecordsDetailsActivity("R1", "0");
        activity.presentFragment(details);
        details.getFragmentView().postDelayed(details::finishFragment, 100); // before its request starts
        settle();
        Thread.sleep(600);
        settle();
        assertTrue(top() instanceof WalletMainActivity);
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Lets the requests in flight finish, then closes every screen (their observers go with them). */
    @After
    public void closeScreens() throws Exception {
        if (activity != null) {
            // Lets pending replies be delivered while their screens are still open.
            settle();
            while (top() != null) { // bottom first: no screen is shown again
                // Always removes the bottom fragment, so no lower screen comes back into view and
                // refreshes as the upper ones go. The loop stops when top() gives null on an empty
                // stack.
                activity.getActionBarLayout().removeFragmentFromStack(activity.getActionBarLayout().fragmentsStack.get(0));
            }
            ShadowLooper.idleMainLooper(); // the closed screens are destroyed
        }
    }

    private void signIn() {
        WalletConfigBean.setWalletAccountInfo(new WalletAccountInfo()); // not the account of an earlier test
        backend = Backend.start();
        // Account 0 is the same index used by ConnectionsManager.getInstance(0) and
        // UserConfig.getInstance(0) in the helpers. Each call registers a new user with a fresh
        // id.
        userId = SignIn.signIn(0, backend, "Ann", "Lee", "ann", "15550123").id;
    }

    /** An account with real name, a bound card, the pay password and the given balance (a paid recharge). */
    private void ready(long balance) throws Exception {
        // The steps run in a fixed order. The code from send_sms is used up by sms_bind_bank,
        // which binds CARD, sets the real name and marks the SMS step passed. set_password with
        // type 0 then uses that passed step instead of a new code.
        send(new TLRPCWallet.TL_createAccount());
        call("send_sms", "type", 4);
        assertTrue(call("sms_bind_bank", "type", 0, "code", CashWallet.of(backend).lastSmsCode(userId), "bank", CARD,
                "idCard", ID, "userName", NAME).isSuccess());
        assertTrue(call("set_password", "type", 0, "payPassWord", AesUtils.encrypt(PWD), "confirmPayPassWord", AesUtils.encrypt(PWD)).isSuccess());
        // The backend accepts recharges from 1000 to 1000000 hundredths, so balance must be 0 (no
        // order) or in that range; any other value fails the assertion.
        if (balance > 0) {
            String order = call("unified_order", "amount", balance, "payType", "alipay.wap").model.get("orderId").getAsString();
            assertTrue(CashWallet.of(backend).markPaid(order));
        }
    }

    private void open() throws Exception {
        // A fresh LaunchActivity for each test, fully set up through resume.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Thread.sleep(500); // past the refresh throttle of earlier tests' wallet screens
        activity.presentFragment(new WalletMainActivity());
        settle();
        // The home's refresh shows an AlertDialog tagged with WalletController's class name. Once
        // none such is showing, the refresh is over.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof AlertDialog
                && WalletController.class.getName().equals(((AlertDialog) d).getTag()))); // the home's refresh has ended
    }

    private long balance() {
        // Read from backend state, not from the screen.
        return Wallets.of(backend).account(userId).cashAmount;
    }

    private TLApiModel<JsonObject> call(String key, Object... params) throws Exception {
        // The params alternate between key and value, so ("amount", 2000, "payType", "x") gives
        // two params. An odd count throws at params[i + 1].
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder().setBusinessKeyAndId(key);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParam((String) params[i], params[i + 1]);
        }
        return TLJsonResolve.parse(send(builder.build()), JsonObject.class);
    }

    private TLObject send(TLObject request) throws Exception {
        TLObject[] reply = new TLObject[1];
        // The callback runs on a network thread and stores the response, or the error when there
        // is no response. waitFor polls the one-element array from the test thread and fails if
        // neither arrives.
        ConnectionsManager.getInstance(0).sendRequest(request, (response, error) -> reply[0] = response != null ? response : error);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private void settle() throws InterruptedException {
        // Twelve rounds, each running main-looper tasks due within 300 ms and then sleeping 25 ms
        // of real time, so replies posted by background threads can land between rounds.
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 rounds of 100 ms looper time plus 20 ms sleep. The final assert then
        // fails with the condition still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private BaseFragment top() {
        // The last fragment on the layout's stack, which is the screen the user would see.
        return activity.getActionBarLayout().getLastFragment();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) root().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) throws InterruptedException {
        ((EditText) root().findViewById(id)).setText(text);
        // Screens react to text changes through their watchers, so the looper is settled before
        // the next step.
        settle();
    }

    private void click(int id) throws InterruptedException {
        root().findViewById(id).performClick();
        settle();
    }

    /** Clicks the shown text's row (or the text itself when it is not in a list). */
    private void clickText(String text) throws InterruptedException {
        View view = Screens.findText(root(), text);
        // Climbs to the nearest ancestor that has a click listener. It stops at a RecyclerView's
        // direct child, which is the list row, or at the top of the view tree.
        while (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private void typeInDialog(String password) throws InterruptedException {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(decor, EditText.class)).setText(password);
        settle();
    }

    private static View find(View view, Class<?> type) {
        // Depth-first in child order, so the first match wins; gives null when no view is of the
        // type.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String wrongCode() {
        String code = CashWallet.of(backend).lastSmsCode(userId);
        // Codes are five digits. "00000" is used unless it happens to be the issued code, and then
        // "11111".
        return code.equals("00000") ? "11111" : "00000";
    }
}
