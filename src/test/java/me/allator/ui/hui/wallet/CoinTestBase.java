package me.allator.ui.hui.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.CashWallet;
import backend.SignIn;
import backend.Wallets;
import me.allator.messenger.MessagesController;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.utils.AesUtils;

/**
 * Coin-market test helpers: the signed-in user (me) on LaunchActivity, a second user (peer) signed
 * in on the backend directly, backend calls as either, and waiting for the UI to settle.
 */
public abstract class CoinTestBase {
    static final AtomicInteger N = new AtomicInteger();
    static final String PW = "123456";

    Backend backend;
    LaunchActivity activity;
    int me;
    int peer;

    /** Signs me in (with a wallet account when ready) and registers the peer with a ready account. */
    void start(boolean ready) {
        BaseWalletActivity.Stack.clear();
        backend = Backend.start();
        int n = N.incrementAndGet();
        me = SignIn.signIn(0, backend, "Ann", "Li", "ann" + n, "1555000" + n).id;
        peer = backend.register("Pete", "Wu", "pete" + n, "1556000" + n).id;
        ready(peer, "Pete Wu");
        if (ready) {
            ready(me, "Ann Li");
        }
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The users the replies named stay out of the next tests' way. */
    @After
    public void forgetUsers() {
        MessagesController.getInstance(0).getUsers().clear();
    }

    /** Lets the requests in flight finish, then closes and destroys every screen. */
    @After
    public void closeScreens() {
        if (activity != null) {
            idle();
            while (top() != null) { // bottom first: no screen is shown again
                activity.getActionBarLayout().removeFragmentFromStack(activity.getActionBarLayout().fragmentsStack.get(0));
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** A wallet account with 1000 CG, the pay password, the real name and a bank card. */
    void ready(int user, String name) {
        Wallets.of(backend).create(user, "155", name).otherAmount = 100000;
        ok(call(user, "send_sms", "type", 0));
        String code = CashWallet.of(backend).lastSmsCode(user);
        ok(call(user, "set_pay_passWord", "payPassWord", AesUtils.encrypt(PW), "confirmPayPassWord", AesUtils.encrypt(PW),
                "usedPayPassWord", "", "code", code, "type", 0));
        ok(call(user, "advanced", "userName", name, "idCad", "11010519491231002X"));
        ok(call(user, "bind_user_bank", "type", 1, "userName", name, "bankNumber", "6222020000000" + user % 1000000,
                "province", 110000, "city", 110100, "bankId", 1, "bankCode", "BKCH", "openBank", "Xidan", "payPassWord", AesUtils.encrypt(PW)));
    }

    TLApiModel<JsonObject> call(int user, String key, Object... kv) {
        TLRPCWallet.Builder builder = new TLRPCWallet.Builder().setBusinessKey(key);
        for (int i = 0; i < kv.length; i += 2) {
            builder.addParam((String) kv[i], kv[i + 1]);
        }
        return TLJsonResolve.parse(backend.tl.answer(user, builder.build().toByteArray()), JsonObject.class);
    }

    static <T> TLApiModel<T> ok(TLApiModel<T> model) {
        assertTrue(model.message, model.isSuccess());
        return model;
    }

    /** The peer's sell offer of count CG, paid by bank card; returns its transId. */
    String peerSells(int count) {
        ok(call(peer, "release_trans", "transType", 1, "releaseType", 1, "price", 100, "releaseAmount", count, "term", 15,
                "payStyle", new int[]{1}, "password", AesUtils.encrypt(PW)));
        return ((JsonObject) call(peer, "get_my_release_list", "transType", 1, "limit", 20, "offset", 1).modelList.get(0)).get("transId").getAsString();
    }

    /** Me taking the peer's sell offer; returns the orderId. */
    String meBuys(String transId) {
        return ok(call(me, "confirm_trans", "transId", transId, "counterParty", peer, "transType", 0)).model.get("orderId").getAsString();
    }

    /** A finished trade of count CG: me buying from the peer (or selling to the peer). */
    String trade(boolean meBuying, int count) {
        String orderId;
        if (meBuying) {
            orderId = meBuys(peerSells(count));
            ok(call(me, "complete_payment", "orderId", orderId, "payStyle", "1"));
            ok(call(peer, "complete_trans", "orderId", orderId));
        } else {
            ok(call(peer, "release_trans", "transType", 0, "releaseType", 1, "price", 100, "releaseAmount", count, "term", 15, "payStyle", new int[]{1}));
            String transId = ((JsonObject) call(peer, "get_my_release_list", "transType", 0, "limit", 20, "offset", 1).modelList.get(0)).get("transId").getAsString();
            orderId = ok(call(me, "confirm_trans", "transId", transId, "counterParty", peer, "transType", 1, "password", AesUtils.encrypt(PW))).model.get("orderId").getAsString();
            ok(call(peer, "complete_payment", "orderId", orderId, "payStyle", "1"));
            ok(call(me, "complete_trans", "orderId", orderId));
        }
        return orderId;
    }

    JsonObject order(int user, String orderId) {
        return ok(call(user, "order_detail", "orderId", orderId)).model;
    }

    void idle() {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    <T extends BaseFragment> T open(T fragment) {
        activity.presentFragment(fragment);
        idle();
        return fragment;
    }

    /** The wallet home with my account loaded: it shows my balance, and no dialog. */
    MyWalletActivity home() {
        MyWalletActivity wallet = open(new MyWalletActivity());
        String balance = String.format(java.util.Locale.US, "%.2f", Wallets.of(backend).account(me).otherAmount / 100);
        waitFor(() -> wallet.getVisibleDialog() == null && shows(balance));
        return wallet;
    }

    BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    View root() {
        return activity.getWindow().getDecorView();
    }

    boolean shows(String text) {
        return shows(root(), text);
    }

    static boolean shows(View root, String text) {
        return Screens.shownTexts(root).stream().anyMatch(v -> v.getText().toString().contains(text));
    }

    void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    void click(BaseFragment fragment, int id) {
        click(fragment.getFragmentView().findViewById(id));
    }

    /** Clicks the shown text in the dialog (or, with no dialog, on the screen). */
    void clickText(Dialog dialog, String text) {
        click(Screens.findText(dialog != null ? dialog.getWindow().getDecorView() : root(), text));
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** A finger tap on the row (for lists that take taps, not clicks). */
    void tap(View row) {
        View list = (View) row.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = row.getX() + 10, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row view at position of the list with this id (once it has it). */
    View row(View root, int id, int position) {
        return row((RecyclerView) root.findViewById(id), position);
    }

    View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first list in the view tree (dialogs, popups and pages build theirs without ids). */
    static RecyclerView list(View view) {
        return find(view, RecyclerView.class);
    }

    /** The view of the shown fragment of this type (the current pager page, or a shown form). */
    View shown(Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            List<androidx.fragment.app.Fragment> all = new java.util.ArrayList<>(f.isAdded() ? f.getChildFragmentManager().getFragments() : List.of());
            all.add(f);
            for (androidx.fragment.app.Fragment page : all) {
                View view = page.getView();
                if (!type.isInstance(page) || view == null || !view.isShown()) {
                    continue;
                }
                if (!(view.getParent() instanceof androidx.viewpager.widget.ViewPager)
                        || page.getTag().endsWith(":" + ((androidx.viewpager.widget.ViewPager) view.getParent()).getCurrentItem())) {
                    return view;
                }
            }
        }
        throw new AssertionError("no shown " + type.getSimpleName());
    }

    /** trans_page (TL_GetOrderList) as the user: the market page's offers. */
    List<?> market(int user, Object... kv) {
        TLRPCWallet.TL_GetOrderList<JsonObject> req = new TLRPCWallet.TL_GetOrderList<>();
        req.requestModel = new JsonObject();
        req.requestModel.addProperty("businessKey", "trans_page");
        for (int i = 0; i < kv.length; i += 2) {
            req.requestModel.add((String) kv[i], com.google.gson.JsonParser.parseString(String.valueOf(kv[i + 1])));
        }
        TLRPCWallet.TL_PaymentOrderList list = (TLRPCWallet.TL_PaymentOrderList) backend.tl.answer(user, req.toByteArray());
        String page = com.google.gson.JsonParser.parseString(list.order_info.data).getAsJsonObject().get("common_resp").getAsString();
        return ok(TLJsonResolve.<JsonObject>parse(page, JsonObject.class)).modelList;
    }
}
