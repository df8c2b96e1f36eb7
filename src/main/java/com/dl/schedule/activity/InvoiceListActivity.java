/*
 * Lists the user's submitted invoices and opens one on tap. initData sets up the adapter and the
 * item-click handler, then loads the first page. A pull-to-refresh gesture calls getInvoiceList
 * again. Each response either fills the adapter or switches the StatusLayout to its empty state.
 * getStatusLayout supplies that layout to StatusAction, which provides showEmpty and showComplete.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.InvoiceListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.InvoiceListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.api.GetInvoiceListApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.StatusLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import okhttp3.Call;

public class InvoiceListActivity extends BaseActivity implements StatusAction {

    private SmartRefreshLayout srlInvoice;
    private StatusLayout slInvoice;

    private RecyclerView rvInvoice;

    private InvoiceListAdapter invoiceListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void initView() {
        setTitle("开票记录");
        srlInvoice = findViewById(R.id.srl_invoice);
        slInvoice = findViewById(R.id.sl_invoice);
        rvInvoice = findViewById(R.id.rv_invoice);

        // A pull-down repeats the same full request; getInvoiceList's onEnd then stops the refresh
        // indicator.
        srlInvoice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getInvoiceList();
            }
        });
        getTitleBar().setLineVisible(true);
    }

    @Override
    protected void initData() {
        invoiceListAdapter = new InvoiceListAdapter();
        rvInvoice.setAdapter(invoiceListAdapter);
        rvInvoice.setLayoutManager(new LinearLayoutManager(this));
        // Looks up the tapped row in the adapter's current list and passes its id under the key
        // InvoiceDetailsActivity reads in init.
        invoiceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                Intent intent = new Intent(getActivityContext(), InvoiceDetailsActivity.class);
                intent.putExtra("invoice_id", invoiceListAdapter.getInvoiceListBeans().get(position).getInvoiceId());
                startActivity(intent);
            }
        });
        getInvoiceList();
    }

    private void getInvoiceList() {
        GetInvoiceListApi invoiceListApi = new GetInvoiceListApi();
        EasyHttp.get(this).api(invoiceListApi).request(new HttpCallback<BaseListResponse<InvoiceListBean>>(this) {
            @Override
            public void onSucceed(BaseListResponse<InvoiceListBean> result) {
                // A null or empty list shows the empty state and returns without touching the
                // adapter, so rows from an earlier load stay in place behind it.
                if (result.getData() == null || result.getData().size() == 0) {
                    showEmpty();
                    return;
                }
                showComplete();
                invoiceListAdapter.setInvoiceListBeans(result.getData());
            }

            @Override
            public void onFail(Exception e) {
                // A failed load also shows the empty state, so the user cannot tell an error from
                // having no invoices.
                super.onFail(e);
                showEmpty();
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                srlInvoice.finishRefresh();
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return slInvoice;
    }
}
