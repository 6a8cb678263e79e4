/*
 * Shows a payment picker for one order and returns the outcome to the calling activity. onCreate
 * binds the views, then reads the launch extras: it sets the orientation, fills the product labels
 * and the shared payparams map from the paydata JSON, resizes the panel in landscape, and lists
 * the allowed channels in PayAdapter. Row taps store the chosen channel name in payname, and
 * onPayClick starts the WeChat or Alipay flow. Each flow saves the order locally, posts payparams
 * to the pay server, hands the reply to the channel SDK, and finishes with a "status" and
 * "paychannel" result.
 */
package com.sg.welrevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sg.landelor.pay.AlipayTools;
import com.sg.landelor.pay.PayResult;
import com.sg.welrevio.R;
import com.sg.welrevio.ShareUtils;
import com.sg.welrevio.adapter.PayAdapter;
import com.sg.welrevio.net.HttpClientUtil;
import com.sg.welrevio.util.Constants;
import com.sg.wechat.Listener.WechatPayLisener;
import com.sg.wechat.WechatSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements PayAdapter.OnClickItemListener {
    /**
     * Log tag.
     */
    private static final String TAG = "PayActivity++++";
    /**
     * Message code that mHandler treats as an Alipay result; other codes are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RecyclerView mRecyPay;
    private PayAdapter payAdapter;
    private List<Integer> imageList = new ArrayList<>();
    private List<String> paynameList = new ArrayList<>();
    /**
     * Base URL of the pay server; "/gwcreateorder" is appended for each order request.
     */
    private String payserverpath;
    /**
     * Display name of the selected channel, compared in onPayClick; initAdapter sets it to the
     * first listed channel.
     */
    private String payname;
    /**
     * Order fields sent as the request body; initOrder fills them and each pay flow adds its
     * channel fields.
     */
    private Map<String, String> payparams = new HashMap<>();
    private Button btnPrice;
    private Button btnPay;
    private TextView mTvProductName;
    private ShareUtils shareUtils;
    private RelativeLayout relativePay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Views must be bound first, because initIntent writes to the labels and the list.
        initview();
        initIntent();




    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no extra, both channels are offered.
        int extensionIAP = intent.getIntExtra("extensionIAP", Constants.ALIPAY_AND_WECHAT);
        int orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        payserverpath = intent.getStringExtra("payserverpath");
        String paydata = intent.getStringExtra("paydata");
        setRequestedOrientation(orientation);
        // The labels must be filled before the list is built; initpaydata only writes views and
        // payparams.
        initpaydata(paydata);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            adjustPayUISize();
            //修改自己的支付界面大小
        }
        initAdapter(extensionIAP);

    }

    /**
     * Reads the order JSON into the labels and payparams. On a parse error nothing is filled and
     * payparams stays empty.
     */
    private void initpaydata(String paydata) {
        try {
            JSONObject jsonObject = new JSONObject(paydata);
            Log.i(TAG, "initpaydata: " + paydata);
            int price = jsonObject.optInt("price");
            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("productName");
            String orderID = jsonObject.optString("orderid");
            mTvProductName.setText(productName);
            // price is in hundredths, so 1990 shows as the currency sign followed by 19.9, and 100
            // as 1.0.
            btnPrice.setText("\uffe5" + (price / 100.0));
            initOrder(orderID, productId, productName, price, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Seeds payparams with the order fields; Price is sent as the raw integer string, for example
     * "1990".
     */
    private void initOrder(String orderID, String pID, String pName, int price, String notify_url) {
        payparams.put("OrderID", orderID);
        payparams.put("ProductID", pID);
        payparams.put("ProductName", pName);
        payparams.put("Price", "" + price);
        payparams.put("trade_type", "APP");
        payparams.put("spbill_create_ip", "127.0.0.1");
        String random_str = UUID.randomUUID().toString().replace("-", "");
        // A UUID without hyphens has 32 hex characters, so the nonce is its first 10.
        payparams.put("nonce_str", random_str.substring(0, 10));
    }


    /**
     * Fills imageList and paynameList in the same order, because the adapter pairs them by index.
     * payname is set to the first entry, which is the row the adapter shows checked at start, so a
     * tap on pay without choosing a row uses the checked channel.
     */
    private void initAdapter(int extensionIAP) {
        imageList.clear();
        paynameList.clear();
        if (extensionIAP == Constants.WECHAT_PAY) {
            imageList.add(R.drawable.wechat);
            paynameList.add(getString(R.string.wechat_name));
            payname = getString(R.string.wechat_name);
        } else if (extensionIAP == Constants.ALIPAY_PAY) {
            imageList.add(R.drawable.alipay);
            paynameList.add(getString(R.string.alipay_name));
            payname = getString(R.string.alipay_name);
        } else {
            imageList.add(R.drawable.alipay);
            imageList.add(R.drawable.wechat);
            paynameList.add(getString(R.string.alipay_name));
            paynameList.add(getString(R.string.wechat_name));
            payname = getString(R.string.alipay_name);
        }
        // PayAdapter keeps references to these two lists, so they are cleared and refilled rather
        // than replaced.
        mRecyPay.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new PayAdapter(this, imageList, paynameList);
        mRecyPay.setAdapter(payAdapter);
        payAdapter.setOnClickItemListener(this);
        payAdapter.notifyDataSetChanged();
    }

    private void initview() {
        shareUtils = new ShareUtils(this);
        relativePay = findViewById(R.id.rel_layout_pay);
        mTvProductName = findViewById(R.id.tv_product_name);
        mRecyPay = findViewById(R.id.recy_pay);
        btnPrice = findViewById(R.id.btn_price);
        btnPay = findViewById(R.id.btn_goto_pay);
    }


    /**
     * Sizes the panel to two thirds of the screen and offsets it by its margins. The cast needs a
     * FrameLayout parent. Example with a 1920x1080 display: width 1280, height 720, top and bottom
     * margins each grow by 120, and left and right margins each grow by 320.
     */
    private void adjustPayUISize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relativePay.getLayoutParams();
        Point sz = new Point();
        getWindowManager().getDefaultDisplay().getSize(sz);
        params.height = (sz.y * 2) / 3;
        params.width = (sz.x * 2) / 3;
        params.topMargin += (sz.y - params.height) / 3;
        params.leftMargin += (sz.x - params.width) / 2;
        params.bottomMargin += (sz.y - params.height) / 3;
        params.rightMargin += (sz.x - params.width) / 2;
        relativePay.setLayoutParams(params);
    }



    @Override
    public void OnItemClick(int position, String pay_name) {
        payname = pay_name;

    }

    /**
     * payChannel must be set before saveOrder, which reads it.
     */
    private void doalipay() {
        payparams.put("payChannel", "Alipay");
        saveOrder();
        HttpClientUtil.post(payserverpath + "/gwcreateorder", payparams, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                //json为返回的数据 签名等数据
                Log.i(TAG, "onSuccess: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    //Code 为 200 时开始支付
                    if (jsonObject.optInt("Code") == 200) {
                        // The SDK reports back through mHandler, which sets the result and
                        // finishes.
                        AlipayTools.getInstance().startAlipay(PayActivity.this, mHandler, jsonObject.optString("Sign"));
                    } else {
                        onError(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(json);
                }
            }

            @Override
            public void onError(String errorMsg) {
                //网络请求出错或订单创建失败
                Log.i(TAG, "onError: " + errorMsg);
                Intent intent = new Intent();
                intent.putExtra("status", "fail");
                intent.putExtra("paychannel", "Alipay");
                PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
                PayActivity.this.finish();
            }
        });
    }

    /**
     * Saves the order id and channel under Constants.ORDERMESSAGE before the network call. A null
     * payChannel would throw here, so both pay flows set it first.
     */
    private void saveOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moneyid", payparams.get("OrderID"));
            JSONObject paydata = new JSONObject();
            if (payparams.get("payChannel").equals("WeChat")) {
                paydata.put("appid", WechatSDK.wx_appid);
            }
            paydata.put("paychannel", payparams.get("payChannel"));
            jsonObject.put("paydata", paydata);
            shareUtils.save(Constants.ORDERMESSAGE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dowxpay() {
        payparams.put("payChannel", "WeChat");
        // The app id goes into the request body as well as into the saved order.
        payparams.put("appid", WechatSDK.wx_appid);
        saveOrder();
        HttpClientUtil.post(payserverpath + "/gwcreateorder", payparams, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                //json为返回的数据 签名等数据
                Log.i(TAG, "onSuccess: " + json);
                // The WeChat SDK call is posted to the UI thread. The reply is passed whole, with
                // no Code check as in the Alipay flow.
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WechatSDK.startWechatPay(PayActivity.this, json, new WechatPayLisener() {
                            @Override
                            public void onSuccess(int code, String s) {
                                Log.i(TAG, "onSuccess:+++++ " + s);
                                Intent intent = new Intent();
                                intent.putExtra("status", "success");
                                intent.putExtra("paychannel", "WeChat");
                                PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
                                PayActivity.this.finish();
                            }

                            @Override
                            public void onError(int code, String s) {
                                Intent intent = new Intent();
                                intent.putExtra("status", "fail");
                                intent.putExtra("paychannel", "WeChat");
                                PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
                                PayActivity.this.finish();
                                Log.i(TAG, "onError:++++code+ " + code + "-----------" + s);
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(String errorMsg) {
                //网络请求出错
                Log.i(TAG, "onError: " + errorMsg);
                Intent intent = new Intent();
                intent.putExtra("status", "fail");
                intent.putExtra("paychannel", "WeChat");
                PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
                PayActivity.this.finish();
            }
        });
    }

    /**
     * Entry point for the pay button; it chooses the flow by comparing the stored display name
     * with the two channel name strings.
     */
    public void onPayClick(View view) {
        if (payname.equals(getText(R.string.wechat_name))) {
            dowxpay();
        }
        if (payname.equals(getText(R.string.alipay_name))) {
            doalipay();
        }
    }

    /**
     * Created during construction, so it uses the looper of the thread that builds the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Reuses the launching intent, so the result also carries the original extras
                    // such as paydata.
                    Intent intent = getIntent();
                    intent.putExtra("paychannel", "Alipay");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intent.putExtra("status", "success");
                    } else {
                        intent.putExtra("status", "fail");
                    }
                    PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
                    PayActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * setResult must run before super finishes the activity, or the result is not delivered.
     * paychannel here is the display name, not "Alipay" or "WeChat".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("status", "fail");
        intent.putExtra("paychannel", payname);
        PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exit button: same fail result as the back key, then closes.
     */
    public void onExitClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("status", "fail");
        intent.putExtra("paychannel", payname);
        PayActivity.this.setResult(Constants.PAY_REQUESTCODE, intent);
        PayActivity.this.finish();
    }
}
