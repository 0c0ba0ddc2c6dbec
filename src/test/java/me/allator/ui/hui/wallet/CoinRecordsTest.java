/*
 * Checks the wallet's bill records and buy/sell records screens against trades made on the
 * backend, then calls the list endpoints directly to check their filters. Trades come from the
 * base class. trade() finishes an order in either direction, while peerSells() with meBuys()
 * leaves one open that a test may cancel. The screen tests wait on shown texts, since lists and
 * filters load from the backend asynchronously. The last test asserts counts, pages and sums from
 * the replies alone.
 */
package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.allator.messenger.R;
import me.allator.ui.hui.wallet.billRecords.BillRecordsActivity;
import me.allator.ui.hui.wallet.billRecords.BillRecordsDetailActivity;
import me.allator.ui.hui.wallet.billRecords.ChooseDataActivity;
import me.allator.ui.hui.wallet.buyAndSell.BuyAndSellRecordsActivity;
import me.allator.ui.hui.wallet.order.OrderDetailsActivity;

/** M7 bill records and M8 buy/sell records with their filters; the backend's list filters. */
@RunWith(RobolectricTestRunner.class)
public class CoinRecordsTest extends CoinTestBase {

    /** Clicks the list row in the dialog shown now (the filter dialog's grid). */
    void pickInDialog(Dialog dialog, int position) {
        // The filter dialog's list has no id, so the first RecyclerView in its window is used;
        // row() waits until the position is bound.
        click(row(list(dialog.getWindow().getDecorView()), position));
    }

    @Test
    public void billsAreGroupedFilteredByTypeAndDateAndOpen() {
        start(true);
        // Me buying 110 CG shows as +110.00 and me selling 120 CG as -120.00, with the totals In
        // 110.00 and Out 120.00.
        trade(true, 110);
        trade(false, 120);
        click(home(), R.id.rl_bill);
        BillRecordsActivity bills = (BillRecordsActivity) top();
        waitFor(() -> shows("+110.00") && shows("-120.00") && shows("In 110.00") && shows("Out 120.00"));

        // Action bar item 1 opens the filter dialog; picking row 2 leaves no record in the list,
        // and reopening it and picking row 1 brings back the 110 bill.
        bills.getActionBar().onItemClick(1);
        pickInDialog(bills.getVisibleDialog(), 2);
        waitFor(() -> shows("No records in this period"));
        bills.getActionBar().onItemClick(1);
        pickInDialog(bills.getVisibleDialog(), 1);
        waitFor(() -> shows("+110.00"));

        // The first child of the first row opens the date chooser; its action bar item 1 returns
        // to the bills, which then show the 120 bill again.
        click(((android.view.ViewGroup) row(bills.getFragmentView(), R.id.rv, 0)).getChildAt(0));
        assertTrue(top() instanceof ChooseDataActivity);
        top().getActionBar().onItemClick(1);
        idle();
        waitFor(() -> top() == bills && shows("-120.00"));

        // Row 1 is the 120 sale; its detail page shows the finished state, the amount in CG and
        // the signed money.
        click(row(bills.getFragmentView(), R.id.rv, 1));
        assertTrue(top() instanceof BillRecordsDetailActivity);
        waitFor(() -> shows("Done") && shows("120 CG") && shows("-120.00"));
    }

    @Test
    public void secondPageOfBuyAndSellRecordsShowsItsCounterparty() {
        start(true);
        String transId = peerSells(117);
        // Each cancel leaves one more cancelled order with the peer, so 21 orders exist and the
        // list holds more rows than its first load.
        for (int i = 0; i < 21; i++) {
            ok(call(me, "cancel_trans", "orderId", meBuys(transId)));
        }
        click(home(), R.id.rl_transaction_record);
        androidx.recyclerview.widget.RecyclerView list = list(shown(me.allator.ui.hui.wallet.buyAndSell.BuyAndSellFragment.class));
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        // Scrolling to position 20 makes the list load further rows; the wait that follows needs
        // its count to grow past 21.
        list.scrollToPosition(20);
        idle();
        waitFor(() -> list.getAdapter().getItemCount() > 21);
        list.scrollToPosition(21);
        // Row 20 is the 21st order, loaded after the scroll, and it must still name the peer as
        // counterparty.
        assertTrue(shows(row(list, 20), "pete"));
    }

    @Test
    public void buyAndSellRecordsListMyOrdersByStateAndDirection() {
        start(true);
        trade(true, 111);
        trade(false, 121);
        // An order of 131 CG taken from a new offer and cancelled at once, next to the two
        // finished trades.
        ok(call(me, "cancel_trans", "orderId", meBuys(peerSells(131))));
        click(home(), R.id.rl_transaction_record);
        BuyAndSellRecordsActivity records = (BuyAndSellRecordsActivity) top();
        View view = records.getFragmentView();
        waitFor(() -> shows("Amount: 131") && shows("Amount: 121") && shows("Sell CG") && shows("pete"));

        com.google.android.material.tabs.TabLayout tabs = view.findViewById(R.id.tabLayout);
        // Selecting tab 0 opens a popup of filters; the test takes it as the latest popup the
        // application showed.
        tabs.getTabAt(0).select();
        idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the popup keeps only the 121 sale: the cancelled 131 order and the buy rows
        // disappear.
        click(row(list(popup.getContentView()), 2));
        waitFor(() -> shows("Amount: 121") && !shows("Amount: 131") && !shows("Buy CG"));

        // Tab 4 lists the cancelled 131 order, and its first row opens the order details.
        tabs.getTabAt(4).select();
        waitFor(() -> shows("Amount: 131"));
        click(row(list(shown(me.allator.ui.hui.wallet.buyAndSell.BuyAndSellFragment.class)), 0));
        assertTrue(top() instanceof OrderDetailsActivity);
    }

    @Test
    public void listFiltersNarrowWhatTheBackendReturns() {
        start(true);
        // Two finished trades (112 bought, 122 sold) and one open order of 132 that me has taken
        // but not paid.
        trade(true, 112);
        trade(false, 122);
        String open = meBuys(peerSells(132));
        // transType 2 returns all three of my orders and transType 0 only two; status 5 narrows
        // the list to the open one.
        assertEquals(3, ok(call(me, "trans_record", "transType", 2, "limit", 20, "offset", 1)).modelList.size());
        assertEquals(2, call(me, "trans_record", "transType", 0, "limit", 20, "offset", 1).modelList.size());
        List<?> toPay = call(me, "trans_record", "transType", 2, "limit", 20, "offset", 1, "status", 5).modelList;
        assertEquals(open, ((JsonObject) toPay.get(0)).get("orderId").getAsString());
        assertEquals(1, toPay.size());
        // offset counts pages from 1: with 3 orders and limit 2, page 1 holds 2 and page 2 holds
        // the last 1.
        assertEquals(2, call(me, "trans_record", "transType", 2, "limit", 2, "offset", 1).modelList.size());
        assertEquals(1, call(me, "trans_record", "transType", 2, "limit", 2, "offset", 2).modelList.size());

        // The day is formatted as the client sends it, with no leading zeros (yyyy-M-d).
        String today = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
        List<?> days = ok(call(me, "trade_log_list", "startTime", today, "endTime", today, "timeType", 2, "page", 1, "size", 20)).modelList;
        JsonObject day = (JsonObject) days.get(0);
        assertEquals(1, days.size());
        // Sums are in hundredths of a CG, as in home(): 112 CG bought gives incomeMoney 11200, and
        // 122 CG sold gives payMoney 12200; the unpaid 132 order is not among the day's two
        // entries.
        assertEquals(11200, day.get("incomeMoney").getAsLong());
        assertEquals(12200, day.get("payMoney").getAsLong());
        assertEquals(2, day.getAsJsonArray("list").size());
        // A type filter of "1", or a date range with no trades, gives an empty list.
        assertTrue(call(me, "trade_log_list", "startTime", today, "endTime", today, "type", "1", "page", 1, "size", 20).modelList.isEmpty());
        assertTrue(call(me, "trade_log_list", "startTime", "2010-1-1", "endTime", "2010-1-31", "page", 1, "size", 20).modelList.isEmpty());

        // A 101 CG offer paid by bank card must fall inside the 100 to 101 range under payStyle 1
        // and be missing under payStyle 3.
        String cheap = peerSells(101);
        List<?> market = market(me, "transType", 1, "offset", 1, "limit", 50, "startAmount", 100, "endAmount", 101, "payStyle", 1);
        assertTrue(market.stream().allMatch(o -> ((JsonObject) o).get("releaseAmount").getAsInt() <= 101));
        assertTrue(market.stream().anyMatch(o -> ((JsonObject) o).get("transId").getAsString().equals(cheap)));
        assertTrue(market(me, "transType", 1, "offset", 1, "limit", 50, "startAmount", 100, "endAmount", 101, "payStyle", 3).stream().noneMatch(o -> ((JsonObject) o).get("transId").getAsString().equals(cheap)));
        // The sort value carries its own quotes because market() parses every value as JSON text,
        // so it arrives as a JSON string.
        List<?> sorted = market(me, "transType", 1, "offset", 1, "limit", 50, "amountSort", "\"desc\"");
        // No offer's amount may exceed the one before it, so the page is in non-increasing order.
        for (int i = 1; i < sorted.size(); i++) {
            assertFalse(((JsonObject) sorted.get(i)).get("releaseAmount").getAsInt() > ((JsonObject) sorted.get(i - 1)).get("releaseAmount").getAsInt());
        }
    }
}
