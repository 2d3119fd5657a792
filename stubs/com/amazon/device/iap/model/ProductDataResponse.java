/* Stand-in for the Amazon In-App Purchasing client (not available here). */
package com.amazon.device.iap.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public final class ProductDataResponse extends Response {
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Set<String> unavailableSkus) {
        super(requestId, requestStatus, null);
        this.unavailableSkus = unavailableSkus;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Always an empty productData, unlike the real SKU-to-Product map.
        return super.toJSON().put("productData", new JSONObject())
                .put("unavailableSkus", new JSONArray(unavailableSkus));
    }
}
