/*
 * Shows the stored details of one invoice, read only. init reads the invoice id from the launching
 * Intent, initView binds the setting rows, and initData fetches the invoice with that id. The
 * response fills each row. Optional fields show a placeholder when they are blank, and the amount
 * is shown with two decimals.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.InvoiceDetailsBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetInvoiceDetailsApi;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

public class InvoiceDetailsActivity extends BaseActivity {

    /**
     * Set from the "invoice_id" extra that InvoiceListActivity puts on the Intent; it is null if
     * the extra is absent, and that null is passed unchanged to the request.
     */
    private String invoice_id;

    private SettingBar sbTitle, sbRegisterNo, sbRegisterAddress, sbRegisterPhone, sbBankName, sbBankAccount;
    private ImageView ivInvoice;
    private SettingBar sbRemark, sbInvoiceAmount, sbCreatedDateTime, sbEmail;

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        invoice_id = intent.getStringExtra("invoice_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_details;
    }

    @Override
    protected void initView() {
        setTitle("发票详情");

        sbTitle = findViewById(R.id.sb_title);
        sbRegisterNo = findViewById(R.id.sb_register_no);
        sbRegisterAddress = findViewById(R.id.sb_register_address);
        sbRegisterPhone = findViewById(R.id.sb_register_phone);
        sbBankName = findViewById(R.id.sb_bank_name);
        sbBankAccount = findViewById(R.id.sb_bank_account);
        sbRemark = findViewById(R.id.sb_remark);
        sbInvoiceAmount = findViewById(R.id.sb_invoice_amount);
        sbCreatedDateTime = findViewById(R.id.sb_created_date_time);
        sbEmail = findViewById(R.id.sb_email);
        ivInvoice = findViewById(R.id.iv_invoice);

        // Only the appended asterisk is coloured red, repeating the required-field markers of the
        // apply form for title, tax number and email.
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
        getInvoiceDetails();
    }

    private void getInvoiceDetails() {
        GetInvoiceDetailsApi invoiceDetailsApi = new GetInvoiceDetailsApi().setInvoice_id(invoice_id);
        // A successful response with null data leaves every row at its layout default; onFail only
        // defers to the default HttpCallback handling.
        EasyHttp.get(this).api(invoiceDetailsApi).request(new HttpCallback<BaseResponse<InvoiceDetailsBean>>(this) {
            @Override
            public void onSucceed(BaseResponse<InvoiceDetailsBean> result) {
                if (result.getData() != null) {
                    InvoiceDetailsBean invoiceDetailsBean = result.getData();
                    sbTitle.setRightText(invoiceDetailsBean.getInvoiceTitle());
                    sbRegisterNo.setRightText(invoiceDetailsBean.getRegisterNo());
                    // The four optional company and bank fields, plus the remark, fall back to a
                    // placeholder when empty or null. Title, tax number, date and email are shown
                    // as returned, because the apply form requires title, tax number and email.
                    sbRegisterAddress.setRightText(StringUtils.isEmpty(invoiceDetailsBean.getRegisterAddress()) ? "未填写" : invoiceDetailsBean.getRegisterAddress());
                    sbRegisterPhone.setRightText(StringUtils.isEmpty(invoiceDetailsBean.getRegisterPhone()) ? "未填写" : invoiceDetailsBean.getRegisterPhone());
                    sbBankName.setRightText(StringUtils.isEmpty(invoiceDetailsBean.getBankName()) ? "未填写" : invoiceDetailsBean.getBankName());
                    sbBankAccount.setRightText(StringUtils.isEmpty(invoiceDetailsBean.getBankAccount()) ? "未填写" : invoiceDetailsBean.getBankAccount());
                    sbRemark.setRightText(!StringUtils.isEmpty(invoiceDetailsBean.getRemark()) ? invoiceDetailsBean.getRemark() : "未填写");
                    // Formats with two decimals and a currency suffix, so an amount of 30.5 is
                    // shown as "30.50元"; String.format uses the default locale.
                    sbInvoiceAmount.setRightText(String.format("%.2f元", invoiceDetailsBean.getInvoiceAmount()));
                    sbCreatedDateTime.setRightText(invoiceDetailsBean.getCreatedDateTime());
                    sbEmail.setRightText(invoiceDetailsBean.getEmail());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
