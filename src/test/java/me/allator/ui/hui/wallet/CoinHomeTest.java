/*
 * Drives MyWalletActivity against the Backend's wallets. A first visit creates the account and
 * shows a zero balance. A refresh then finds an unfinished order and shows
 * WalletUnCompletedDialog. The add-more menu, scan and transfer entries each open their screen. A
 * second test opens the wallet with an account at status 0 and expects WalletDialog, whose OK
 * finishes the wallet.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Wallets;
import me.allator.messenger.R;
import me.allator.ui.dialogs.ShareDialog;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.dialogs.WalletUnCompletedDialog;
import me.allator.ui.hui.discovery.QrScanActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;

/** M1 home (account made when missing, unfinished order, menu) and M9 WalletDialog (frozen account). */
@RunWith(RobolectricTestRunner.class)
public class CoinHomeTest extends CoinTestBase {

    @Test
    public void homeCreatesAccountChecksUnfinishedOrderAndOpensMenu() {
        start(false);
        MyWalletActivity wallet = open(new MyWalletActivity());
        // The account exists only after the screen's first requests, and a new account shows
        // "0.00".
        waitFor(() -> Wallets.of(backend).account(me) != null && shows("0.00"));

        ready(me, "Ann Li");
        String orderId = meBuys(peerSells(100));
        // The dialog's static flag is reset so the wait sees only the dialog this refresh shows.
        WalletUnCompletedDialog.isShown = false;
        wallet.onRefresh();
        waitFor(() -> WalletUnCompletedDialog.isShown);
        WalletUnCompletedDialog dialog = (WalletUnCompletedDialog) wallet.getVisibleDialog();
        // The dialog names the order id and the selling peer.
        assertTrue(shows(dialog.getWindow().getDecorView(), orderId));
        assertTrue(shows(dialog.getWindow().getDecorView(), "pete"));
        click(dialog.findViewById(R.id.btn));
        assertEquals(OrderDetailsGoToPayActivity.class, top().getClass());
        top().finishFragment();
        // Idling after finishing lets the stack pop before the next click.
        idle();

        click(wallet, R.id.rl_add_more);
        // The menu is read as the shadow application's latest popup window.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.ll_invite_friends));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(wallet, R.id.rl_scan);
        assertEquals(QrScanActivity.class, top().getClass());
        top().finishFragment();
        idle();
        click(wallet, R.id.tv_transfer);
        assertEquals(SelectContactsActivity.class, top().getClass());
    }

    @Test
    public void frozenAccountShowsWalletDialogWhoseOkClosesTheWallet() {
        start(true);
        // Setting status to 0 before the wallet opens makes it load a frozen account.
        Wallets.of(backend).account(me).status = 0;
        MyWalletActivity wallet = open(new MyWalletActivity());
        waitFor(() -> wallet.getVisibleDialog() instanceof WalletDialog);
        WalletDialog dialog = (WalletDialog) wallet.getVisibleDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "frozen"));
        clickText(dialog, "OK");
        assertTrue(wallet.isFinishing());
    }
}
