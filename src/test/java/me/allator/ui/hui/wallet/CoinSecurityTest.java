/*
 * Walks a user with no wallet setup (start(false)) through the security pages. It passes real-name
 * verification on the authentication page, sets a pay password, then replaces it through the
 * recovery form that asks for the real name. Each step checks the page shown afterwards and the
 * fields the backend stored for the account. sendCode() supplies the SMS code each form needs by
 * reading the newest one the backend issued.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.CashWallet;
import backend.Wallets;
import me.allator.messenger.R;
import me.allator.ui.utils.AesUtils;

/** M6 security: real name, advanced and login pages, pay password set then found back with the real name. */
@RunWith(RobolectricTestRunner.class)
public class CoinSecurityTest extends CoinTestBase {
    /**
     * The ID number entered in the real-name form; ready() registers users with the same value,
     * and the backend accepts it where "123" is refused.
     */
    static final String ID = "11010519491231002X";

    void sendCode(View form) {
        // Remembers the current code so the wait ends only on a newly sent one, not on a code left
        // from an earlier step.
        String before = CashWallet.of(backend).lastSmsCode(me);
        click(form.findViewById(R.id.tv_send_code));
        waitFor(() -> CashWallet.of(backend).lastSmsCode(me) != null && !CashWallet.of(backend).lastSmsCode(me).equals(before));
        type(form, R.id.et_code, CashWallet.of(backend).lastSmsCode(me));
    }

    @Test
    public void realNameThenPayPasswordSetAndFoundBack() {
        start(false);
        MyWalletActivity wallet = open(new MyWalletActivity());
        // With no account set up the balance is 0.00; the wait also lasts until no dialog is
        // showing on the page.
        waitFor(() -> shows("0.00") && wallet.getVisibleDialog() == null);

        click(wallet, R.id.rl_authentication);
        AuthenticationActivity auth = (AuthenticationActivity) top();
        waitFor(() -> shows("未认证"));
        click(auth, R.id.rl_advance_auth);
        assertTrue(top() instanceof AdvanceAuthActivity);
        top().finishFragment();
        click(auth, R.id.rl_real_name_auth);
        View form = top().getFragmentView();
        type(form, R.id.et_name, "Ann Li");
        // An ID of "123" must be refused: after the confirm, the real-name form is still on top.
        type(form, R.id.et_id_card_number, "123");
        click(form.findViewById(R.id.tv_confirm));
        assertTrue(top() instanceof RealNameAuthActivity);
        type(form, R.id.et_id_card_number, ID);
        click(form.findViewById(R.id.tv_confirm));
        waitFor(() -> top() == auth && shows("已认证") && shows("Ann Li " + ID));
        assertEquals("3", Wallets.of(backend).account(me).basicsStatus);
        auth.finishFragment();
        idle();

        click(wallet, R.id.rl_security_center);
        SecurityCenterActivity security = (SecurityCenterActivity) top();
        // Without a pay password this entry offers to set one; after setting it, the entry offers
        // a change.
        assertTrue(shows("Set pay password"));
        click(security, R.id.ll_login_password_reset);
        assertTrue(top() instanceof LoginPasswordResetActivity);
        top().finishFragment();
        click(security, R.id.ll_pay_password_setting);
        form = top().getFragmentView();
        // Setting the first pay password needs only a fresh SMS code and the new password typed
        // twice.
        sendCode(form);
        type(form, R.id.et_new_password, PW);
        type(form, R.id.et_confirm_password, PW);
        click(form.findViewById(R.id.tv_confirm));
        waitFor(() -> top() == security && shows("Change pay password"));
        assertEquals("1", Wallets.of(backend).account(me).isSetPayWord);

        click(security, R.id.ll_pay_password_setting);
        PayPasswordSettingActivity change = (PayPasswordSettingActivity) top();
        // Action bar item 1 on the change page opens the recovery form, which asks for the real
        // name, ID number and a code instead of the old password.
        change.getActionBar().onItemClick(1);
        idle();
        form = top().getFragmentView();
        type(form, R.id.et_name, "Ann Li");
        type(form, R.id.et_id_card_number, ID);
        sendCode(form);
        type(form, R.id.et_new_password, "654321");
        type(form, R.id.et_confirm_password, "654321");
        click(form.findViewById(R.id.tv_confirm));
        waitFor(() -> top() == security);
        // The change page closes along with the recovery form, so the security center is on top
        // again.
        assertTrue(change.isFinishing());
        // The old password PW no longer passes as usedPayPassWord, because the recovery replaced
        // it with 654321.
        assertEquals("PAY_PASSWORD_ERROR", call(me, "set_pay_passWord", "type", 1, "usedPayPassWord", AesUtils.encrypt(PW),
                "payPassWord", AesUtils.encrypt("111111"), "confirmPayPassWord", AesUtils.encrypt("111111"), "code", "0").message);
    }
}
