/* Stand-in for the Amazon In-App Purchasing client (not available here): nothing was bought. */
package com.amazon.device.iap.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseUpdatesResponse extends Response {
    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        super(requestId, requestStatus, userData);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put("receipts", new JSONArray()).put("hasMore", false);
    }
}
