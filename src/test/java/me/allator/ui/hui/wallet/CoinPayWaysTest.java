/*
 * Drives the wallet's payment settings screens as the signed-in user, then reads back through
 * get_user_bank_info what each form saved. The first test binds an app account with an uploaded
 * payment code image. It then rebinds the bank card that start(true) already bound, picking region
 * and bank from dialog lists. The second test checks that an unrelated upload running at the same
 * time does not become the saved code. Both tests need start(true), so the user has a wallet
 * account, a pay password and a card, and the settings list has rows to open.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Wallets;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.FileLoader;
import me.allator.messenger.R;
import me.allator.tgnet.ConnectionsManager;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.utils.AesUtils;

/** M5 payment methods: an app account with its uploaded payment code, and a bank card with region and bank. */
@RunWith(RobolectricTestRunner.class)
public class CoinPayWaysTest extends CoinTestBase {

    /** Clicks the row of the list shown in the current dialog. */
    void pickInDialog(int position) {
        // Idles first so the dialog opened by the preceding click is showing; row() then waits
        // until the list in it has a holder at that position.
        idle();
        click(row(list(top().getVisibleDialog().getWindow().getDecorView()), position));
    }

    /**
     * Returns the bound payment methods as the backend lists them; the test reads index 0 as the
     * bank card and index 1 as the app account.
     */
    List<?> ways() {
        return ok(call(me, "get_user_bank_info")).modelList;
    }

    @Test
    public void appAccountWithPaymentCodeAndBankCardAreBound() throws Exception {
        start(true);
        click(home(), R.id.rl_payment_settings);
        PaymentSettingsActivity settings = (PaymentSettingsActivity) top();
        // The card number prefix comes from the card that ready() bound, whose number is this
        // prefix followed by the user id mod 1000000.
        waitFor(() -> shows("Alipay") && shows("6222020000000"));

        click(row(settings.getFragmentView(), R.id.rv_pay_type, 1));
        AppPaySettingActivity alipay = (AppPaySettingActivity) top();
        File code = new File(ApplicationLoader.applicationContext.getCacheDir(), "code.png");
        // Seven bytes starting with the PNG signature; the fileSize check below compares against
        // this length.
        Files.write(code.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Hands the screen the picked image as if the picker had returned RESULT_OK (-1); the test
        // then waits until the backend has stored an icon for the account.
        alipay.onActivityResultFragment(2, -1, new Intent().setData(Uri.fromFile(code)));
        waitFor(() -> !Wallets.of(backend).account(me).icons.isEmpty());
        idle();
        type(alipay.getFragmentView(), R.id.et_account_id, "ann@pay.example");
        type(alipay.getFragmentView(), R.id.et_pay_password, PW);
        click(alipay, R.id.tv_confirm);
        // The confirm click shows a WalletDialog, and its own confirm button finishes the bind,
        // after which the screen returns to settings.
        click(((WalletDialog) alipay.getVisibleDialog()).getConfirmButton());
        waitFor(() -> top() == settings && shows("ann@pay.example"));
        JsonObject way = (JsonObject) ways().get(1);
        assertEquals("ann@pay.example", way.get("bankNumber").getAsString());
        // The saved code is the uploaded image: fileSize equals the 7 bytes written above.
        assertEquals(code.length(), way.getAsJsonObject("bankUrl").get("fileSize").getAsInt());

        click(row(settings.getFragmentView(), R.id.rv_pay_type, 0));
        BankCardSettingsActivity card = (BankCardSettingsActivity) top();
        // The card form opens filled from the card already bound by ready(), showing the holder
        // name and its region.
        waitFor(() -> shows("Ann Li") && shows("北京市"));
        type(card.getFragmentView(), R.id.et_bank_card_number, "6222021234567890");
        click(card, R.id.iv_select_province);
        // Each pick opens a dialog with a list; the rows chosen here give the city and bank code
        // asserted below.
        pickInDialog(3);
        click(card, R.id.iv_select_city);
        pickInDialog(1);
        click(card, R.id.iv_select_bank);
        pickInDialog(3);
        type(card.getFragmentView(), R.id.et_pay_password, PW);
        click(card, R.id.tv_confirm);
        click(((WalletDialog) card.getVisibleDialog()).getConfirmButton());
        waitFor(() -> top() == settings && shows("6222021234567890"));
        way = (JsonObject) ways().get(0);
        assertEquals("440300", way.get("city").getAsString());
        assertEquals("CMB", way.get("bankCode").getAsString());
        // A bind whose pay password is 000000 instead of PW (123456) is refused with
        // PAY_PASSWORD_ERROR.
        assertEquals("PAY_PASSWORD_ERROR", call(me, "bind_user_bank", "type", 3, "bankNumber", "x", "payPassWord", AesUtils.encrypt("000000")).message);
        assertTrue(shows("未绑定"));
    }

    @Test
    public void anotherUploadIsNotSavedAsThePaymentCode() throws Exception {
        start(true);
        AppPaySettingActivity alipay = open(new AppPaySettingActivity(2));
        File other = new File(ApplicationLoader.applicationContext.getCacheDir(), "other.png");
        Files.write(other.toPath(), new byte[]{1, 2});
        File code = new File(ApplicationLoader.applicationContext.getCacheDir(), "code.png");
        Files.write(code.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Starts an unrelated 2-byte upload before the payment code's, so two uploads are in
        // flight when the screen gets its image.
        FileLoader.getInstance(0).uploadFile(other.getPath(), false, true, ConnectionsManager.FileTypePhoto);
        alipay.onActivityResultFragment(2, -1, new Intent().setData(Uri.fromFile(code)));
        waitFor(() -> !Wallets.of(backend).account(me).icons.isEmpty());
        idle();
        // The icon entry at 2 must point to a 7-byte file, the payment code's length, not the 2
        // bytes of the other upload.
        assertEquals(code.length(), backend.files.get(Wallets.of(backend).account(me).icons.get(2)).length);
    }
}
