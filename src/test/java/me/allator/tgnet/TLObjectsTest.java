/*
 * Checks that wallet TL objects survive toByteArray followed by TLClassStore.deserialize. Also
 * checks how TLJsonResolve.parse turns the server's code, message and data JSON into a TLApiModel,
 * whether it is given a TL object, a TL_dataJSON or a plain string.
 */
package me.allator.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class TLObjectsTest {

    @Test
    public void requestAndReplySurviveSerialization() {
        TLRPCWallet.TL_saveIconInfo request = new TLRPCWallet.TL_saveIconInfo();
        request.file = new TLRPC.InputFile();
        request.file.id = 42;
        request.file.name = "qr.jpg";
        // A null parameter is kept as a JSON null rather than dropped.
        request.data.data = ParamsUtil.toJson(new String[]{"type", "note"}, 5, null);
        TLRPCWallet.TL_saveIconInfo readRequest = (TLRPCWallet.TL_saveIconInfo) TLClassStore.deserialize(request.toByteArray(), true);
        assertEquals(42, readRequest.file.id);
        assertEquals("qr.jpg", readRequest.file.name);
        assertEquals("{\"type\":5,\"note\":null}", readRequest.data.data);

        TLRPCWallet.TL_paymentTransResult reply = new TLRPCWallet.TL_paymentTransResult();
        reply.data = new TLRPC.TL_dataJSON("{\"code\":0}");
        TLRPC.User user = new TLRPC.User();
        user.id = 7;
        // A non-ASCII name checks the string encoding, and the unset last name must stay null
        // rather than become empty.
        user.first_name = "Zoë";
        reply.users.add(user);
        TLRPCWallet.TL_paymentTransResult readReply = (TLRPCWallet.TL_paymentTransResult) TLClassStore.deserialize(reply.toByteArray(), true);
        assertEquals("{\"code\":0}", readReply.data.data);
        assertEquals(7, readReply.users.get(0).id);
        assertEquals("Zoë", readReply.users.get(0).first_name);
        assertNull(readReply.users.get(0).last_name);
    }

    /**
     * The target type for the parsed data in the tests below.
     */
    public static class Item {
        public String name;
    }

    @Test
    public void parseReadsTheThreeInputKinds() {
        TLRPCWallet.TL_paymentTransResult reply = new TLRPCWallet.TL_paymentTransResult();
        // An array in data fills modelList, while an object fills model and leaves its raw JSON
        // text in data.
        reply.data.data = "{\"code\":0,\"message\":\"SUCCESS\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}";
        TLApiModel<List<Item>> list = TLJsonResolve.parse(reply, Item.class);
        assertTrue(list.isSuccess());
        assertEquals("b", ((Item) list.modelList.get(1)).name);

        TLApiModel<Item> one = TLJsonResolve.parse(new TLRPC.TL_dataJSON("{\"code\":0,\"data\":{\"name\":\"c\"}}"), Item.class);
        assertEquals("c", one.model.name);
        assertEquals("{\"name\":\"c\"}", one.data);

        // A string parsed with no class still yields the code and message. Text that is not JSON
        // gives a failed model rather than an exception.
        TLApiModel<Item> failed = TLJsonResolve.parse("{\"code\":1,\"message\":\"PAY_PASSWORD_ERROR\"}", null);
        assertFalse(failed.isSuccess());
        assertEquals("PAY_PASSWORD_ERROR", failed.message);
        assertFalse(TLJsonResolve.parse("not json", Item.class).isSuccess());
    }

    @Test
    public void textDataKeepsTheServersCodeAndMessage() {
        // When data is a string, the code and message are still kept, and data holds the string
        // itself rather than an Item parsed from it.
        TLApiModel<Item> busy = TLJsonResolve.parse("{\"code\":5,\"message\":\"BUSY\",\"data\":\"try again later\"}", Item.class);
        assertEquals(5, busy.code);
        assertEquals("BUSY", busy.message);
        assertEquals("try again later", busy.data);
    }
}
