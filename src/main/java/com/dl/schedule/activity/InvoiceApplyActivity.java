/*
 * Collects invoice details for a set of orders and submits them as one invoice request. The orders
 * arrive through the sticky bus event "invoice_order_list" and are handled by getInvoiceOrder,
 * which stores the list and totals their amounts. The user fills in the form, and the Submit entry
 * on the title bar calls invoiceApply. That method checks the three required fields, copies every
 * field into the shared invoiceApplyApi, and posts it. On success it opens the invoice list and
 * closes this screen.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.InvoiceOrderListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.InvoiceApplyApi;
import com.dl.schedule.widget.RegexEditText;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class InvoiceApplyActivity extends BaseActivity {

    private RegexEditText edTitle;
    private RegexEditText edRegisterNo;
    private RegexEditText edRegisterAddress;
    private RegexEditText edPhone;
    private RegexEditText edBank;
    private RegexEditText edBankAccount;
    private RegexEditText edRemark;
    private RegexEditText edEmail;
    private TextView textView;
    private SettingBar sbTitle, sbRegisterNo, sbEmail;

    /**
     * Reused for every submit attempt: each call overwrites all of its fields before posting, so
     * nothing from an earlier attempt carries over.
     */
    private InvoiceApplyApi invoiceApplyApi = new InvoiceApplyApi();

    /**
     * Both values are filled only by getInvoiceOrder; if no bus event has arrived, the request
     * carries a null list and an amount of 0.
     */
    List<InvoiceOrderListBean> orderListBeanList;
    private float invoice_amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_apply;
    }

    @Override
    protected void initView() {
        setTitle("申请开票");
        edTitle = findViewById(R.id.ed_title);
        edRegisterNo = findViewById(R.id.ed_register_no);
        edRegisterAddress = findViewById(R.id.ed_register_address);
        edPhone = findViewById(R.id.ed_phone);
        edBank = findViewById(R.id.ed_bank);
        edBankAccount = findViewById(R.id.ed_bank_account);
        edRemark = findViewById(R.id.ed_remark);
        edEmail = findViewById(R.id.ed_email);
        textView = findViewById(R.id.textView);
        sbTitle = findViewById(R.id.sb_title);
        sbRegisterNo = findViewById(R.id.sb_register_no);
        sbEmail = findViewById(R.id.sb_email);

        getTitleBar().setRightTitle("提交");
        getTitleBar().setRightIconGravity(3);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceApply();
            }
        });

        // setForegroundColor applies to the most recent append, so only the asterisk turns red,
        // marking the field as required; the same pattern repeats for the tax number and email
        // rows.
        SpanUtils.with(sbTitle.getLeftView())
                .append("发票抬头").append("*")
                .setForegroundColor(Color.parseColor("#ff0000"))
                .create();
        SpanUtils.with(sbRegisterNo.getLeftView())
                .append("公司税号").append("*")
                .setForegroundColor(Color.parseColor("#ff0000"))
                .create();
        SpanUtils.with(sbEmail.getLeftView())
                .append("邮箱地址").append("*")
                .setForegroundColor(Color.parseColor("#ff0000"))
                .create();

    }

    @Override
    protected void initData() {

    }

    /**
     * Checks the required fields in the order title, tax number, email; the first empty one shows
     * its own toast and stops the submit. Optional fields such as address, bank or remark are sent
     * as empty strings when left blank.
     */
    private void invoiceApply() {
        if (StringUtils.isEmpty(edTitle.getEditableText().toString())) {
            ToastUtils.show("请输入开票抬头");
            return;
        }
        if (StringUtils.isEmpty(edRegisterNo.getEditableText().toString())) {
            ToastUtils.show("请输入统一社会信用代码");
            return;
        }
        if (StringUtils.isEmpty(edEmail.getEditableText().toString())) {
            ToastUtils.show("请输入接收发票的邮箱地址");
            return;
        }

        invoiceApplyApi.setInvoice_title(edTitle.getEditableText().toString());
        invoiceApplyApi.setRegister_no(edRegisterNo.getEditableText().toString());
        invoiceApplyApi.setRegister_address(edRegisterAddress.getEditableText().toString());
        invoiceApplyApi.setRegister_phone(edPhone.getEditableText().toString());
        invoiceApplyApi.setBank_name(edBank.getEditableText().toString());
        invoiceApplyApi.setBank_account(edBankAccount.getEditableText().toString());
        invoiceApplyApi.setRemark(edRemark.getEditableText().toString());
        invoiceApplyApi.setEmail(edEmail.getEditableText().toString());
        invoiceApplyApi.setOrder_list(orderListBeanList);
        invoiceApplyApi.setInvoice_amount(invoice_amount);

        // The callback is bound to this activity; onFail only defers to the default HttpCallback
        // handling, so a failed submit leaves the form open with its input intact.
        EasyHttp.post(this).api(invoiceApplyApi).request(new HttpCallback<BaseResponse<Object>>(this) {
            @Override
            public void onSucceed(BaseResponse<Object> result) {
                super.onSucceed(result);
                // Opens the invoice list before finishing, so the user lands on the list of
                // submitted invoices instead of the previous screen.
                ActivityUtils.startActivity(InvoiceListActivity.class);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Sticky delivery means an order list posted before this activity registered is still handed
     * over when BusUtils.register runs in onStart.
     */
    @BusUtils.Bus(tag = "invoice_order_list", sticky = true)
    public void getInvoiceOrder(List<InvoiceOrderListBean> list) {
        orderListBeanList = list;
        // Adds each order amount to the running total; for example, orders of 10.5 and 20 give
        // invoice_amount 30.5. The loop adds to the current value rather than resetting it first.
        for (InvoiceOrderListBean bean : list) {
            invoice_amount += bean.getOrder_amount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration has to happen here for the sticky event to reach getInvoiceOrder; onDestroy
        // unregisters so the bus no longer holds this activity.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
