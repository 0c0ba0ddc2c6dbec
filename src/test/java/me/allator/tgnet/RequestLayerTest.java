/*
 * Sends wallet requests through ConnectionsManager account 0 to a Backend the user signed into via
 * SignIn, and checks what the delegate receives. send clears the shared reply slots, waits for the
 * delegate by sleeping and running the main looper, and asserts that the delegate ran on the main
 * looper. The tests then read the response or the error from reply.
 */
package me.allator.tgnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.SignIn;
import backend.Wallets;
import me.allator.messenger.FileLoader;
import me.allator.messenger.MessagesController;
import me.allator.messenger.NotificationCenter;

/** ConnectionsManager against the backend stand-in: replies and errors reach the delegate on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Slot 0 holds the response, slot 1 the error, and slot 2 whether the delegate ran on the main
     * looper. Slot 2 is also the arrival flag, because a response and an error can each be null.
     */
    private final Object[] reply = new Object[3];

    private void send(TLObject request) throws InterruptedException {
        reply[0] = reply[1] = reply[2] = null;
        ConnectionsManager.getInstance(0).sendRequest(request, (response, error) -> {
            reply[0] = response;
            reply[1] = error;
            reply[2] = Looper.myLooper() == Looper.getMainLooper();
        });
        // 250 rounds of 20 ms give the reply about 5 seconds to arrive.
        for (int i = 0; i < 250 && reply[2] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // TRUE proves both that the delegate ran and that it ran on the main thread; FALSE or null
        // fails the test.
        assertEquals(Boolean.TRUE, reply[2]);
    }

    @Test
    public void accountIsCreatedThenFound() throws Exception {
        Backend backend = Backend.start();
        int userId = SignIn.signIn(0, backend, "Ann", "Lee", "ann", "15550101").id;

        // A newly signed-in user has no payment account yet.
        send(new TLRPCWallet.TL_getPaymentAccountInfo());
        assertTrue(reply[0] instanceof TLRPCWallet.TL_paymentAccountInfoNotExist);

        TLRPCWallet.TL_createAccount create = new TLRPCWallet.TL_createAccount();
        // The account is created from a JSON of phone, userId and version built by
        // ParamsUtil.toJson.
        create.data.data = ParamsUtil.toJson(new String[]{"phone", "userId", "version"}, "15550101", userId, "0.0.1");
        send(create);
        assertTrue(reply[0] instanceof TLRPCWallet.TL_paymentAccountInfo);

        // The balance is set directly in the backend's wallet for this user, then read back
        // through the JSON reply.
        Wallets.of(backend).account(userId).cashAmount = 12345;
        send(new TLRPCWallet.TL_getPaymentAccountInfo());
        TLApiModel<JsonObject> info = TLJsonResolve.parse((TLObject) reply[0], JsonObject.class);
        assertTrue(info.isSuccess());
        assertEquals(12345, info.model.get("cashAmount").getAsLong());
        assertEquals("15550101", info.model.get("phone").getAsString());

        int peer = backend.register("Cy", "Peer", "cy", "15550103").id;
        // The handler registered under business key test_peer adds the peer user to the reply and
        // returns null data. The reply's users reach MessagesController, so the peer's last name
        // can be read locally.
        backend.tl.register("test_peer", call -> {
            call.addUser(peer);
            return null;
        });
        send(new TLRPCWallet.Builder().setBusinessKeyAndId("test_peer").build());
        assertEquals("cy", ((TLRPCWallet.TL_paymentTransResult) reply[0]).users.get(0).username);
        assertEquals("Peer", MessagesController.getInstance(0).getUser(peer).last_name);
    }

    @Test
    public void errorReachesDelegate() throws Exception {
        SignIn.signIn(0, Backend.start(), "Bo", "Ng", "bo", "15550102");
        // An unknown business key comes back as a TL_error with no response.
        send(new TLRPCWallet.Builder().setBusinessKeyAndId("no_such_key").build());
        assertNull(reply[0]);
        assertEquals("BUSINESS_KEY_INVALID", ((TLRPC.TL_error) reply[1]).text);

        boolean[] called = new boolean[1];
        // This request is bound to guid 77 and cancelled at once. The following send waits for a
        // full round trip through the main looper, and the cancelled request's delegate must still
        // not have run.
        int token = ConnectionsManager.getInstance(0).sendRequest(new TLRPCWallet.TL_getPaymentAccountInfo(), (r, e) -> called[0] = true);
        ConnectionsManager.getInstance(0).bindRequestToGuid(token, 77);
        ConnectionsManager.getInstance(0).cancelRequestsForGuid(77);
        send(new TLRPCWallet.TL_getPaymentAccountInfo());
        assertTrue(reply[0] instanceof TLRPCWallet.TL_paymentAccountInfoNotExist);
        assertTrue(!called[0]);
    }

    @Test
    public void uploadedFileComesBack() throws Exception {
        Backend backend = Backend.start();
        SignIn.signIn(0, backend, "Di", "Ro", "di", "15550104");
        File file = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "qr.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Object[] uploaded = new Object[2];
        // The observer copies the first two notification arguments: the file path and the
        // resulting InputFile.
        NotificationCenter.getInstance(0).addObserver((id, account, args) -> System.arraycopy(args, 0, uploaded, 0, 2), NotificationCenter.FileDidUpload);
        FileLoader.getInstance(0).uploadFile(file.getPath(), false, true, ConnectionsManager.FileTypePhoto);
        // Waits up to about 5 seconds for the InputFile, the second argument, to arrive.
        for (int i = 0; i < 250 && uploaded[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(file.getPath(), uploaded[0]);
        // The backend keeps uploaded bytes under the InputFile id.
        assertArrayEquals(new byte[]{1, 2, 3}, backend.files.get(((TLRPC.InputFile) uploaded[1]).id));
    }
}
