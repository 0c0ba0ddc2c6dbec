/*
 * Tests the market sheet on MyWalletActivity. The peer's offers show with amount and publisher,
 * and the pay-way filter hides them and brings them back. Taking an offer either sells (confirm
 * dialog, then the pay password) or buys, and each path ends on an order screen. Another test
 * checks that tapping a pay way twice clears it. The last fills more than one page and checks that
 * a second-page row still shows its publisher.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Wallets;
import me.allator.messenger.R;
import me.allator.ui.dialogs.PayPasswordDialog;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;

/** M2 market: the peer's offers are listed with their publisher, the filters narrow the list, taking one (buying, or selling with the pay password) makes an order. */
@RunWith(RobolectricTestRunner.class)
public class CoinMarketTest extends CoinTestBase {

    @Test
    public void offersAreListedFilteredAndTaken() {
        start(true);
        String transId = peerSells(150);
        // This second offer of 160 at price 100 is the one the sell tab lists below.
        ok(call(peer, "release_trans", "transType", 0, "releaseType", 1, "price", 100, "releaseAmount", 160, "term", 15, "payStyle", new int[]{1}));
        MyWalletActivity wallet = open(new MyWalletActivity());
        View sheet = wallet.getFragmentView().findViewById(R.id.bottom_sheet);
        waitFor(() -> shows(sheet, "150CG"));
        assertTrue(shows(sheet, "pete"));

        click(sheet.findViewById(R.id.ivFilter));
        // Choosing the AliPay way hides the 150 offer; reset and confirm bring it back.
        click(sheet.findViewById(R.id.llPayWayAliPayFilter));
        click(sheet.findViewById(R.id.btnConfirm));
        waitFor(() -> !shows(sheet, "150CG"));
        click(sheet.findViewById(R.id.ivFilter));
        click(sheet.findViewById(R.id.btnReset));
        click(sheet.findViewById(R.id.btnConfirm));
        waitFor(() -> shows(sheet, "150CG"));

        click(wallet, R.id.tv_sell);
        waitFor(() -> shows(shown(BottomTransactionListFragment.class), "160CG"));
        click(row(list(shown(BottomTransactionListFragment.class)), 0));
        click(((WalletDialog) wallet.getVisibleDialog()).getConfirmButton());
        PayPasswordDialog password = (PayPasswordDialog) wallet.getVisibleDialog();
        // The password is set straight into the dialog's EditText, and no button is clicked; two
        // idle passes follow before waiting for the order screen.
        find(password.getWindow().getDecorView(), EditText.class).setText(PW);
        idle(); idle();
        waitFor(() -> top() instanceof OrderDetailsActivity && shows("Waiting for the buyer to pay"));
        // Selling 160 at price 100 takes 160 × 100 = 16000 off otherAmount, leaving 84000 of
        // 100000.
        assertEquals(100000 - 16000, Wallets.of(backend).account(me).otherAmount, 0.001);
        top().finishFragment();
        idle();

        click(wallet, R.id.tv_buy);
        click(row(list(shown(BottomTransactionListFragment.class)), 0));
        WalletDialog confirm = (WalletDialog) wallet.getVisibleDialog();
        click(confirm.getConfirmButton());
        waitFor(() -> top() instanceof OrderDetailsGoToPayActivity);
        // The newest trade record of mine must be the buy of the peer's first offer, at status 5.
        List<?> mine = ok(call(me, "trans_record", "transType", 0, "limit", 20, "offset", 1)).modelList;
        JsonObject order = (JsonObject) mine.get(0);
        assertEquals(transId, order.get("transId").getAsString());
        assertEquals(5, order.get("status").getAsInt());
    }

    @Test
    public void tappingTheChosenPayWayAgainTurnsItsFilterOff() {
        start(true);
        peerSells(151);
        MyWalletActivity wallet = open(new MyWalletActivity());
        View sheet = wallet.getFragmentView().findViewById(R.id.bottom_sheet);
        waitFor(() -> shows(sheet, "151CG"));
        click(sheet.findViewById(R.id.ivFilter));
        click(sheet.findViewById(R.id.llPayWayAliPayFilter));
        click(sheet.findViewById(R.id.llPayWayAliPayFilter));
        click(sheet.findViewById(R.id.btnConfirm));
        idle();
        assertTrue(shows(sheet, "151CG"));
    }

    @Test
    public void offersOfTheSecondPageShowTheirPublisher() {
        start(true);
        // Publishes 21 offers with amounts 200 to 220.
        for (int i = 0; i < 21; i++) {
            ok(call(peer, "release_trans", "transType", 0, "releaseType", 1, "price", 100, "releaseAmount", 200 + i, "term", 15, "payStyle", new int[]{1}));
        }
        MyWalletActivity wallet = open(new MyWalletActivity());
        click(wallet, R.id.tv_sell);
        androidx.recyclerview.widget.RecyclerView list = list(shown(BottomTransactionListFragment.class));
        // The first page shows 220, the newest offer.
        waitFor(() -> shows(list, "220CG"));
        list.scrollToPosition(20);
        // Scrolling to the end makes the adapter grow beyond 21 items; the second scroll brings
        // position 20 into layout so row can find its holder.
        waitFor(() -> list.getAdapter().getItemCount() > 21);
        list.scrollToPosition(20);
        View row = row(list, 20);
        // Position 20 holds the oldest offer, 200.
        assertTrue(shows(row, "200CG"));
        assertTrue(text(row, R.id.tv_nick_name).getText().toString().startsWith("pete"));
    }
}
