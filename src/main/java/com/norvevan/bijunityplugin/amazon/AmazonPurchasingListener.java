/*
 * Receives the asynchronous IAP responses to the manager's requests and hands each one back as a
 * JSON string. All four callbacks follow the same steps: log the request status, serialise the
 * response with toJSON, and call the same-named method on AmazonIapManager. If serialisation
 * throws JSONException, an empty string is forwarded instead. Unity therefore still gets one
 * message per response and has to read an empty payload as a failed conversion.
 */
package com.norvevan.bijunityplugin.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is class handles all the callbacks of the Amazon IAP.
 */

public class AmazonPurchasingListener implements PurchasingListener {

    private static final String TAG = "AmazonPurchasingListener";

    /**
     * Set once in the constructor, and every callback forwards its result to this manager.
     */
    private final AmazonIapManager iapManager;

    public AmazonPurchasingListener(AmazonIapManager iapManager) {
        this.iapManager = iapManager;
    }

    /**
     * You will receive this callback when {@link PurchasingService#getUserData()} is called.
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        JSONObject json;
        String json_str;

        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: "
                + response.getRequestStatus()
                + ")");
        try {
            json = response.toJSON();
            json_str = json.toString();

        } catch (JSONException e) {
            Log.d(TAG, "onGetUserDataResponse: JSONException = " + e);
            // An empty string replaces the JSON so that the Unity side is still called.
            json_str = "";
        }

        iapManager.onUserDataResponse(json_str);
    }

    /**
     * You will receive this callback when {@link PurchasingService#getProductData} is called
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        JSONObject json;
        String json_str;

        // Only the status is logged here; the full product data reaches Unity inside the JSON.
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + response.getRequestStatus() + ")");

        try {
            json = response.toJSON();
            json_str = json.toString();

        } catch (JSONException e) {
            Log.d(TAG, "onProductDataResponse: JSONException = " + e);
            json_str = "";
        }

        iapManager.onProductDataResponse(json_str);
    }

    /**
     * You will receive this callback when {@link PurchasingService#getPurchaseUpdates} is called.
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        JSONObject json;
        String json_str;

        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId ("
                + response.getUserData().getUserId() + ")");

        try {
            json = response.toJSON();
            json_str = json.toString();

        } catch (JSONException e) {
            Log.d(TAG, "onPurchaseUpdatesResponse: JSONException = " + e);
            json_str = "";
        }

        iapManager.onPurchaseUpdatesResponse(json_str);
    }

    /**
     * You will receive this callback when {@link PurchasingService#purchase} is called.
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        JSONObject json;
        String json_str;

        Log.d(TAG, "onPurchaseResponse: requestId (" + response.getRequestId().toString()
                + ") userId ("
                + response.getUserData().getUserId()
                + ") purchaseRequestStatus ("
                + response.getRequestStatus() + ")");

        try {
            json = response.toJSON();
            json_str = json.toString();

        } catch (JSONException e) {
            Log.d(TAG, "onPurchaseResponse: JSONException = " + e);
            json_str = "";
        }

        // Forwarded for every request status, failures included, since no status check is made
        // before this call.
        iapManager.onPurchaseResponse(json_str);
    }
}
