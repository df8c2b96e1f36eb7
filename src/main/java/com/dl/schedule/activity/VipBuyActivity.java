/*
 * Sells VIP packages. It loads the package list into a selectable list, and the commit button
 * opens a pay channel dialog; the chosen channel and the selected package go to createOrder. The
 * server's order reply carries either an Alipay order string or WeChat pay parameters, and alipay
 * or WxPay starts the matching SDK on a background thread. Results come back through BusUtils, on
 * "pay_alipay" from the Alipay thread and on "wxpay_result" for WeChat. Each listener shows a
 * toast and, on success, posts "get_userinfo"; the bus registration in onStart is what lets them
 * receive.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.VIPPackageAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.PayBean;
import com.dl.schedule.bean.VIPPackageBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateOrderApi;
import com.dl.schedule.http.api.GetVIPPackageListApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.WxRegisterHelper;
import com.dl.schedule.widget.PayChannelDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.Map;

public class VipBuyActivity extends BaseActivity {
    private RecyclerView rvVipPackage;
    private Button btnCommit;
    private ImageView imageView2;
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Created in initData and holds both the package list and the selected index.
     */
    private VIPPackageAdapter vipPackageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vipbuy;
    }

    @Override
    protected void initView() {
        hideTitleBar();
        rvVipPackage = findViewById(R.id.rv_vip_package);
        btnCommit = findViewById(R.id.btn_commit);
        imageView2 = findViewById(R.id.imageView2);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog is shown until the package list has loaded with at least one entry.
                if (vipPackageAdapter.getVipPackageBeans() == null || vipPackageAdapter.getVipPackageBeans().size() == 0) {
                    return;
                }
                new XPopup.Builder(getActivityContext())
                        .asCustom(new PayChannelDialog(getActivityContext(), new PayChannelDialog.OnPayClickListener() {
                            @Override
                            public void onPay(View view, int payChannel) {

                                // The selected index is read when a channel is picked, not when
                                // the button was pressed. payChannel is passed to the server
                                // unchanged.
                                createOrder(vipPackageAdapter.getVipPackageBeans().get(vipPackageAdapter.getSelectPos()), payChannel);
                            }
                        }))
                        .show();

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        vipPackageAdapter = new VIPPackageAdapter();
        rvVipPackage.setAdapter(vipPackageAdapter);
        rvVipPackage.setLayoutManager(new LinearLayoutManager(this));
        vipPackageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // The selection is tracked inside the adapter. createOrder reads it back through
                // getSelectPos.
                vipPackageAdapter.setSelectPos(position);
            }
        });
        // Loads the packages; until the reply arrives with data, the commit button does nothing.
        getVIPPackage();
    }

    /**
     * 监听微信支付结果
     */
    @BusUtils.Bus(tag = "wxpay_result")
    public void listenWXPayResult(Integer errorCode) {
        // errorCode is unboxed here, so a non-null value is required. 0 means success, -1 failure
        // and -2 cancel; any other code shows nothing.
        if (errorCode == 0) {
            // On success a new thread waits 100 ms, then posts "get_userinfo" so the user info is
            // fetched again, and shows the success toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        BusUtils.post("get_userinfo");
                        ToastUtils.show("支付成功");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else if (errorCode == -1) {
            ToastUtils.show("支付失败");
        } else if (errorCode == -2) {
            ToastUtils.show("取消支付");
        }
    }

    /**
     * 监听支付宝支付结果
     */
    @BusUtils.Bus(tag = "pay_alipay")
    public void listenaliPayResult(String result) {
        // result is the resultStatus string posted by alipay, and each listed status maps to its
        // own toast. 8000 and 6004 share the "result unknown" message, and any other status falls
        // to the generic error toast.
        if (result.equals("9000")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        ToastUtils.show("支付成功");
                        BusUtils.post("get_userinfo");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else if (result.equals("8000")) {
            ToastUtils.show("支付结果未知");
        } else if (result.equals("4000")) {
            ToastUtils.show("支付失败");
        } else if (result.equals("5000")) {
            ToastUtils.show("请勿重复提交订单");
        } else if (result.equals("6001")) {
            ToastUtils.show("取消支付");
        } else if (result.equals("6002")) {
            ToastUtils.show("网络连接错误");
        } else if (result.equals("6004")) {
            ToastUtils.show("支付结果未知");
        } else {
            ToastUtils.show("其他错误");
        }
    }

    private void getVIPPackage() {
        // Replaces the adapter's list only when the reply and its data are non-null; otherwise the
        // list stays as it was.
        EasyHttp.get(this)
                .api(new GetVIPPackageListApi())
                .request(new HttpCallback<BaseResponse<List<VIPPackageBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<VIPPackageBean>> result) {
                        if (result != null && result.getData() != null) {
                            vipPackageAdapter.setVipPackageBeans(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    private void createOrder(VIPPackageBean bean, int payChannel) {
        // The order request carries the package's sales price, product id and title, the chosen
        // channel, and the device's IPv4 address from NetworkUtils.
        EasyHttp.post(this)
                .api(new CreateOrderApi()
                        .setAmount(bean.getSalesPrice())
                        .setPay_channel(payChannel)
                        .setProduct_id(bean.getProductId())
                        .setSubject(bean.getProductTitle())
                        .setCustomer_ip(NetworkUtils.getIPAddress(true)))
                .request(new HttpCallback<BaseResponse<PayBean>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<PayBean> result) {

                        if (result.getData() != null) {
                            // A non-empty Alipay string takes precedence. The WeChat parameters
                            // are used only when it is empty, and a reply with neither does
                            // nothing.
                            if (!StringUtils.isEmpty(result.getData().getAliAppPayParam())) {
                                alipay(result.getData().getAliAppPayParam());
                            } else if (result.getData().getWxAppPayParam() != null) {
                                WxPay(result.getData().getWxAppPayParam());
                            }
                        }


                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void alipay(String orderInfo) {
        {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow finishes, so it runs on this separate
                    // thread; the true argument asks the SDK to show its loading view.
                    PayTask alipay = new PayTask(VipBuyActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // Only the resultStatus entry is forwarded, to listenaliPayResult through the
                    // "pay_alipay" tag.
                    BusUtils.post("pay_alipay", result.get("resultStatus"));

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }


    }

    /**
     * 微信支付
     */
    private void WxPay(PayBean.WxAppPayParam payData) {

        {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each field is copied one-to-one from the server's parameters. sendReq hands
                    // the request to WeChat and does not return the outcome; listenWXPayResult
                    // handles results posted on "wxpay_result".
                    PayReq request = new PayReq();
                    request.appId = payData.getAppid();
                    request.partnerId = payData.getPartnerid();
                    request.prepayId = payData.getPrepayid();
                    request.packageValue = payData.getPackageX();
                    request.nonceStr = payData.getNoncestr();
                    request.timeStamp = payData.getTimestamp();
                    request.sign = payData.getSign();
                    // The IWXAPI comes from WxRegisterHelper's shared instance rather than being
                    // created here.
                    IWXAPI iwxapi = WxRegisterHelper.getInstance(VipBuyActivity.this).getIwxapi();
                    iwxapi.sendReq(request);

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册消息总线
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册消息总线
        BusUtils.removeSticky("sound_change");
        // Unregistering ends delivery of the payment results to this screen.
        BusUtils.unregister(this);
    }
}
