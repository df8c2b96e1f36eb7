/*
 * Runs the VIP purchase screen: it shows the stored profile and VIP status, loads the VIP packages
 * into a three-column grid, asks the server for an order for the selected package, and then hands
 * payment to Alipay, WeChat or Google Play billing. The isGoogle flag picks the path throughout.
 * On the Google path, store prices from BillingClientLifecycle are merged into the package beans,
 * and purchase updates flow through confirmOrder to the server before they are acknowledged.
 * Alipay and WeChat results come back as BusUtils events. The activity registers for those events
 * in onStart and unregisters in onDestroy. initData must create vipPackageAdapter before any click
 * handler set up in initView can safely run.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.MyApplication;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.VIPPackageAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.PayBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.bean.VIPPackageBean;
import com.dl.schedule.billing.BillingClientLifecycle;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.ConfirmOrderApi;
import com.dl.schedule.http.api.CreateOrderApi;
import com.dl.schedule.http.api.GetUserInfoApi;
import com.dl.schedule.http.api.GetVIPPackageListApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.WxRegisterHelper;
import com.dl.schedule.widget.PayChannelDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subscription screen that owns the selection state (held by the adapter), the agreement toggle
 * and, on the Google path, the observers on the billing LiveData.
 */
public class VIPSubscribeActivity extends BaseActivity {
    private TitleBar tbVip;
    private ConstraintLayout csLogin;
    private RoundedImageView rivPortrait;
    private TextView tvUserName, tvUserNo,tvVip;
    private RecyclerView rvVipPackage;
    private Button btnConfirm;
    private VIPPackageAdapter vipPackageAdapter;
    private TextView tvVipDate;
    /**
     * Chooses between the Google Play billing path and the Alipay/WeChat path in initData, the
     * click handlers, getVIPPackage, createOrder and payOrderWithGoogle.
     */
    private Boolean isGoogle = false;//是否是google
    /**
     * Taken from the application only when isGoogle is true and stays null otherwise, which is why
     * each use in this class checks it for null first.
     */
    private BillingClientLifecycle billingClientLifecycle;
    private TextView tvGoogleTips;
    private ImageView ivAgree;
    private TextView tvAgreement;
    /**
     * Created on the first service-status emission and then reused, so repeated emissions reopen
     * one dialog instead of stacking new ones.
     */
    private BasePopupView googleTipsView;
    //三种登录方式绑定状态
    private int isBindMobile = 0;
    /**
     * Cached copies of the stored binding flags, read with 0 as the fallback when a key has never
     * been written.
     */
    private int isBindEmail = 0;
    private int isBindWechat = 0;
    //当前登录方式
    private int currentLoginType = 1;
    /**
     * Agreement consent; it starts false, so the non-Google purchase flow is refused with a toast
     * until the user taps the radio icon.
     */
    private boolean agree = false;
@Override
protected int getLayoutId() {
    return R.layout.activity_vip_v2;
}


    @Override
    protected void init() {
        super.init();
        // The key names here, including "is_bind_wechart", must match the keys that getUserInfo
        // writes, or the stored values will not be found.
        isBindMobile = SPStaticUtils.getInt("is_bind_mobile",0);
        isBindEmail = SPStaticUtils.getInt("is_bind_email",0);
        isBindWechat = SPStaticUtils.getInt("is_bind_wechart",0);
        currentLoginType = SPStaticUtils.getInt("current_login_type",1);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        tbVip = findViewById(R.id.tb_vip);
        csLogin = findViewById(R.id.cs_login);
        rivPortrait = findViewById(R.id.riv_portrait);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserNo = findViewById(R.id.tv_user_no);
        rvVipPackage = findViewById(R.id.rv_vip_package);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvVipDate = findViewById(R.id.tv_vip_date);
        tvVip = findViewById(R.id.tv_vip);
        tvGoogleTips = findViewById(R.id.tv_google_tips);
        ivAgree = findViewById(R.id.iv_agree);
        tvAgreement = findViewById(R.id.tv_agreement);
        // Makes the status bar transparent with light icons and pads tbVip below it via
        // titleBar().
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar().titleBar(tbVip).init();
        tbVip.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is the real consent state; the two drawables only mirror it after each
                // toggle.
                agree = !agree;
                if (agree){
                    Glide.with(getActivityContext()).load(R.drawable.radiobutton_checked_ic).into(ivAgree);
                }else{
                    Glide.with(getActivityContext()).load(R.drawable.radiobutton_normal_ic).into(ivAgree);
                }
            }
        });
        // Only the bracketed agreement title carries the click span, and tapping it opens
        // WebViewActivity with the agreement page address and title passed as the "url" and
        // "title" extras.
        SpanUtils.with(tvAgreement).append("已阅读并同意").append("《会员服务协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url","https://docs.example/html/member_agreement.html");
                intent.putExtra("title","会员服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Calling super first keeps ClickableSpan's default link styling, and only the
                // colour is overridden.
                ds.setColor(Color.parseColor("#FF463FFE"));
            }
        }).create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the Google path the order is created at once for the selected package with
                // the fixed channel value 7; the agreement check and empty-list check below apply
                // only to the Alipay/WeChat path.
                if (isGoogle){
                    //创建订单
                    createOrder(vipPackageAdapter.getVipPackageBeans().get(vipPackageAdapter.getSelectPos()),7);
                }else{
                    if (agree){
                        // Guards the get(selectPos) call against a package list that was never
                        // loaded or came back empty.
                        if (vipPackageAdapter.getVipPackageBeans() != null && vipPackageAdapter.getVipPackageBeans().size() != 0){
                            // PayChannelDialog reports the channel the user picked, and that int
                            // is passed unchanged to createOrder as the order's pay_channel.
                            new XPopup.Builder(getActivityContext()).asCustom(new PayChannelDialog(getActivityContext(), new PayChannelDialog.OnPayClickListener() {
                                @Override
                                public void onPay(View view, int payChannel) {
                                    createOrder(vipPackageAdapter.getVipPackageBeans().get(vipPackageAdapter.getSelectPos()),payChannel);
                                }
                            })).show();
                        }
                    }else{
                        ToastUtils.getDefaultMaker().setMode("dark").show("请先阅读并同意相关协议");
                    }
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The billing object has to be assigned before getVIPPackage's response arrives, because
        // that response queries SKUs through it; adding it as a lifecycle observer lets it follow
        // this activity's lifecycle.
        if (isGoogle){
            billingClientLifecycle = ((MyApplication) getApplication()).getBillingClientLifecycle();
            getLifecycle().addObserver(billingClientLifecycle);
        }
        // The click handlers wired in initView dereference this adapter, so it must exist before
        // the user can tap anything.
        vipPackageAdapter = new VIPPackageAdapter();
        rvVipPackage.setLayoutManager(new GridLayoutManager(this, 3));
        rvVipPackage.setAdapter(vipPackageAdapter);
        vipPackageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // The tips text depends on the package's data_type. For 99 it shows the lifetime
                // message. For 3 it shows the monthly renewal message, and for 7 the yearly one,
                // each formatted with the store price. For example, a type 3 package priced
                // "$1.99" produces the monthly text with "$1.99" inserted. Any other type leaves
                // the previous text in place.
                vipPackageAdapter.setSelectPos(position);
                if (isGoogle) {
                    if (vipPackageAdapter.getVipPackageBeans().get(position).getData_type() == 99){
                        tvGoogleTips.setText("购买后可终身使用会员所有服务");
                    }else if (vipPackageAdapter.getVipPackageBeans().get(position).getData_type() == 3){
                        tvGoogleTips.setText(String.format("下次以%s续费，到期自动续费一个月，可随时取消",vipPackageAdapter.getVipPackageBeans().get(position).getGoogle_play_price()));
                    }else if (vipPackageAdapter.getVipPackageBeans().get(position).getData_type() == 7){
                        tvGoogleTips.setText(String.format("下次以%s续费，到期自动续费一年，可随时取消",vipPackageAdapter.getVipPackageBeans().get(position).getGoogle_play_price()));
                    }
                }
            }
        });
        // Loads packages after the adapter and its click listener exist, so the response can fill
        // the grid directly.
        getVIPPackage();

        if (billingClientLifecycle != null ){
            // Each purchase list the billing client emits is sent to confirmOrder, and observing
            // with this activity stops delivery once it is destroyed.
            billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
                @Override
                public void onChanged(List<Purchase> purchases) {
                    confirmOrder(purchases);
                }
            });
            // The emitted Boolean is not inspected, so every emission, whatever its value, shows
            // the service-unavailable notice.
            billingClientLifecycle.servicesStatus.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // If the dialog is already on screen, nothing is shown again; otherwise the
                    // existing dialog is reopened.
                    if (googleTipsView == null){
                        googleTipsView = new XPopup.Builder(VIPSubscribeActivity.this)
                                .autoDismiss(true)
                                .asConfirm("提示", "谷歌服务暂不可用，请稍候再试", "", "确认", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, null, true);
                        googleTipsView.show();
                    }else if (!googleTipsView.isShow()){
                        googleTipsView.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects any login or payment done elsewhere. The
        // placeholder shows only when isLogin is false and isVisitor is true or missing. With
        // isLogin false and isVisitor false, the stored profile is shown instead.
        if (!SPStaticUtils.getBoolean("isLogin") && SPStaticUtils.getBoolean("isVisitor",true)){
            tvUserName.setText("未登录");
            tvUserNo.setText("登录享受诸多特权");
        } else {
            tvUserName.setText(SPStaticUtils.getString("nick_name"));
            tvUserNo.setText(String.format("用户ID：%s", SPStaticUtils.getString("user_no")));
            Glide.with(getActivityContext()).load(SPStaticUtils.getString("avatar")).error(R.mipmap.ic_portrait_default).into(rivPortrait);
        }
        // Only a stored user_type of "VU" reveals the VIP badge and end date; any other value
        // hides both views.
        if (SPStaticUtils.getString("user_type").equals("VU")){
            tvVipDate.setVisibility(View.VISIBLE);
            tvVip.setVisibility(View.VISIBLE);
            tvVipDate.setText(String.format("%s VIP到期", SPStaticUtils.getString("vip_end_date")));
        }else{
            tvVipDate.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the WeChat payment result on the main thread under the "error_code" tag. The values
     * 0, -1 and -2 map to success, failure and cancel; any other value is ignored without a
     * message.
     */
    @BusUtils.Bus(tag = "error_code", threadMode = BusUtils.ThreadMode.MAIN)
    public void listenWXPayResult(Integer error){
        if (error == 0) {
            // On success, a worker thread waits 100 ms, then posts "get_userinfo" so subscribers
            // refresh the profile, shows the toast and closes the screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        BusUtils.post("get_userinfo");
                        com.hjq.toast.ToastUtils.show("支付成功");
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }else if (error == -1){
            com.hjq.toast.ToastUtils.show("支付失败");
        }else if (error == -2){
            com.hjq.toast.ToastUtils.show("取消支付");
        }
    }

    @BusUtils.Bus(tag = "pay_alipay", threadMode = BusUtils.ThreadMode.MAIN)
    public void listenaliPayResult(String payRes){
        // payRes is the resultStatus string that alipay() posts. Each listed code maps to its own
        // toast, and any unlisted code, including null-free unknown values, falls through to the
        // generic error toast.
        if (payRes.equals("9000")) {
            // Same success sequence as the WeChat handler, except the toast is shown before the
            // profile-refresh event is posted.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        com.hjq.toast.ToastUtils.show("支付成功");
                        BusUtils.post("get_userinfo");
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else if (payRes.equals("8000")){
            com.hjq.toast.ToastUtils.show("支付结果未知");
        }else if (payRes.equals("4000")){
            com.hjq.toast.ToastUtils.show("支付失败");
        }else if (payRes.equals("5000")){
            com.hjq.toast.ToastUtils.show("请勿重复提交订单");
        }else if (payRes.equals("6001")){
            com.hjq.toast.ToastUtils.show("取消支付");
        }else if (payRes.equals("6002")){
            com.hjq.toast.ToastUtils.show("网络连接错误");
        }else if (payRes.equals("6004")){
            com.hjq.toast.ToastUtils.show("支付结果未知");
        }else{
            com.hjq.toast.ToastUtils.show("其他错误");
        }
    }

    //请求vip套餐数据
    private void getVIPPackage() {
        // A null response or null data leaves the grid untouched; failures go to HttpCallback's
        // default handling.
        EasyHttp.get(this).api(new GetVIPPackageListApi()).request(new HttpCallback<BaseResponse<List<VIPPackageBean>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<VIPPackageBean>> result) {
                if (result != null && result.getData() != null) {
                    // Package ids are split by type: data_type 99 goes to the in-app query and
                    // every other type to the subscription query, so both kinds of store details
                    // land in skusWithSkuDetails.
                    if (isGoogle){
                        List<String> strings = new ArrayList<>();
                        List<String> inappStrings = new ArrayList<>();
                        // An empty package list returns before any store query, so the grid stays
                        // empty.
                        if (result.getData().size() == 0){
                            return;
                        }
                        for (VIPPackageBean bean : result.getData()) {
                            if (bean.getData_type() == 99){
                                inappStrings.add(bean.getGoogle_play_package_name());
                            }else{
                                strings.add(bean.getGoogle_play_package_name());
                            }
                        }
                        if (billingClientLifecycle != null){
                            billingClientLifecycle.querySkuDetails(strings);
                            billingClientLifecycle.queryInAppSkuDetails(inappStrings);
                            // On the Google path the grid is filled only when store details
                            // arrive, and it is refilled on each update of the map. Beans with no
                            // matching SkuDetails keep whatever google_play_price they already
                            // had.
                            billingClientLifecycle.skusWithSkuDetails.observe(VIPSubscribeActivity.this, new Observer<Map<String, SkuDetails>>() {
                                @Override
                                public void onChanged(Map<String, SkuDetails> stringSkuDetailsMap) {
                                    for (VIPPackageBean bean : result.getData()) {
                                        if (stringSkuDetailsMap.containsKey(bean.getGoogle_play_package_name())){
                                            SkuDetails skuDetails = stringSkuDetailsMap.get(bean.getGoogle_play_package_name());
                                            if (skuDetails != null){
                                                bean.setGoogle_play_price(skuDetails.getPrice());
                                            }
                                        }
                                    }
                                    vipPackageAdapter.setVipPackageBeans(result.getData());
                                    if (isGoogle){
                                        tvGoogleTips.setVisibility(View.VISIBLE);
                                        // The default tips use the first package's price with the
                                        // monthly wording, before any item click has run the
                                        // per-type text selection.
                                        tvGoogleTips.setText(String.format("下次以%s续费，到期自动续费一个月，可随时取消",vipPackageAdapter.getVipPackageBeans().get(0).getGoogle_play_price()));
                                    }
                                }
                            });
                        }
                    }else{
                        // Without store prices, the list is shown as received. With three or more
                        // packages the grid scrolls toward the second item, position 1.
                        vipPackageAdapter.setVipPackageBeans(result.getData());
                        if (result.getData().size() >= 3){
                            rvVipPackage.smoothScrollToPosition(1);
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    //创建订单，返回支付参数
    private void createOrder(VIPPackageBean vipPackageBean, int payType) {
        // Builds the order from the selected bean: salesPrice as amount, the chosen channel,
        // productId, productTitle as subject, and the device's IPv4 address as customer_ip.
        EasyHttp.post(this).api(new CreateOrderApi().setAmount(vipPackageBean.getSalesPrice()).setPay_channel(payType).setProduct_id(vipPackageBean.getProductId()).setSubject(vipPackageBean.getProductTitle()).setCustomer_ip(NetworkUtils.getIPAddress(true))).request(new HttpCallback<BaseResponse<PayBean>>(this) {
            @Override
            public void onSucceed(BaseResponse<PayBean> result) {
                // The selection is read again when the response arrives, so the Google purchase
                // uses whatever package is selected at that moment. Otherwise a non-empty Alipay
                // parameter string wins over WeChat parameters, and if neither is present nothing
                // happens.
                if (result.getData() != null) {
                    if (isGoogle){
                        payOrderWithGoogle(result.getData().getOrderNo(),vipPackageAdapter.getVipPackageBeans().get(vipPackageAdapter.getSelectPos()).getGoogle_play_package_name());
                    }else{
                        if (!StringUtils.isEmpty(result.getData().getAliAppPayParam())){
                            alipay(result.getData().getAliAppPayParam());
                        }else if(result.getData().getWxAppPayParam() != null){
                                if (!LoginActivity.isWeixinAvilible(getActivityContext())) {
                                    com.hjq.toast.ToastUtils.show("未安装微信，请安装后再试！");
                                } else {
                                    WxPay(result.getData().getWxAppPayParam());
                                }
                        }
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
     * PayTask.payV2 blocks until the Alipay flow finishes, so it runs on its own thread. Its
     * resultStatus is then posted under "pay_alipay" for listenaliPayResult to handle on the main
     * thread.
     */
    private void alipay(String aliAppPayParam) {
        String orderInfo = aliAppPayParam;
        final String orderInfo1 = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPSubscribeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo1, true);
                BusUtils.post("pay_alipay", result.get("resultStatus"));
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies each server-signed field one-to-one into a PayReq and sends it through the IWXAPI
     * held by WxRegisterHelper; listenWXPayResult handles the "error_code" result.
     */
    private void WxPay(PayBean.WxAppPayParam wxAppPayParam) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq payReq = new PayReq();
                PayBean.WxAppPayParam payData;
                payData = wxAppPayParam;
                payReq.appId = payData.getAppid();
                payReq.partnerId = payData.getPartnerid();
                payReq.prepayId = payData.getPrepayid();
                payReq.packageValue = payData.getPackageX();
                payReq.nonceStr = payData.getNoncestr();
                payReq.timeStamp = payData.getTimestamp();
                payReq.sign = payData.getSign();
                WxRegisterHelper.getInstance(VIPSubscribeActivity.this).getIwxapi().sendReq(payReq);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //支付
    private void payOrderWithGoogle(String orderNo, String googlePlayPackageName) {
        // The store product id is looked up in the cached SKU map. If the details are not there,
        // for example because the store query has not answered yet, the user gets a toast and no
        // billing flow starts.
        if (isGoogle){
            SkuDetails skuDetails = null;
            if (billingClientLifecycle != null && billingClientLifecycle.skusWithSkuDetails.getValue() != null){
                skuDetails = billingClientLifecycle.skusWithSkuDetails.getValue().get(googlePlayPackageName);
            }
            if (skuDetails == null){
                Log.e("Billing", "Could not find SkuDetails to make purchase.");
                com.hjq.toast.ToastUtils.show("谷歌服务暂不可用，请稍候再试");
                return;
            }
            // Puts the server order number into the purchase as its account id, alongside the
            // SkuDetails that decide what is bought.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(orderNo).setSkuDetails(skuDetails).build();
            if (billingClientLifecycle != null) {
                billingClientLifecycle.launchBillingFlow(this, flowParams);
            }
        }
    }


    /**
     * Purchases not yet acknowledged are confirmed with the server first and acknowledged only
     * after it reports success. A server failure leaves the purchase unacknowledged, and the empty
     * onFail shows nothing. Purchases already acknowledged are just passed to handlePurchase.
     */
    public void confirmOrder(List<Purchase> purchases) {
        if (purchases == null || purchases.size() == 0){
            return;
        }
        for (Purchase purchase : purchases) {
            if (!purchase.isAcknowledged()) {
                String jsonStr = purchase.getOriginalJson();
                // Gson fills the ConfirmOrderApi fields by name from the purchase's original JSON,
                // so the request carries the store's own purchase data.
                ConfirmOrderApi confirmOrderApi = GsonUtils.fromJson(jsonStr, ConfirmOrderApi.class);
                EasyHttp.post(this).api(confirmOrderApi).request(new OnHttpListener<BaseResponse<Object>>() {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        if (result.getSuccess()) {
                            if (billingClientLifecycle != null){
                                billingClientLifecycle.handlePurchase(purchase);
                                // Acknowledgement comes only after the server has confirmed the
                                // order; then the profile-refresh event, toast and finish follow,
                                // just as in the other payment paths.
                                billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
                                BusUtils.post("get_userinfo");
                                com.hjq.toast.ToastUtils.show("支付成功");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
            }else{
                if (billingClientLifecycle != null){
                    billingClientLifecycle.handlePurchase(purchase);
                }
            }
        }
    }


    //获取用户信息
    private void getUserInfo() {
        if (SPStaticUtils.contains("token")) {
            EasyHttp.get(this).api(new GetUserInfoApi()).request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                @Override
                public void onSucceed(BaseResponse<UserInfoBean> result) {
                    if (result.getData() != null) {
                        SPStaticUtils.put("user_id", result.getData().getUserId());
                        SPStaticUtils.put("user_no", result.getData().getUserNo());
                        SPStaticUtils.put("nick_name", result.getData().getNickName());
                        SPStaticUtils.put("mobile", result.getData().getMobile());
                        SPStaticUtils.put("email", result.getData().getEmail());
                        SPStaticUtils.put("user_type", result.getData().getUserType());
                        SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                        SPStaticUtils.put("total_days", result.getData().getTotalDays().intValue());
                        SPStaticUtils.put("avatar", result.getData().getAvatar());
                        SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                        SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays().intValue());
                        SPStaticUtils.put("is_bind_mobile",result.getData().getIs_bind_mobile());
                        SPStaticUtils.put("is_bind_email",result.getData().getIs_bind_email());
                        SPStaticUtils.put("is_bind_wechart",result.getData().getIs_bind_wechart());
                        SPStaticUtils.put("account",result.getData().getAccount());
                        SPStaticUtils.put("is_bind_account_pwd",result.getData().getIs_bind_account_pwd());
                        SPStaticUtils.put("current_login_type",result.getData().getCurrent_login_type());
                        tvUserName.setText(SPStaticUtils.getString("nick_name"));
                        tvUserNo.setText(String.format("用户ID：%s", SPStaticUtils.getString("user_no")));
                        Glide.with(getActivityContext()).load(SPStaticUtils.getString("avatar")).error(R.mipmap.ic_portrait_default).into(rivPortrait);
                        isBindMobile = SPStaticUtils.getInt("is_bind_mobile",0);
                        isBindWechat = SPStaticUtils.getInt("is_bind_wechart",0);
                        isBindEmail = SPStaticUtils.getInt("is_bind_email",0);
                        currentLoginType = SPStaticUtils.getInt("current_login_type",1);
                        if (result.getData().getUserType().equals("VU")){
                            tvVip.setVisibility(View.VISIBLE);
                            tvVipDate.setVisibility(View.VISIBLE);
                            tvVipDate.setText(String.format("%s到期", result.getData().getVipEndDate()));
                        }else{
                            tvVip.setVisibility(View.GONE);
                            tvVipDate.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering only in onDestroy keeps the payment listeners
        // active while the screen is stopped, for example while an external payment app is in
        // front.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
