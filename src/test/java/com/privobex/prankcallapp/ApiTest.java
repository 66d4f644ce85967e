/*
 * Calls, through the app's own Retrofit interface, the server endpoints that no screen uses: video
 * eligibility, category lookup and credit purchase. The test then checks the user's credit
 * balance.
 */
package com.privobex.prankcallapp;

import com.google.gson.JsonObject;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;
import com.privobex.prankcallapp.requestbody.TokenBody;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The API endpoints that no screen calls (endCall: SdkCallTest), through the app's own client. */
public class ApiTest extends AppTest {

    @Test
    public void endpointsNoScreenCallsAreAnswered() throws Exception {
        DefaultApi api = app().getDefaultApi();
        assertTrue(api.canUserWatchVideos(new TokenBody("token-alice")).execute().body().getSuccess());
        assertEquals("Classics", api.getCategoryById(new GetByCategoryBody(0, 1, "cat-classics", "en")).execute().body().get(0).getName());

        JsonObject receipt = new JsonObject();
        // The receipt's data is a JSON string nested as a string value inside googleReceipt, not
        // as an object.
        receipt.addProperty("data", "{\"packageName\":\"com.privobex.prankcallapp\",\"productId\":\"credits_5\",\"purchaseToken\":\"receipt-1\"}");
        JsonObject body = new JsonObject();
        body.addProperty("token", "token-alice");
        body.add("googleReceipt", receipt);
        assertTrue(api.addCredit(body).execute().body().getSuccess());
        // After the purchase is added, the server reports a balance of 15 credits for this token.
        assertEquals(15, (int) api.validateUser("token-alice").execute().body().getCredit());
    }
}
