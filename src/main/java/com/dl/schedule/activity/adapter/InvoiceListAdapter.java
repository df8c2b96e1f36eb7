/*
 * Binds invoice records to list rows, choosing for each record which date to show and which status
 * text to use, and styling the amount. The amount is built with SpanUtils, where setFontSize
 * applies to the last piece appended, so only the trailing 元 is drawn at font size 10; e.g. an
 * amount printed as 100 reads 100元 with a smaller unit. The list starts null and is supplied by
 * setInvoiceListBeans, which redraws all rows. Each tap reports its position to
 * onItemClickListener.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.InvoiceListBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

/**
 * 发票列表adapter
 */
public class InvoiceListAdapter extends RecyclerView.Adapter {
    /**
     * Read by the holder at tap time; while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    private List<InvoiceListBean> invoiceListBeans;


    public InvoiceListAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoiceListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvoiceListViewHolder) {
            InvoiceListViewHolder invoiceListViewHolder = (InvoiceListViewHolder) holder;
            // Fetched once per bind and reused for every field below.
            InvoiceListBean invoiceListBean = invoiceListBeans.get(position);
            //设置发票标题
            invoiceListViewHolder.tvTitle.setText(invoiceListBean.getInvoiceTitle());

            //设置开票日期，未开票时显示申请日期
            if (!StringUtils.isEmpty(invoiceListBean.getInvoiceDateTime())){
                // StringUtils.isEmpty counts null and empty the same, so either case falls to the
                // creation time in the else branch.
                invoiceListViewHolder.tvTime.setText(String.format("开票日期：%s", invoiceListBean.getInvoiceDateTime()));
            }else{
                invoiceListViewHolder.tvTime.setText(String.format("申请日期：%s", invoiceListBean.getCreatedDateTime()));
            }

            //设置状态文本，3 为已开票
            if (invoiceListBean.getInvoiceState()==3){
                // Any state other than 3 gets the in-progress label and detail text; no other
                // values are told apart.
                invoiceListViewHolder.tvState.setText("已开票");
                invoiceListViewHolder.tvDetails.setText("点击查看已开具的发票");
            }else{
                invoiceListViewHolder.tvState.setText("开票中");
                invoiceListViewHolder.tvDetails.setText("点击查看申请详情");
            }

            //设置发票金额，元
            SpanUtils.with(invoiceListViewHolder.tvPrice)
                    .append(String.valueOf(invoiceListBean.getInvoiceAmount()))
                    .append("元")
                    .setFontSize(10, true)
                    .create();

        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set.
        return invoiceListBeans == null ? 0 : invoiceListBeans.size();
    }

    public List<InvoiceListBean> getInvoiceListBeans() {
        return invoiceListBeans;
    }

    public void setInvoiceListBeans(List<InvoiceListBean> invoiceListBeans) {
        this.invoiceListBeans = invoiceListBeans;
        // The list is kept as given, and every row is redrawn.
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    class InvoiceListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvDetails;
        private TextView tvPrice;
        private TextView tvState;

        public InvoiceListViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time and can be RecyclerView.NO_POSITION
                        // (-1) once the row is unbound.
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetails = itemView.findViewById(R.id.tv_details);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvState = itemView.findViewById(R.id.tv_state);
        }
    }
}
