package backend;

import com.jalriza.comm.net.utils.HttpUtils;

import me.allator.messenger.UserConfig;
import me.allator.service.IInfoExchangeImpl;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLRPC;

/**
 * Sign-in stand-in (sign-in itself is not part of the app's tree): points the app's server
 * settings at a backend, registers a user with it and leaves UserConfig as a finished login does.
 */
public class SignIn {

    /** Points the app's server settings at the backend. */
    public static void pointAt(Backend backend) {
        ConnectionsManager.SERVER_URL = backend.url();
        HttpUtils.setServer(backend.url() + "/fc/");
        IInfoExchangeImpl.AUTH_SERVER = backend.url();
    }

    /** Signs a new user in on the account (which becomes the selected one); returns the user. */
    public static TLRPC.User signIn(int account, Backend backend, String firstName, String lastName, String username, String phone) {
        pointAt(backend);
        TLRPC.User user = backend.register(firstName, lastName, username, phone).toUser();
        UserConfig.selectedAccount = account;
        UserConfig.getInstance(account).setCurrentUser(user);
        return user;
    }
}
