/*
 * Bridges Unity and the Amazon In-App Purchasing service. create builds the single instance, whose
 * constructor registers an AmazonPurchasingListener. Each request method calls PurchasingService,
 * and the answer later arrives at that listener, which turns it into JSON and calls the matching
 * on...Response method. That method forwards the JSON through UnitySendMessage to the Unity object
 * named at creation, using the same method name.
 */
package com.norvevan.bijunityplugin.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This is class handles all the functions that will be called in Unity.
 */
public class AmazonIapManager {

    private static final String TAG = "AmazonIapManager";

    private static AmazonIapManager mInstance;
    private final Context context;
    private final AmazonPurchasingListener purchasingListener;
    private final String gameObject;

    /**
     * Returns null until create has been called.
     */
    public static synchronized AmazonIapManager getInstance() {
        return mInstance;
    }

    /**
     * Calling this again replaces the instance and registers a new listener with
     * PurchasingService.
     */
    public static void create(String gameObject, Context context) {
        mInstance = new AmazonIapManager(gameObject, context);
    }

    public AmazonIapManager(String gameObject, Context context) {
        this.gameObject = gameObject;
        this.context = context;

        purchasingListener = new AmazonPurchasingListener(this);
        PurchasingService.registerListener(this.context, purchasingListener);

        Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void getUserData() {
        PurchasingService.getUserData();
    }

    public void onUserDataResponse(String json) {
        UnityPlayer.UnitySendMessage(this.gameObject, "onUserDataResponse", json);
    }

    public void getProductData(String[] productSkus) {
        // Duplicate SKUs collapse into a single entry in the set.
        final Set<String> skus = new HashSet<String>(Arrays.asList(productSkus));
        PurchasingService.getProductData(skus);
    }

    public void onProductDataResponse(String json) {
        UnityPlayer.UnitySendMessage(this.gameObject, "onProductDataResponse", json);
    }

    public void getPurchaseUpdates(boolean reset) {
        // With reset true, all purchases are requested from the start; with false, only changes
        // since the previous call.
        PurchasingService.getPurchaseUpdates(reset);
    }

    public void onPurchaseUpdatesResponse(String json) {
        UnityPlayer.UnitySendMessage(this.gameObject, "onPurchaseUpdatesResponse", json);
    }

    public void purchase(String sku) {
        PurchasingService.purchase(sku);
    }

    public void onPurchaseResponse(String json) {
        UnityPlayer.UnitySendMessage(this.gameObject, "onPurchaseResponse", json);
    }

    public void notifyFulfillment(String receiptId, String fulfillmentResult){
        // fulfillmentResult must be the exact name of a FulfillmentResult constant; any other
        // string makes valueOf throw IllegalArgumentException.
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.valueOf(fulfillmentResult));
    }

}
