/*
 * A single shared wrapper ties a Play Billing client to a lifecycle it observes: ON_CREATE builds
 * a client and starts its connection, and ON_DESTROY ends that connection. Results reach the UI
 * through three LiveData fields: purchases from the listener, product details merged across
 * queries, and false whenever the service turns out to be unavailable. Queries and purchase flows
 * have no effect before create() has run, because billingClient is null until then. Acknowledging
 * is left to the caller, who passes the purchase token once it has been checked.
 */
package com.dl.schedule.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 结算：跟随界面的生命周期连接与断开 BillingClient，
 * 通过 LiveData 发布商品详情、购买结果与服务状态
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingLifecycle";

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built object.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /** 购买结果（成功购买或查询到的购买） */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    /** 结算服务不可用时发出 */
    public final MutableLiveData<Boolean> servicesStatus = new MutableLiveData<>();
    /** 以 Google Play 商品 id 为键的商品详情 */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private final Application app;
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * The Application from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // A new client is built on every ON_CREATE and replaces any earlier one; this object is
        // its purchase listener, so onPurchasesUpdated receives its results.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Skipped when the client is null (no ON_CREATE yet) or not connected.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Only failure is reported; a successful setup posts nothing, so servicesStatus never
        // receives true from this class.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
            servicesStatus.postValue(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        servicesStatus.postValue(false);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Cancelled or failed flows, and an OK result with a null list, are only logged; observers
        // see only successful batches.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseUpdateEvent.postValue(purchases);
        } else {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
    }

    /**
     * 查询订阅商品详情
     */
    public void querySkuDetails(List<String> skus) {
        querySkuDetails(skus, BillingClient.SkuType.SUBS);
    }

    /**
     * 查询一次性商品详情
     */
    public void queryInAppSkuDetails(List<String> skus) {
        querySkuDetails(skus, BillingClient.SkuType.INAPP);
    }

    private void querySkuDetails(List<String> skus, String type) {
        // Returns silently before ON_CREATE or for a null or empty list, so no query runs and
        // nothing is posted.
        if (billingClient == null || skus == null || skus.isEmpty()) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A non-OK result or a null list posts nothing and leaves the previous map in place.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                return;
            }
            // Merges into the current map instead of replacing it, so subscription and in-app
            // results add up and a SKU seen again overwrites its old details. Example: a map
            // holding a, plus a reply with a' and b, gives a map with a' and b.
            Map<String, SkuDetails> map = new HashMap<>();
            if (skusWithSkuDetails.getValue() != null) {
                map.putAll(skusWithSkuDetails.getValue());
            }
            for (SkuDetails details : skuDetailsList) {
                map.put(details.getSku(), details);
            }
            skusWithSkuDetails.postValue(map);
        });
    }

    /**
     * 发起购买
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // With no connected client it posts false and returns SERVICE_DISCONNECTED without showing
        // anything; otherwise it returns the code the library gives for launching the flow.
        if (billingClient == null || !billingClient.isReady()) {
            servicesStatus.postValue(false);
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    /**
     * 处理一笔购买：记录其状态，待确认的交易等待服务器校验后再确认
     */
    public void handlePurchase(Purchase purchase) {
        // Only logs the SKUs, the state and the acknowledged flag; acknowledging is done
        // separately through acknowledgePurchase.
        Log.d(TAG, "handlePurchase: " + purchase.getSkus() + " state=" + purchase.getPurchaseState()
                + " acknowledged=" + purchase.isAcknowledged());
    }

    /**
     * 确认购买（服务器校验通过后调用），否则三天后 Google Play 会退款
     */
    public void acknowledgePurchase(String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The outcome is only logged; callers get no callback and nothing is posted.
        billingClient.acknowledgePurchase(params, billingResult ->
                Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode()));
    }
}
