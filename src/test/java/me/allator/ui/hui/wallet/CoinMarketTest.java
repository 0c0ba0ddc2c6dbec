package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.allator.messenger.R;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.hui.wallet.order.OrderDetailsGoToPayActivity;

/** M2 market: the peer's offer is listed with its publisher, the filters narrow the list, taking it makes an order. */
@RunWith(RobolectricTestRunner.class)
public class CoinMarketTest extends CoinTestBase {

    @Test
    public void offerIsListedFilteredAndTaken() {
        start(true);
        String transId = peerSells(150);
        MyWalletActivity wallet = open(new MyWalletActivity());
        View sheet = wallet.getFragmentView().findViewById(R.id.bottom_sheet);
        waitFor(() -> shows(sheet, "150CG"));
        assertTrue(shows(sheet, "pete"));

        click(sheet.findViewById(R.id.ivFilter));
        click(sheet.findViewById(R.id.llPayWayAliPayFilter));
        click(sheet.findViewById(R.id.btnConfirm));
        waitFor(() -> !shows(sheet, "150CG"));
        click(sheet.findViewById(R.id.ivFilter));
        click(sheet.findViewById(R.id.btnReset));
        click(sheet.findViewById(R.id.btnConfirm));
        waitFor(() -> shows(sheet, "150CG"));

        click(row(sheet, R.id.rv_trans_list, 0));
        WalletDialog confirm = (WalletDialog) wallet.getVisibleDialog();
        click(confirm.getConfirmButton());
        waitFor(() -> top() instanceof OrderDetailsGoToPayActivity);
        List<?> mine = ok(call(me, "trans_record", "transType", 0, "limit", 20, "offset", 1)).modelList;
        JsonObject order = (JsonObject) mine.get(0);
        assertEquals(transId, order.get("transId").getAsString());
        assertEquals(5, order.get("status").getAsInt());
    }
}
