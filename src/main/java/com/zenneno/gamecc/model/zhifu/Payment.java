/*
 * Runs in-app payments through three channels and reports each outcome to the IPaymentListener
 * given to init, which must be called first because every path uses ctx and mListener. Alipay pays
 * on a worker thread and posts the raw result string to mHandler, which checks its signature and
 * maps the status code to onSuccess or an onFail message. Google Play connects a BillingClient,
 * then either re-processes owned purchases for the product id recovery or launches a purchase
 * flow; each purchase is sent to the server through ServerApi and consumed once the server accepts
 * it. WeChat hands the order to ShareUtils and waits for an outside caller to deliver the result
 * through the static pendingPayment and handleWxpayResp.
 */
package com.zenneno.gamecc.model.zhifu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.util.ToastUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import rx.Observer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Payment {
    /**
     * Tag for the Message that carries an Alipay result string to mHandler; handleMessage only
     * acts on messages with this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Activity ctx;
    IPaymentListener mListener;
    private ServerApi serverApi;

    /**
     * Set to the Payment that started a Google or WeChat payment so a result arriving from
     * elsewhere can be routed back to it; handleWxpayResp and a failed WeChat launch clear it.
     */
    public static Payment pendingPayment;
    /**
     * App id read from the last WeChat order string, kept static so it can be read without a
     * Payment reference.
     */
    public static String paywxAppid;
    /**
     * Receives the outcome of a payment: onSuccess, or onFail with a message suitable for showing
     * the user.
     */
    public interface IPaymentListener{
        void onSuccess();
        void onFail(String error);
    }

    /**
     * Passes a WeChat result to the listener if one was set, and always clears pendingPayment so a
     * later result cannot reach this object.
     */
    public void handleWxpayResp(boolean success){
        if (mListener != null){
            if (success){
                mListener.onSuccess();
            } else {
                mListener.onFail("支付失败");
            }
        }
        pendingPayment = null;
    }

    /**
     * Must run before any pay method: ctx opens payment screens and toasts, and listener receives
     * every result.
     */
    public void init(Activity ctx, IPaymentListener listener){
        this.ctx = ctx;
        mListener = listener;
    }

    /**
     * strPayInfo is the complete order string and is passed unchanged to PayTask.pay.
     */
    public void payAli(final String strPayInfo) {
        try {
            Log.v("orderInfo:", strPayInfo);

            // PayTask.pay blocks until the Alipay screen returns, so it runs off the calling
            // thread and its result is posted back through mHandler, where the listener is called.
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(ctx);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(strPayInfo, true);

                    // what lets handleMessage recognise a payment result; obj carries the raw
                    // result string for parsing and signature checking.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            // Shown right after the thread starts, before any result exists, so it only tells the
            // user the payment is under way.
            ToastUtils.show(ctx, "正在使用支付宝");
        }  catch (Exception e) {
            Toast.makeText(ctx, "支付宝支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates this
     * Payment, so results posted from the worker thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs the raw result first; if obj is not a String the cast fails and the message is
            // dropped without any listener call.
            try{
                String result = (String)msg.obj;
                android.util.Log.e("Payment",result);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            try{
                if(msg.what == SDK_PAY_FLAG){
                    PayResult payResult = new PayResult((String)msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // The signature check comes before the status, so a result failing
                    // verification is reported as 验签失败 even when its status is 9000.
                    ResultChecker resultChecker = new ResultChecker((String) msg.obj);
                    int retVal2 = resultChecker.checkSign();
                    // 1: 验签失败
                    if(retVal2 == 1)
                    {
                        mListener.onFail("验签失败");
                    }
                    else if (resultInfo.equals("9000")) {
                        mListener.onSuccess();
                    } else if(resultInfo.equals("4000")){
                        mListener.onFail("支付失败");
                    } else if(resultInfo.equals("4001")){
                        mListener.onFail("数据格式不正确");
                    } else  if(resultInfo.equals("4003")){
                        mListener.onFail("该用户绑定的支付宝账户被冻结或不允许支付");
                    }else if(resultInfo.equals("4004")){
                        mListener.onFail("该用户已解除绑定");
                    }else if(resultInfo.equals("4005")){
                        mListener.onFail("绑定失败或没有绑定");
                    }else if(resultInfo.equals("4006")){
                        mListener.onFail("订单支付失败");
                    }else if(resultInfo.equals("4010")){
                        mListener.onFail("重新绑定账户");
                    } else if(resultInfo.equals("6000")){
                        mListener.onFail("支付服务正在进行升级操作");
                    } else if(resultInfo.equals("6001")){
                        mListener.onFail("用户中途取消支付操作");
                    } else if(resultInfo.equals("6002")){
                        mListener.onFail("网络连接异常");
                    } else {
                        mListener.onFail("未知错误：" + resultInfo);
                    }
                }
            }catch (Exception e){
                // Any exception while parsing or verifying is reported as 捕获异常, so the caller
                // still hears about the attempt.
                e.printStackTrace();
                try{
                    mListener.onFail("捕获异常");
                }catch (Exception e2){
                    e2.printStackTrace();
                    return;
                }
            }
            try{
                // Runs after the result is handled so the base Handler behaviour still applies;
                // its failures are only printed.
                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Client from the latest payGoogle call; chargeByGoogle consumes through this field, so a
     * newer payGoogle call replaces the client used for later consumption.
     */
    private BillingClient billingClient;
    /**
     * payInfo is an &-separated string from which product_id and product_type are read; the
     * product id recovery skips buying and re-processes purchases the store already reports.
     */
    public void payGoogle(final ServerApi serverApi, String payInfo){
        try{
            pendingPayment = this;
            this.serverApi = serverApi;
            JSONObject jsonObj = BaseHelper.string2JSON(payInfo, "&");
            // If jsonObj is null no client is built and the listener is never called.
            if(jsonObj != null){
                final String product_id = jsonObj.getString("product_id");
                final String product_type = jsonObj.getString("product_type");
                        BillingClient.Builder builder = BillingClient.newBuilder(ctx);
                        builder.setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                                // Code 0 with a non-null list means purchases arrived; code 1 is
                                // reported as pay canceled, and any other code or a null list as
                                // pay error.
                                if (billingResult.getResponseCode() != 0 || purchases == null)
                                {
                                    if (billingResult.getResponseCode() == 1)
                                    {
                                        mListener.onFail("pay canceled");
                                    } else {
                                        mListener.onFail("pay error");
                                    }
                                } else {
                                    for (Purchase purchase : purchases) {
                                        handleGooglePurchase(purchase);
                                    }
                                }
                            }
                        });
                        // Pending purchases are allowed, but handleGooglePurchase skips any
                        // purchase whose state is not 1, so they are not charged at this point.
                        builder.enablePendingPurchases();
                        billingClient = builder.build();

                        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener()
                        {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult)
                            {
                                // All work waits for a connection with code 0; on any other code
                                // nothing is reported to the listener.
                                if(billingResult.getResponseCode() == 0)
                                {
                                    if(product_id.equalsIgnoreCase("recovery")){
                                        // Each purchase returned for product_type goes through the
                                        // same server charge as a new one; an empty list is
                                        // reported as not found any purchase record.
                                        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(product_type);
                                        List<Purchase> purchases = purchaseResult.getPurchasesList();
                                        if(purchaseResult.getResponseCode() == 0 && purchases != null){
                                            for (Purchase purchase : purchases) {
                                                handleGooglePurchase(purchase);
                                            }
                                            if(purchases.isEmpty()){
                                                mListener.onFail("not found any purchase record");
                                            }
                                        } else {
                                            mListener.onFail("try again later");
                                        }
                                    }else {
                                        // The query asks for the one requested product, and the
                                        // flow launches only for a returned item whose id matches
                                        // product_id ignoring case, so an unknown id launches
                                        // nothing and calls no listener.
                                        List<String> skuList = new ArrayList<>();
                                        skuList.add(product_id);
                                        SkuDetailsParams.Builder ppsbuilder = SkuDetailsParams.newBuilder();
                                        ppsbuilder.setSkusList(skuList);
                                        ppsbuilder.setType(product_type);
                                        billingClient.querySkuDetailsAsync(ppsbuilder.build(), new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                             List<SkuDetails> skuDetailsList) {
                                                int responseCode = billingResult.getResponseCode();
                                                if (responseCode == 0 && skuDetailsList != null) {
                                                    for (SkuDetails skuDetails : skuDetailsList) {
                                                        String sku = skuDetails.getSku();
                                                        String price = skuDetails.getPrice();
                                                        if (product_id.equalsIgnoreCase(sku)) {
                                                            BillingFlowParams.Builder plsbuilder = BillingFlowParams.newBuilder();
                                                            plsbuilder.setSkuDetails(skuDetails);
                                                            BillingFlowParams flowParams = plsbuilder.build();
                                                            // Launch the billing flow
                                                            billingClient.launchBillingFlow(ctx, flowParams);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            @Override
                            public void onBillingServiceDisconnected()
                            {

                            }
                        });
            }
        } catch (Exception e) {
            // JSON errors such as a missing product_id or product_type end here as pay fail.
            e.printStackTrace();
            mListener.onFail("pay fail");
        }
    }

    /**
     * Only unacknowledged purchases in state 1 are charged, so an acknowledged purchase is not
     * sent to the server again.
     */
    private void handleGooglePurchase(Purchase purchase){
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                // Grant entitlement to the user.
                chargeByGoogle(purchase);
            }
        }
    }

    /**
     * The purchase is consumed only after the server accepts it, so a failed charge leaves it
     * owned and reachable again through the recovery path.
     */
    private void chargeByGoogle(final Purchase purchase) {
        final String googleData = purchase.getPurchaseToken();
        // The server payload joins purchase JSON, signature and token with |, e.g.
        // {json}|sig|token.
        String data = purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + googleData;
        serverApi.chargeBalance(data).subscribe(new Observer<Void>(){
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A server error reports failure and skips consumption.
                mListener.onFail("pay error");
            }

            @Override
            public void onNext(Void resp) {
                // Consuming makes the product purchasable again; the listener hears success only
                // when consumption returns code 0, so a failed consume calls no listener.
                ConsumeParams.Builder asbuilder = ConsumeParams.newBuilder();
                asbuilder.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams asparams = asbuilder.build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                    {
                        if (billingResult.getResponseCode() == 0)
                        {
                            mListener.onSuccess();
                        }
                    }
                };
                billingClient.consumeAsync(asparams, listener);
            }
        });
    }

    /**
     * Reads appid from payInfo and asks ShareUtils to open WeChat; the final result arrives later
     * through handleWxpayResp on pendingPayment.
     */
    public void payWechat(String payInfo) {
        try {
            pendingPayment = this;
            JSONObject jsonObj = BaseHelper.string2JSON(payInfo, "&");
            if(jsonObj != null){
                paywxAppid = jsonObj.getString("appid");
                // A false return means WeChat could not be opened, so pendingPayment is cleared at
                // once and the failure reported without the progress toast.
                if (!ShareUtils.payWechat(ctx, jsonObj)) {
                    pendingPayment = null;
                    mListener.onFail("无法唤起微信支付");
                    return;
                }
            }
            ToastUtils.show(ctx, "正在使用微信支付");
        }catch (Exception e){
            // On an exception the user sees a toast and the listener gets 捕获异常.
            Toast.makeText(ctx, "无法唤起微信支付", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            mListener.onFail("捕获异常");
        }
    }

    /**
     * Verifies a signed response with the PartnerConfig key and returns its data value, or null
     * when verification fails or anything throws.
     */
    public static String parseSignedData(String jsonStr )
    {
        return parseSignedData(jsonStr, PartnerConfig.RSA_SUNWATER_PUBLIC);
    }

    // data="..."&sign="...": the text before "&sign=" is what was signed with publicKey's private pair.
    static String parseSignedData(String jsonStr, String publicKey)
    {
        // Stays null unless verification succeeds, so a null return means the response was
        // rejected.
        String data = null;
        try{
            // The signed text is everything before the first &sign=; without that marker indexOf
            // returns -1, substring throws, and null is returned.
            String contentplaintext = jsonStr.substring(0,jsonStr.indexOf("&sign="));
            JSONObject jsonObj = BaseHelper.string2JSON(jsonStr, "&");
            String signContent = jsonObj.getString("sign");
            // Quotes around the signature are removed before it is Base64-decoded in doCheck.
            signContent = signContent.replace("\"","");
            boolean bsign = Rsa.doCheck(contentplaintext, signContent, publicKey);
            if(bsign){
                data = jsonObj.getString("data");
                // Drops the first and last character, the quotes around data, e.g. "abc" becomes
                // abc.
                data = data.substring(1, data.length() -1); //去除首尾双引号
            }
        }catch(Exception Err){
            Err.printStackTrace();
        }
        return data;
    }
}
