/*
 * Shows the user's orders from the server in a pull-to-refresh list, and lets the user start an
 * invoice request for the orders they have ticked. getOrder runs once from initData and again on
 * each pull. Its callback switches the status layout between empty and content, and finishes the
 * refresh when the call ends. The title bar's right icon opens an attached menu: the first entry
 * gathers the selected orders through getInvoiceOrder and hands them to the apply screen, and the
 * second opens the invoice list. Selection state lives in the beans held by the adapter, so the
 * invoice list reflects the rows from the last successful load.
 */
package com.dl.schedule.activity;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.OrderListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.InvoiceOrderListBean;
import com.dl.schedule.bean.OrderListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.api.GetOrderListApi;
import com.dl.schedule.widget.StatusLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyOrderListActivity extends BaseActivity implements StatusAction {

    private SmartRefreshLayout srlOrder;
    private StatusLayout slOrder;
    private RecyclerView rvOrder;
    private OrderListAdapter orderListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        setTitle("我的订单");
        srlOrder = findViewById(R.id.srl_order);
        slOrder = findViewById(R.id.sl_order);
        rvOrder = findViewById(R.id.rv_order);
        // A pull on the refresh layout re-runs the same request as the first load; the new result
        // replaces the adapter's data rather than adding to it.
        srlOrder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getOrder();
            }
        });
        getTitleBar().setLineVisible(true);
        //发票申请
        getTitleBar().setRightIcon(R.mipmap.ic_options_horizontal);
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getActivityContext())
                        .hasShadowBg(false)
                        .atView(getTitleBar().getRightView())
                        .asAttachList(new String[]{"申请开票", "发票记录"},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        if (position == 0) {
                                            // An empty list means no row was ticked, so the user
                                            // gets a toast and no screen is opened.
                                            if (getInvoiceOrder().size() != 0) {
                                                // The list is posted as a sticky event before the
                                                // apply screen starts, so that screen can still
                                                // receive it when it subscribes after the post.
                                                BusUtils.postSticky("invoice_order_list", getInvoiceOrder());
                                                ActivityUtils.startActivity(InvoiceApplyActivity.class);
                                            } else {
                                                ToastUtils.show("请选择需要开票的订单");
                                            }
                                        } else {
                                            ActivityUtils.startActivity(InvoiceListActivity.class);
                                        }
                                    }
                                })
                        .show();
            }
        });
    }

    @Override
    protected void initData() {
        orderListAdapter = new OrderListAdapter();
        rvOrder.setAdapter(orderListAdapter);
        // The adapter is created before getOrder runs, because the success callback writes the
        // result straight into orderListAdapter.
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        getOrder();
    }

    private void getOrder() {
        EasyHttp.get(this)
                .api(new GetOrderListApi())
                .request(new HttpCallback<BaseListResponse<OrderListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<OrderListBean> result) {
                        // Null data and an empty list are treated the same and both show the empty
                        // state; the adapter is only given data when at least one order came back.
                        if (result.getData() == null || result.getData().size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                            orderListAdapter.setOrderListBeans(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request also ends on the empty state, so no error page is
                        // shown.
                        showEmpty();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd runs after both success and failure, so the refresh indicator
                        // stops whichever way the request ended.
                        srlOrder.finishRefresh();
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return slOrder;
    }

    /**
     * Builds a new list holding the order id and amount of each selected row, in adapter order.
     * For example, with three orders where only the second is ticked, the result has one entry for
     * that order. With no loaded beans it returns an empty list.
     */
    public List<InvoiceOrderListBean> getInvoiceOrder() {
        List<InvoiceOrderListBean> invoiceOrderList = new ArrayList<>();
        if (orderListAdapter.getOrderListBeans() != null && orderListAdapter.getOrderListBeans().size() != 0) {
            for (OrderListBean bean : orderListAdapter.getOrderListBeans()) {
                if (bean.isSelect()) {
                    invoiceOrderList.add(new InvoiceOrderListBean(bean.getOrderId(), bean.getAmount()));
                }
            }
        }
        return invoiceOrderList;
    }
}
