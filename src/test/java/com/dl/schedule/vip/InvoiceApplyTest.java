/*
 * Ties each invoicing step to the backend's stored data. The order created by the pay click is
 * marked paid directly in the backend. The submitted form must produce an invoice whose id the
 * order then carries. The list and detail screens are checked against the typed values and against
 * placeholders for the fields left empty.
 */
package com.dl.schedule.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.InvoiceApplyActivity;
import com.dl.schedule.activity.InvoiceDetailsActivity;
import com.dl.schedule.activity.InvoiceListActivity;
import com.dl.schedule.activity.MyOrderListActivity;
import com.dl.schedule.activity.VIPSubscribeActivity;

import org.junit.Test;

/**
 * Invoicing an order the stand-in's data marks paid: chosen in the order list, applied for (an
 * empty title is refused by the form), then listed and shown in detail.
 */
public class InvoiceApplyTest extends ScreenTestBase {

    @Test
    public void paidOrderIsInvoicedListedAndShown() {
        signIn("13800000002");
        VIPSubscribeActivity vip = launch(VIPSubscribeActivity.class, null);
        click(vip, R.id.iv_agree);
        click(vip, R.id.btn_confirm);
        click(vip, R.id.btn_pay);
        // The first order, made by the pay click above, is marked paid in the backend, since the
        // test completes no payment.
        backend.pay.markPaid(backend.pay.orders.get(0).orderNo);

        MyOrderListActivity orders = launch(MyOrderListActivity.class, null);
        RecyclerView rows = orders.findViewById(R.id.rv_order);
        // Clicking the first row selects that order; the title bar menu then offers invoicing,
        // found by its text in the window's decor view.
        rows.getChildAt(0).performClick();
        orders.getTitleBar().getRightView().performClick();
        withText(orders.getWindow().getDecorView(), "申请开票").performClick();

        InvoiceApplyActivity apply = launch(InvoiceApplyActivity.class, nextStarted());
        // The first submit with empty fields must stop at the title check; settle() lets the toast
        // post.
        apply.getTitleBar().getRightView().performClick();
        settle();
        assertEquals("请输入开票抬头", lastToast());
        // Only title, register number and email are filled, so the register address later shows
        // the not-filled placeholder.
        type(apply, R.id.ed_title, "某某科技有限公司");
        type(apply, R.id.ed_register_no, "91310000MA1FL0000X");
        type(apply, R.id.ed_email, "finance@example.com");
        apply.getTitleBar().getRightView().performClick();
        settle();

        // The submit created the invoice and linked it to the order by its id.
        assertEquals(backend.pay.invoices.get(0).id, backend.pay.orders.get(0).invoiceId);
        InvoiceListActivity list = launch(InvoiceListActivity.class, nextStarted());
        RecyclerView invoices = list.findViewById(R.id.rv_invoice);
        // Exactly one row, carrying the in-progress status text.
        assertEquals(1, invoices.getChildCount());
        assertNotNull(withText(invoices, "开票中"));
        invoices.getChildAt(0).performClick();

        InvoiceDetailsActivity details = launch(InvoiceDetailsActivity.class, nextStarted());
        assertNotNull(withText(details.findViewById(R.id.sb_title), "某某科技有限公司"));
        // The amount shows with two decimals and the currency suffix.
        assertNotNull(withText(details.findViewById(R.id.sb_invoice_amount), "12.00元"));
        assertNotNull(withText(details.findViewById(R.id.sb_register_address), "未填写"));
    }

}
