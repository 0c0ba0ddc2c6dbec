/*
 * Tests the offer screens. From the wallet home, MyReleaseActivity starts empty.
 * ReleaseTransActivity then publishes a sell of 120 paid by bank card, which freezes the amount
 * plus its fee. Once the peer takes it, the list row and TransactionDetailsActivity show the taker
 * and the next step. An offer published through the API is then deleted from the list. A second
 * test checks the fee text for a ten-digit count.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Wallets;
import me.allator.messenger.R;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.utils.AesUtils;

/** M3 offers: publish a sell offer, see it in my offers, its details once taken, and remove one. */
@RunWith(RobolectricTestRunner.class)
public class CoinOffersTest extends CoinTestBase {

    @Test
    public void publishListDetailAndRemove() {
        start(true);
        click(home(), R.id.rl_my_release);
        MyReleaseActivity mine = (MyReleaseActivity) top();
        waitFor(() -> shows("no offer yet"));
        click(mine, R.id.tv_release_transaction);
        ReleaseTransActivity release = (ReleaseTransActivity) top();
        click(release, R.id.tv_sell);
        View form = shown(ReleaseTransFragment.class);
        type(form, R.id.et_count, "120");
        type(form, R.id.et_pay_password, PW);
        click(form.findViewById(R.id.ll_pay_type));
        PaymentSettingsActivity ways = (PaymentSettingsActivity) top();
        // The first pay way listed is the one the form then shows as "Bank card".
        click(row(ways.getFragmentView(), R.id.rv_pay_type, 0));
        ways.finishFragment();
        idle();
        assertEquals("Bank card", text(form, R.id.tv_pay_type).getText().toString().trim());
        click(form.findViewById(R.id.tv_release));
        click(((WalletDialog) release.getVisibleDialog()).getConfirmButton());
        waitFor(() -> top() == mine && shows("120 CG"));
        // 120 plus its 1% fee of 1.2 is 121.2, compared in hundredths as 12120 so float noise does
        // not matter.
        assertEquals(Math.round((120 + 1.2) * 100), Math.round(Wallets.of(backend).account(me).freezeOthers));

        JsonObject offer = (JsonObject) ok(call(me, "get_my_release_list", "transType", 2, "limit", 20, "offset", 1)).modelList.get(0);
        // The peer takes my offer, naming me as counterparty.
        ok(call(peer, "confirm_trans", "transId", offer.get("transId").getAsString(), "counterParty", me, "transType", 0));
        mine.finishFragment();
        // A new instance reloads the list, since the previous one was finished.
        MyReleaseActivity again = open(new MyReleaseActivity());
        waitFor(() -> shows("待收款"));
        tap(row(again.getFragmentView(), R.id.rv_trans_list, 0));
        TransactionDetailsActivity details = (TransactionDetailsActivity) top();
        waitFor(() -> shows("Pete Wu") && shows("待用户付款"));
        click(details, R.id.tv_action);
        assertTrue(top() instanceof OrderDetailsActivity);
        top().finishFragment();
        details.finishFragment();
        idle();

        // A second offer of 130, published straight through the API with the AES-encrypted pay
        // password.
        ok(call(me, "release_trans", "transType", 0, "releaseType", 1, "price", 100, "releaseAmount", 130, "term", 15,
                "payStyle", new int[]{1}, "password", AesUtils.encrypt(PW)));
        again.finishFragment();
        MyReleaseActivity third = open(new MyReleaseActivity());
        waitFor(() -> shows("130 CG"));
        click(row(third.getFragmentView(), R.id.rv_trans_list, 0).findViewById(R.id.fl_delete));
        click(((WalletDialog) third.getVisibleDialog()).getConfirmButton());
        waitFor(() -> !shows("130 CG"));
        // After the removal only the taken offer remains in my list.
        assertEquals(1, call(me, "get_my_release_list", "transType", 2, "limit", 20, "offset", 1).modelList.size());
    }

    @Test
    public void aTenDigitSellCountShowsItsFee() {
        start(true);
        home();
        ReleaseTransActivity release = open(new ReleaseTransActivity());
        click(release, R.id.tv_sell);
        View form = shown(ReleaseTransFragment.class);
        type(form, R.id.et_count, "9876543210");
        // 9876543210 × 1% = 98765432.10, shown with two decimals and the rate as 1.00%.
        assertEquals("Fee 98765432.10 CG (rate 1.00%)", text(form, R.id.tv_trans_fee_desc).getText().toString());
    }
}
