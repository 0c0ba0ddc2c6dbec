/*
 * Tests the consent flow for an outside app. With no current user, ThirdLoginAuthActivity sends
 * the user to LaunchActivity, which after sign-in starts the consent screen again with the same
 * app name. Agreeing stores a result on the bound IInfoExchange, finishes the screen and sends a
 * broadcast. getPerson turns a Backend access token into profile JSON, parsed into ThirdLoginBean,
 * whose code tells a good token, an unknown token and an unreachable server apart. bindable makes
 * the activity's bindService reach the same binder the test reads.
 */
package me.allator.ui.hui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.SignIn;
import me.allator.javaBean.ThirdLoginBean;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.beta.IInfoExchange;
import me.allator.service.IInfoExchangeImpl;
import me.allator.service.InfoExchangeService;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;

/** L2: consent asked by an outside app, handed over through the bound InfoExchangeService. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginAuthTest {
    /**
     * The intent action the manifest must map to InfoExchangeService.
     */
    private static final String BIND = "me.allator.server.service.bind";

    /** The service the manifest names for the bind action, created and registered for bindService. */
    private static IInfoExchange bindable() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(BIND).setPackage(app.getPackageName());
        // Resolving through the package manager checks the manifest entry itself, not just that
        // the class exists.
        String name = app.getPackageManager().resolveService(bind, 0).serviceInfo.name;
        assertEquals(InfoExchangeService.class.getName(), name);
        // The binder comes from a created service instance; registering it on the shadow
        // application makes bindService for this intent return that same binder, so the activity
        // and the test share its state.
        IBinder binder = Robolectric.buildService(InfoExchangeService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, name), binder);
        return IInfoExchange.Stub.asInterface(binder);
    }

    @Test
    public void signedOutUserSignsInThenAgreesAndTheOutsideAppReadsTheProfile() throws Exception {
        // With no current user the consent screen cannot ask yet and must redirect.
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(null);
        ThirdLoginAuthActivity first = Robolectric.buildActivity(ThirdLoginAuthActivity.class, new Intent().putExtra("app_name", "Notes")).setup().get();
        Intent toLaunch = shadowOf(first).getNextStartedActivity();
        // The redirect carries fromIntro set to true, and the first consent screen finishes
        // itself.
        assertTrue(toLaunch.getBooleanExtra("fromIntro", false));
        assertTrue(first.isFinishing());

        Backend backend = Backend.start();
        TLRPC.User user = SignIn.signIn(0, backend, "Alex", "Morgan", "alex", "15550100");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLaunch).setup().get();
        // Once signed in, LaunchActivity restarts the consent screen and passes on the original
        // app_name.
        Intent again = shadowOf(launch).getNextStartedActivity();
        assertEquals("Notes", again.getStringExtra("app_name"));

        // Bound before the activity is built, so the activity's bindService finds the registered
        // binder.
        IInfoExchange exchange = bindable();
        ThirdLoginAuthActivity auth = Robolectric.buildActivity(ThirdLoginAuthActivity.class, again).setup().get();
        Screens.findText(auth.getWindow().getDecorView(), "Notes asks to log in");
        auth.findViewById(R.id.tv_agree_login).performClick();
        // One looper pass runs the work the click posted before the result is read back through
        // the binder.
        ShadowLooper.idleMainLooper();
        assertEquals(777000, exchange.getAuthResult());
        assertTrue(auth.isFinishing());
        // The first broadcast recorded on the application must carry this action.
        assertEquals("allator_user_authorize_result", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // The access token comes from the Backend for this user; getPerson answers with JSON text.
        ThirdLoginBean person = new Gson().fromJson(exchange.getPerson(backend.connect.issueAccessToken(user.id), String.valueOf(user.id)), ThirdLoginBean.class);
        assertEquals(0, person.getCode());
        assertEquals("Alex Morgan", person.getUserinfo().getNickname());
        assertEquals("alex", person.getUserinfo().getUsername());
    }

    @Test
    public void getPersonCodes() throws Exception {
        Backend backend = Backend.start();
        TLRPC.User user = SignIn.signIn(0, backend, "Ann", "Lee", "ann", "15550101");
        // Calls IInfoExchangeImpl directly, without binding a service.
        IInfoExchange exchange = new IInfoExchangeImpl();
        Gson gson = new Gson();
        ThirdLoginBean good = gson.fromJson(exchange.getPerson(backend.connect.issueAccessToken(user.id), String.valueOf(user.id)), ThirdLoginBean.class);
        assertEquals(0, good.getCode());
        assertEquals("Ann Lee", good.getUserinfo().getNickname());

        // A token the Backend never issued must give code 40001.
        ThirdLoginBean refused = gson.fromJson(exchange.getPerson("not-issued", String.valueOf(user.id)), ThirdLoginBean.class);
        assertEquals(40001, refused.getCode());

        // Points the static auth server field at port 1 on localhost, so the request gets no
        // response and getPerson answers with code 10008 and its message.
        IInfoExchangeImpl.AUTH_SERVER = "http://127.0.0.1:1";
        ThirdLoginBean none = gson.fromJson(exchange.getPerson("any", String.valueOf(user.id)), ThirdLoginBean.class);
        assertEquals(10008, none.getCode());
        assertEquals("server response null!", none.getMsg());
    }

    @Test
    public void nicknameOfUserWithoutLastNameHasNoNull() throws Exception {
        Backend backend = Backend.start();
        TLRPC.User user = SignIn.signIn(0, backend, "Bo", null, "bo", "15550102");
        String token = backend.connect.issueAccessToken(user.id);
        Gson gson = new Gson();
        assertEquals("Bo", gson.fromJson(new IInfoExchangeImpl().getPerson(token, String.valueOf(user.id)), ThirdLoginBean.class).getUserinfo().getNickname());

        IInfoExchange exchange = bindable();
        ThirdLoginAuthActivity auth = Robolectric.buildActivity(ThirdLoginAuthActivity.class, new Intent().putExtra("app_name", "Notes")).setup().get();
        assertEquals("Bo", ((android.widget.TextView) auth.findViewById(R.id.tv_name)).getText().toString());
        auth.findViewById(R.id.tv_agree_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Bo", gson.fromJson(exchange.getPerson(token, String.valueOf(user.id)), ThirdLoginBean.class).getUserinfo().getNickname());
    }
}
