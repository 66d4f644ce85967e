// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final String rawResponse;

    GraphResponse(JSONObject json, String rawResponse) {
        this.json = json;
        this.rawResponse = rawResponse;
    }

    /** The answer's object, or null when the request failed. */
    public JSONObject getJSONObject() {
        return json;
    }

    /** The answer's body as sent, or the failure's message. */
    public String getRawResponse() {
        return rawResponse;
    }
}
