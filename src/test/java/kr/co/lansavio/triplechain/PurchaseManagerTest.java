/*
 * Drives PurchaseManager with JSON messages and reads its replies. Each reply is the prefix
 * followed by ["Callback","<JSON string>"]. send posts a message, calls idle() so the billing
 * client can answer, and parses the inner JSON string. The tests cover the product list, purchase
 * states, receipts and the unconfirmed-purchase check.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.c_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest extends UnityHostTest {
    private static final String REPLY = "PurchaseManager.OnMessageFromNative ";

    /** Sends a message, lets the billing client answer, and returns the reply's JSON object. */
    private static JSONObject send(String message) throws Exception {
        int before = sentToUnity().size();
        PurchaseManager.onMessageFromUnity(message);
        idle();
        // No new reply for this message gives null, as with checkUnconfirmedPurchase once nothing
        // is left.
        if (sentToUnity().size() == before) {
            return null;
        }
        String reply = lastSentToUnity();
        assertEquals(REPLY, reply.substring(0, REPLY.length()));
        // The payload is a JSON string inside the reply array, so it is parsed twice.
        return new JSONObject(new JSONArray(reply.substring(REPLY.length())).getString(1));
    }

    private static JSONObject purchase(String id) throws Exception {
        // The product list is requested first. The second element is itself a JSON array in a
        // string, hence the double escaping.
        send("[\"requestProductList\",\"[\\\"gem_100\\\"]\"]");
        return send("[\"purchase\",\"" + id + "\"]");
    }

    @Test
    public void productListHoldsOnlyWhatTheStoreSellsOnceConnected() throws Exception {
        PurchaseManager.onMessageFromUnity("[\"requestProductList\",\"[\\\"gem_100\\\",\\\"gem_999\\\"]\"]");
        // No reply comes before idle(). Afterwards, only the product the store sells, gem_100, is
        // listed.
        assertNull(lastSentToUnity());
        idle();
        assertEquals(REPLY + "[\"OnProductList\",\"{\\\"errorCode\\\":0,\\\"errorMessage\\\":\\\"\\\","
                + "\\\"productList\\\":[{\\\"id\\\":\\\"gem_100\\\",\\\"name\\\":\\\"100 Gems\\\",\\\"price\\\":\\\"$0.99\\\"}]}\"]",
                lastSentToUnity());
    }

    @Test
    public void unpaidPendingAndUnknownPurchases() throws Exception {
        // With no purchase state set beforehand, the test expects "cancelled".
        assertEquals("cancelled", purchase("gem_100").getString("state"));

        c_2.setNextPurchaseState(2);
        JSONObject pending = purchase("gem_100");
        assertEquals("pending", pending.getString("state"));
        send("[\"confirmPurchase\",\"" + pending.getString("purchaseId") + "\"]");

        PurchaseManager.onMessageFromUnity("[\"purchase\",\"gem_999\"]");
        // gem_999 is not in the loaded list, so the reply is immediately "failed" with only store
        // and state.
        assertEquals(REPLY + "[\"OnPurchaseResult\",\"{\\\"store\\\":1,\\\"state\\\":\\\"failed\\\"}\"]", lastSentToUnity());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndStaysUnconfirmedUntilConsumed() throws Exception {
        c_2.setNextPurchaseState(1);
        JSONObject result = purchase("gem_100");
        assertEquals("success", result.getString("state"));
        assertEquals(1, result.getInt("store"));
        assertEquals("gem_100", result.getString("inAppId"));
        assertEquals("USD", result.getString("currencyCode"));
        assertEquals(0.99, result.getDouble("priceAmount"), 1e-9);
        String token = result.getString("purchaseId");
        // The receipt is a JSON string whose "json" field is another JSON string. Its
        // purchaseToken equals purchaseId.
        JSONObject receipt = new JSONObject(result.getString("receipt"));
        assertEquals(token, new JSONObject(receipt.getString("json")).getString("purchaseToken"));

        // The paid purchase is reported again here until confirmPurchase consumes it; afterwards
        // there is no reply.
        JSONObject unconfirmed = send("[\"checkUnconfirmedPurchase\"]");
        assertEquals("success", unconfirmed.getString("state"));
        assertEquals(token, unconfirmed.getString("purchaseId"));

        send("[\"confirmPurchase\",\"" + token + "\"]");
        assertNull(send("[\"checkUnconfirmedPurchase\"]"));
    }
}
