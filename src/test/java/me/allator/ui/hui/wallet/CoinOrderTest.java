/*
 * Drives the wallet's coin-order screens under Robolectric while the counterparty, peer, acts only
 * through direct server calls. Each test calls start(true), sets up a listing and an order, opens
 * the order screen (often through the home's unfinished-order dialog), then presses buttons with
 * click and confirm. It uses waitFor until the expected texts show and finally checks the order's
 * status and the accounts on the server. The fields backend, me, peer and activity and the helpers
 * come from CoinTestBase.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import backend.Wallets;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.Screens;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.dialogs.WalletUnCompletedDialog;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;
import me.allator.ui.hui.wallet.order.OrderPayQrCodeActivity;
import me.allator.ui.hui.wallet.order.PaymentDetailsActivity;
import me.allator.ui.utils.AesUtils;

/** M4 orders and their rules: pay (QR code shown), put coins, cancel; a cancelled order is not payable; appeal reaches customer service. */
@RunWith(RobolectricTestRunner.class)
public class CoinOrderTest extends CoinTestBase {

    /** The order waiting for me, opened from the home's unfinished-order dialog. */
    void openFromHome() {
        // The flag is static, so it is reset before each open and not carried over from an earlier
        // test.
        WalletUnCompletedDialog.isShown = false;
        MyWalletActivity wallet = open(new MyWalletActivity());
        // The dialog is not there at once, so the test waits for it before pressing its button;
        // the callers then expect the pending order's screen on top.
        waitFor(() -> wallet.getVisibleDialog() instanceof WalletUnCompletedDialog);
        click(wallet.getVisibleDialog().findViewById(R.id.btn));
    }

    /** Presses the positive button of the shown confirmation. */
    void confirm() {
        // Acts on whatever screen is on top, so it must follow a click that put an AlertDialog up,
        // or the cast fails.
        click(((AlertDialog) top().getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void buyerPaysSeesPaymentCodeThenSellerPutsCoins() throws Exception {
        start(true);
        // An 8×8 RGB image encoded as PNG becomes the peer's uploaded picture; its backend file id
        // goes into the saveIconInfo request.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        TLRPCWallet.TL_saveIconInfo icon = new TLRPCWallet.TL_saveIconInfo();
        icon.file = new TLRPC.InputFile();
        icon.file.id = backend.files.put(png.toByteArray());
        icon.data = new TLRPC.TL_dataJSON("{\"type\":2}");
        assertTrue(backend.tl.answer(peer, icon.toByteArray()) instanceof TLRPCWallet.TL_IconDetail);
        // Binds the account that the payment screen must show later; type 2 matches the payStyle
        // the listing offers and the order records.
        ok(call(peer, "bind_user_bank", "type", 2, "bankNumber", "pete@pay.example", "payPassWord", AesUtils.encrypt(PW)));
        // Listing of 110 coins at price 100 with a 15-minute term; the to-pay screen must then
        // show 110.00.
        ok(call(peer, "release_trans", "transType", 1, "releaseType", 1, "price", 100, "releaseAmount", 110, "term", 15,
                "payStyle", new int[]{2}, "password", AesUtils.encrypt(PW)));
        // Takes the first of the peer's listings, the one just released, and buys it as me.
        String transId = ((com.google.gson.JsonObject) call(peer, "get_my_release_list", "transType", 1, "limit", 20, "offset", 1).modelList.get(0)).get("transId").getAsString();
        String orderId = meBuys(transId);

        openFromHome();
        OrderDetailsGoToPayActivity toPay = (OrderDetailsGoToPayActivity) top();
        waitFor(() -> shows("To pay") && shows("110.00"));
        click(toPay, R.id.btnGoPay);
        PaymentDetailsActivity payment = (PaymentDetailsActivity) top();
        waitFor(() -> shows("pete@pay.example"));
        // Waits 3.5 s of real time and runs pending main-looper work before pressing the dialog's
        // positive button.
        sleep(3500);
        idle();
        click(((AlertDialog) payment.getVisibleDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(Screens.findText(root(), "QR code"));
        OrderPayQrCodeActivity qr = (OrderPayQrCodeActivity) top();
        // The QR screen counts as ready once its dialog is null or hidden.
        waitFor(() -> qr.getVisibleDialog() == null || !qr.getVisibleDialog().isShowing());
        Screens.findText(qr.getFragmentView(), "Save picture");
        qr.finishFragment();
        idle();

        ((CheckBox) payment.getFragmentView().findViewById(R.id.cb)).setChecked(true);
        // The checkbox is ticked first, then the button leads to a confirmation.
        click(payment, R.id.btn);
        confirm();
        waitFor(() -> top() == toPay && shows("Paid"));
        // After the UI shows Paid, the server reports status 4 for the peer and pay style 2 for
        // me.
        assertEquals(4, order(peer, orderId).get("status").getAsInt());
        assertEquals("2", order(me, orderId).get("payStyle").getAsString());

        ok(call(peer, "complete_trans", "orderId", orderId));
        assertEquals(2, order(me, orderId).get("status").getAsInt());
        // The peer's complete_trans gives status 2, and my otherAmount grows by 110 × 100 = 11000
        // from 100000.
        assertEquals(100000 + 11000, Wallets.of(backend).account(me).otherAmount, 0.001);
    }

    @Test
    public void afterPayingOnlyTheOrderNumberRowCopiesTheOrderNumber() {
        start(true);
        String orderId = meBuys(peerSells(116));
        OrderDetailsActivity details = open(new OrderDetailsActivity(orderId));
        waitFor(() -> shows("Waiting for the buyer to pay"));
        ok(call(me, "complete_payment", "orderId", orderId, "payStyle", "1"));
        // complete_payment was called on the server, not through the UI, so the notification is
        // posted by hand to tell the open screen.
        NotificationCenter.getInstance(0).postNotificationName(NotificationCenter.orderConfirmPaySuccessful);
        waitFor(() -> shows("Paid"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        androidx.recyclerview.widget.RecyclerView info = list(details.getFragmentView().findViewById(R.id.orderInfoView));
        // Taps the value of every row except Order number; none of these may leave the order id on
        // the clipboard.
        for (int i = 0; i < info.getChildCount(); i++) {
            if (!shows(info.getChildAt(i), "Order number")) {
                info.getChildAt(i).findViewById(R.id.tvValue).performClick();
            }
        }
        assertFalse(clipboard.hasPrimaryClip() && orderId.equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        // The Order number value is reached through the label's parent row.
        click(((View) Screens.findText(details.getFragmentView(), "Order number").getParent()).findViewById(R.id.tvValue));
        assertEquals(orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sellerPutsCoinsAndStatesMoveOnlyForward() {
        start(true);
        ok(call(peer, "release_trans", "transType", 0, "releaseType", 1, "price", 100, "releaseAmount", 105, "term", 15,
                "payStyle", new int[]{1}, "password", ""));
        String transId = ((com.google.gson.JsonObject) call(peer, "get_my_release_list", "transType", 0, "limit", 20, "offset", 1).modelList.get(0)).get("transId").getAsString();
        // A wrong password is refused with PAY_PASSWORD_ERROR before any order exists.
        assertEquals("PAY_PASSWORD_ERROR", call(me, "confirm_trans", "transId", transId, "counterParty", peer, "transType", 1, "password", "x").message);
        String orderId = ok(call(me, "confirm_trans", "transId", transId, "counterParty", peer, "transType", 1,
                "password", AesUtils.encrypt(PW))).model.get("orderId").getAsString();
        // Confirming freezes 105 × 100 = 10500 of my otherAmount.
        assertEquals(100000 - 10500, Wallets.of(backend).account(me).otherAmount, 0.001);
        // Before payment, completing is refused. complete_payment by me gives ORDER_NOT_FOUND.
        // Once the peer pays, cancelling is refused, so the order only moves forward.
        assertEquals("ORDER_STATUS_ERROR", call(me, "complete_trans", "orderId", orderId).message);
        assertEquals("ORDER_NOT_FOUND", call(me, "complete_payment", "orderId", orderId, "payStyle", "1").message);
        ok(call(peer, "complete_payment", "orderId", orderId, "payStyle", "1"));
        assertEquals("ORDER_STATUS_ERROR", call(peer, "cancel_trans", "orderId", orderId).message);

        openFromHome();
        OrderDetailsActivity details = (OrderDetailsActivity) top();
        waitFor(() -> shows("Put coins"));
        click(details, R.id.btn);
        confirm();
        waitFor(() -> shows("Completed"));
        assertEquals(2, order(me, orderId).get("status").getAsInt());
        // Putting coins gives the peer the 10500 and leaves none of mine frozen.
        assertEquals(100000 + 10500, Wallets.of(backend).account(peer).otherAmount, 0.001);
        assertEquals(0, Wallets.of(backend).account(me).freezeOthers, 0.001);
    }

    @Test
    public void cancelledOrderIsNotPayable() {
        start(true);
        String orderId = meBuys(peerSells(115));
        openFromHome();
        OrderDetailsGoToPayActivity toPay = (OrderDetailsGoToPayActivity) top();
        waitFor(() -> shows("To pay"));
        click(toPay, R.id.btnCancel);
        confirm();
        waitFor(() -> top() instanceof OrderDetailsActivity && shows("Cancelled"));
        View pay = top().getFragmentView().findViewById(R.id.btn);
        // The same button no longer reads Pay once the order is cancelled.
        assertFalse(shows(pay, "Pay"));
        // The server refuses payment with ORDER_CANCELLED and reports status 3.
        assertEquals("ORDER_CANCELLED", call(me, "complete_payment", "orderId", orderId, "payStyle", "1").message);
        assertEquals(3, order(peer, orderId).get("status").getAsInt());
        idle();
        assertTrue(shows(root(), "Cancelled by the buyer"));

        // The button now opens a dialog showing the number the test expects; confirming it starts
        // an ACTION_DIAL intent.
        click(pay);
        assertTrue(shows(top().getVisibleDialog().getWindow().getDecorView(), "4000000000"));
        confirm();
        assertEquals(android.content.Intent.ACTION_DIAL, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }
}
