package com.zenneno.gamecc.model.zhifu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.m;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.util.ToastUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import i.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Payment {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    Activity ctx;
    IPaymentListener mListener;
    private ServerApi serverApi;

    public static Payment pendingPayment;
    public static String paywxAppid;
    public interface IPaymentListener{
        void onSuccess();
        void onFail(String error);
    }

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

    public void init(Activity ctx, IPaymentListener listener){
        this.ctx = ctx;
        mListener = listener;
    }

    public void payAli(final String strPayInfo) {
        try {
            Log.v("orderInfo:", strPayInfo);

            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(ctx);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(strPayInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            ToastUtils.show(ctx, "正在使用支付宝");
        }  catch (Exception e) {
            Toast.makeText(ctx, "支付宝支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                e.printStackTrace();
                try{
                    mListener.onFail("捕获异常");
                }catch (Exception e2){
                    e2.printStackTrace();
                    return;
                }
            }
            try{
                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private b_2 billingClient;
    public void payGoogle(final ServerApi serverApi, String payInfo){
        try{
            pendingPayment = this;
            this.serverApi = serverApi;
            JSONObject jsonObj = BaseHelper.string2JSON(payInfo, "&");
            if(jsonObj != null){
                final String product_id = jsonObj.getString("product_id");
                final String product_type = jsonObj.getString("product_type");
                        b_2.a_2 builder = b_2.a(ctx);
                        builder.a(new m() {
                            @Override
                            public void onPurchasesUpdated(f_2 billingResult, List<j> purchases) {
                                if (billingResult.b() != 0 || purchases == null)
                                {
                                    if (billingResult.b() == 1)
                                    {
                                        mListener.onFail("pay canceled");
                                    } else {
                                        mListener.onFail("pay error");
                                    }
                                } else {
                                    for (j purchase : purchases) {
                                        handleGooglePurchase(purchase);
                                    }
                                }
                            }
                        });
                        builder.b();
                        billingClient = builder.a();

                        billingClient.a(new com.android.billingclient.api.d_2()
                        {
                            @Override
                            public void onBillingSetupFinished(f_2 billingResult)
                            {
                                if(billingResult.b() == 0)
                                {
                                    if(product_id.equalsIgnoreCase("recovery")){
                                        j.a_2 purchaseResult = billingClient.a(product_type);
                                        List<j> purchases = purchaseResult.b();
                                        if(purchaseResult.c() == 0 && purchases != null){
                                            for (j purchase : purchases) {
                                                handleGooglePurchase(purchase);
                                            }
                                            if(purchases.isEmpty()){
                                                mListener.onFail("not found any purchase record");
                                            }
                                        } else {
                                            mListener.onFail("try again later");
                                        }
                                    }else {
                                        List<String> skuList = new ArrayList<>();
                                        skuList.add(product_id);
                                        p.a_2 ppsbuilder = p.d();
                                        ppsbuilder.a(skuList);
                                        ppsbuilder.a(product_type);
                                        billingClient.a(ppsbuilder.a(), new q() {
                                            @Override
                                            public void onSkuDetailsResponse(f_2 billingResult,
                                                                             List<o> skuDetailsList) {
                                                int responseCode = billingResult.b();
                                                if (responseCode == 0 && skuDetailsList != null) {
                                                    for (o skuDetails : skuDetailsList) {
                                                        String sku = skuDetails.b();
                                                        String price = skuDetails.a();
                                                        if (product_id.equalsIgnoreCase(sku)) {
                                                            e_2.a_2 plsbuilder = e_2.l();
                                                            plsbuilder.a(skuDetails);
                                                            e_2 flowParams = plsbuilder.a();
                                                            // Launch the billing flow
                                                            billingClient.a(ctx, flowParams);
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
            e.printStackTrace();
            mListener.onFail("pay fail");
        }
    }

    private void handleGooglePurchase(j purchase){
        if (purchase.c() == 1) {
            if (!purchase.g()) {
                // Grant entitlement to the user.
                chargeByGoogle(purchase);
            }
        }
    }

    private void chargeByGoogle(final j purchase) {
        final String googleData = purchase.d();
        String data = purchase.b() + "|" + purchase.f() + "|" + googleData;
        serverApi.chargeBalance(data).a(new d_2<Void>(){
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mListener.onFail("pay error");
            }

            @Override
            public void onNext(Void resp) {
                g_2.a_2 asbuilder = g_2.c();
                asbuilder.a(purchase.d());
                g_2 asparams = asbuilder.a();
                h_2 listener = new h_2() {
                    @Override
                    public void onConsumeResponse(f_2 billingResult, String purchaseToken)
                    {
                        if (billingResult.b() == 0)
                        {
                            mListener.onSuccess();
                        }
                    }
                };
                billingClient.a(asparams, listener);
            }
        });
    }

    public void payWechat(String payInfo) {
        try {
            pendingPayment = this;
            JSONObject jsonObj = BaseHelper.string2JSON(payInfo, "&");
            if(jsonObj != null){
                paywxAppid = jsonObj.getString("appid");
                ShareUtils.a(ctx, jsonObj);
            }
            ToastUtils.show(ctx, "正在使用微信支付");
        }catch (Exception e){
            Toast.makeText(ctx, "无法唤起微信支付", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            mListener.onFail("捕获异常");
        }
    }

    public static String parseSignedData(String jsonStr )
    {
        String data = null;
        try{
            String contentplaintext = jsonStr.substring(0,jsonStr.indexOf("&sign="));
            JSONObject jsonObj = BaseHelper.string2JSON(jsonStr, "&");
            String signContent = jsonObj.getString("sign");
            signContent = signContent.replace("\"","");
            boolean bsign = Rsa.doCheck(contentplaintext, signContent,	PartnerConfig.RSA_SUNWATER_PUBLIC);
            if(bsign){
                data = jsonObj.getString("data");
                data = data.substring(1, data.length() -1); //去除首尾双引号
            }
        }catch(Exception Err){
            Err.printStackTrace();
        }
        return data;
    }
}
