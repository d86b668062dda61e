/*
 * Runs a Google Play in-app purchase for an order that the SDK platform creates, then reports the
 * result back to that platform. init keeps the activity, builds the BillingManager with one shared
 * UpdateListener, and registers an order listener. When that listener gets code 43 it stores the
 * order number and signature in orderNoMap and calls querySkuDetails, which looks up the product
 * and opens the Play purchase flow. onPurchasesUpdated adds the encrypted purchase data to
 * orderNoMap and consumes the purchase, and onConsumeFinished passes the map to payGooglePay. All
 * state is static and shared, so init must run before any query, and each new order overwrites the
 * previous order's fields.
 */
package com.fenteria.fenteria.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.richsdk.FenteRiaSDKOrderListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.BasicParametersUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.RSAUtil;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play In-App Billing
 */

public class BillingGPUtils  {

    /**
     * Null until init runs; querySkuDetails, displayAnErrorIfNeeded, initiatePurchase and destroy
     * all dereference it without a check.
     */
    private static BillingManager mBillingManager;

    private static UpdateListener mUpdateListener = new UpdateListener();
    private static Activity activity;

    /**
     * Product id to buy, set through setSkuGas or taken from the order callback; the shown code
     * never clears it.
     */
    private static String SKU_GAS = "";
    private static String orderId;//充值业务接口需要的

    public static void init(Activity activityBase){
        activity=activityBase;
        mBillingManager = new BillingManager(activity,mUpdateListener);
        MLog.e("mBillingManager:"+(mBillingManager!=null));
        // Only callback code 43 is handled; every other code is ignored by this listener.
        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKOrderListener(){
            @Override
            public void onCallBack(int code, Map<String, String> map) {
                // 43: server order created, start the Google Play purchase
                if(code == 43) {
                    try {
                        // If the map has no orderId, this becomes null, and setGPCrashReport then
                        // posts nothing.
                        orderId = map.get("orderId");
                        orderNoMap.put("orderNo", orderId);
                        orderNoMap.put("orderSign", map.get("orderSign"));
                        // A SKU already set, by setSkuGas or by an earlier order, wins; productId
                        // from the order is used only while SKU_GAS is null or empty.
                        if (MStringUtils.isNullOrEmpty(SKU_GAS)) {
                            SKU_GAS = map.get("productId");
                        }
                        querySkuDetails();
                    }catch (Exception e){
                        destroyDialog();
                    }
                }
            }
        });
    }
    /**
     * To take effect, this must be called before the code 43 callback arrives, because the
     * callback only fills SKU_GAS when it is empty.
     */
    public static void setSkuGas(String gas){
        SKU_GAS=gas;
    }
    /**
     * 结束支付：隐藏弹窗，通知隐藏回调并释放BillingManager
     * (GooglePay)
     * */
    public static void destroyDialog(){
        // The steps run in this order: close the dialog, call payFrequency, send callback code 8
        // with no data, then release the BillingManager.
        NewRichDialogUtils.dismissNewDialog(new Exception());
        FenteRiaSDKPlatform.getInstance().payFrequency();
        FenteRiaSDKPlatform.getInstance().setCallBack(8,null);
        destroy();
    }

    /**
     * Queries the details of SKU_GAS and starts the purchase flow for it.
     */
    public static void querySkuDetails(){

        // startTime is read just before the log line, so the elapsed time logged is close to 0 ms.
        long startTime = System.currentTimeMillis();
        MLog.e("querySkuDetails() "+"got subscriptions and inApp SKU details lists for: "+(System.currentTimeMillis() - startTime) + "ms");
        // If there is no live activity, no query is sent; the dialog is closed and callback 8 and
        // payFrequency are sent directly.
        if (activity!=null&&!activity.isFinishing()) {
            MLog.e("!activity.isFinishing()");
            List<String> skuList = new ArrayList<> ();
            skuList.add(SKU_GAS);

            MLog.e("SKU_GAS"+skuList.size());
            MLog.e("BillingManager:"+(mBillingManager!=null));

            // The query runs asynchronously with a one-element list holding SKU_GAS, and its
            // result arrives in the listener below.
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            MLog.e("onSkuDetailsResponse:"+billingResult.getResponseCode());
                            // On this path the dialog is only dismissed; no callback 8 or
                            // payFrequency call is made.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                NewRichDialogUtils.dismissNewDialog(new Exception());
                                return;
                            } else if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                NewRichDialogUtils.dismissNewDialog(new Exception());
                                // skuDetailsList is empty, this can mean that the SKUs are not well configured (not activated or not available in this country)
                                displayAnErrorIfNeeded();
                            } else {
                                // A purchase starts only for a returned entry whose SKU equals
                                // SKU_GAS; if no entry matches, the flow stops here with the
                                // dialog still shown.
                                for (SkuDetails details : skuDetailsList) {
                                    if (SKU_GAS.equals(details.getSku())) {
                                        MLog.e( "SkuDetails: " + details.getSku() + ":" + details.getTitle());
                                        initiatePurchase(details);
                                    }
                                }
                            }
                        }
                    });

        } else {
            NewRichDialogUtils.dismissNewDialog(new Exception());
            MLog.e("activity.isFinishing()");
            FenteRiaSDKPlatform.getInstance().setCallBack(8,null);
            FenteRiaSDKPlatform.getInstance().payFrequency();
        }
    }
    /**
     * Log an error about the in-app billing service and end the payment.
     */
    private static void displayAnErrorIfNeeded() {
        if (activity!=null&&!activity.isFinishing()) {
            // The client's response code picks the log message. OK means the client worked but the
            // SKU list came back empty.
            int billingResponseCode = mBillingManager.getBillingClientResponseCode();
            MLog.e("billingResponseCode:" + billingResponseCode);
            String message;
            switch (billingResponseCode) {
                case BillingClient.BillingResponseCode.OK:
                    message = "我們發現要顯示的任何SKU,檢查您的互聯網連接並確保您的Google Developer Console設置正確。";
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    message = "無法使用帳單。確保您的Google Play應用設置正確。";
                    break;
                default:
                    message = "無法使用帳單。請檢查您的設備。";
            }
            MLog.e(message);
            // The error ends the payment with callback 8, but the BillingManager is not destroyed
            // here.
            FenteRiaSDKPlatform.getInstance().setCallBack(8, null);
            FenteRiaSDKPlatform.getInstance().payFrequency();
        } else {
            MLog.e( "No need to show an error - activity is finishing already");
        }
    }

    /**
     * One static instance receives all BillingManager callbacks for every purchase.
     */
    private static class UpdateListener implements BillingManager.BillingUpdatesListener {
        /**
         * 消耗调到方法
         * @param purchaseToken               purchaseToken
         * @param billingResult         result
         */
        @Override
        public void onConsumeFinished(String purchaseToken, int billingResult) {
            MLog.e("Consumption finished. Purchase token: " + purchaseToken + ", result: " + billingResult);

            // On success, orderNoMap carries orderNo and orderSign from the order callback plus
            // the four purchase fields added in onPurchasesUpdated.
            if (billingResult == BillingClient.BillingResponseCode.OK) {
                // Consume success, report the order
                MLog.e("消费成功: " + SKU_GAS + ", result: " + billingResult);
                FenteRiaSDKPlatform.getInstance().payGooglePay(orderNoMap);
            } else {
                destroyDialog();
                setGPCrashReport("消费","Consumption finished.result: " + billingResult);
            }
        }

        /**
         * 监听购买回调
         * @param billingResult result
         * @param list       list
         */
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            int resultCode = billingResult.getResponseCode();
            if (resultCode == BillingClient.BillingResponseCode.OK) {
                // On OK the list is iterated without a null check.
                for (Purchase purchase : list) {
                    if (orderNoMap!=null){
                        // A purchase for any other SKU is not consumed; it is only reported.
                        if (SKU_GAS.equals(purchase.getSku())) {
                            MLog.e( "Purchase:" + purchase.getDeveloperPayload() + ":" + purchase.getSignature() + ":" + purchase.getOriginalJson());
                            MLog.e("PurchaseDeveloperPayload:" + orderId);

                            /*顾客端支付*/
                            String encryptedPurchase = new String(RSAUtil.encryPublicData(purchase.getOriginalJson(), BasicParametersUtils.publicKeyStr));
                            if (orderNoMap!=null){
                                orderNoMap.put("entrySignData", encryptedPurchase);
                                orderNoMap.put("signature", purchase.getSignature());
                                orderNoMap.put("transactionId", purchase.getOrderId());
                                orderNoMap.put("orderNoGoogle", purchase.getOrderId());
                            }

                            // Consumption is asynchronous; the server report happens later, in
                            // onConsumeFinished, and only if consumption returns OK.
                            mBillingManager.consumeAsync(purchase.getPurchaseToken());

                            setGPCrashReport("购买True","Sku:" + purchase.getSku() + purchase.getOrderId() + SPUtils.getLoginName());
                        } else {
                            setGPCrashReport("购买False","Sku:" + purchase.getSku() + purchase.getOrderId() + SPUtils.getLoginName());
                        }
                    }else {
                        setGPCrashReport("购买MapNull","Sku:Sku:" + purchase.getSku() + purchase.getOrderId() + SPUtils.getLoginName());
                    }

                }
            } else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                MLog.e( "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // A cancelled purchase ends like any failure: the dialog is closed, callback 8 is
                // sent and the manager is released.
                destroyDialog();
                setGPCrashReport("购买","onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                MLog.e( "onPurchasesUpdated() got unknown resultCode: " + resultCode);
                destroyDialog();
                setGPCrashReport("购买","onPurchasesUpdated() got unknown resultCode: " + resultCode);
            }
        }

        /**
         * 进入到GooglePlay调用
         */
        @Override
        public void onBillingClientSetupFinished() {
            MLog.e("onBillingClientSetupFinished");
            setGPCrashReport("UpdateListener","onBillingClientSetupFinished");
        }
    }

    /**
     * Initiate the billing flow for an in-app purchase.
     *
     * @param skuDetails SkuDetails of the item to be purchased
     */
    private static void initiatePurchase(SkuDetails skuDetails) {
            // The result of the flow comes back through UpdateListener.onPurchasesUpdated.
            mBillingManager.initiatePurchaseFlow(skuDetails);
    }

    public static void destroy() {
        // Throws if init was never called, because mBillingManager is still null.
        mBillingManager.destroy();
    }

    /**
     * Posts an event only when orderId, tag and message are all non-empty. It attaches the login
     * name, or a placeholder, and stores orderId under the tag key, then posts a new
     * NullPointerException so the event shows up in Bugly. Any exception is swallowed, so
     * reporting cannot break the payment flow.
     */
    private static void setGPCrashReport(String tag, String message) {
        try {
            if (!MStringUtils.isNullOrEmpty(orderId)
                    && !MStringUtils.isNullOrEmpty(tag)&&!MStringUtils.isNullOrEmpty(message)) {
                CrashReport.putUserData(MyApp.getMyAppContext(), "loginName", MStringUtils.isNullOrEmpty(SPUtils.getLoginName())?"LOGIN_NAMENull":SPUtils.getLoginName());
                CrashReport.putUserData(MyApp.getMyAppContext(), tag, MStringUtils.isNullOrEmpty(orderId)?"orderIdNull":orderId);
                CrashReport.postCatchedException(new NullPointerException("BillingGPUtils:" + tag + message));
            }
        }catch (Exception e){

        }
    }

    /**
     * Created when the class loads and never reassigned; its keys are overwritten for each order
     * but never removed.
     */
    private static Map<String, String> orderNoMap=new HashMap<>();
}
