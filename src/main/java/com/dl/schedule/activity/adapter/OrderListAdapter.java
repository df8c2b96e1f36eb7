/*
 * Shows a multi-select list of orders, each row with a title, a labelled creation date, an amount
 * with two decimals and a checkbox icon. Tapping a row flips the isSelect flag on that row's bean
 * inside the list given to setOrderListBeans, then rebinds that row alone. The selection therefore
 * lives in the caller's beans, not in the adapter, and the caller reads the choices back by
 * walking getOrderListBeans.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.OrderListBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so selection changes made by taps show up in the caller's own
     * list; a null list counts as empty.
     */
    private List<OrderListBean> orderListBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OrderListViewHolder){
            OrderListViewHolder orderListViewHolder = (OrderListViewHolder)holder;
            // Every bind reads all fields from the bean at this position, so a recycled holder
            // never keeps text or checkbox state from an earlier row.
            orderListViewHolder.tvOrderTitle.setText(orderListBeans.get(position).getOrderTitle());
            orderListViewHolder.tvOrderTime.setText(String.format("订单日期：%s",orderListBeans.get(position).getOrderCreatedDateTime()));
            // The amount always shows exactly two decimals: 12.5 becomes "12.50" and 3.0 becomes
            // "3.00".
            orderListViewHolder.tvOrderPrice.setText(String.format("%.2f",orderListBeans.get(position).getAmount()));
            // The icon is set in both branches because the holder may have shown a checked row
            // before.
            if(orderListBeans.get(position).isSelect()){
                orderListViewHolder.ivSelect.setImageResource(R.drawable.checkbox_checked_ic);
            }else{
                orderListViewHolder.ivSelect.setImageResource(R.drawable.checkbox_normal_ic);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderListBeans == null ? 0 : orderListBeans.size();
    }

    class OrderListViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivSelect;
        private TextView tvOrderTitle;
        private TextView tvOrderPrice;
        private TextView tvOrderTime;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, not captured at bind, because rows
                    // can shift after binding. NO_POSITION (-1) means the holder is being removed
                    // or the data is waiting for a rebind, and indexing the list with it would
                    // fail.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    orderListBeans.get(position).setSelect(!orderListBeans.get(position).isSelect());
                    // Rebinding this row alone redraws its checkbox from the toggled flag and
                    // leaves the rest of the list untouched.
                    notifyItemChanged(position);
                }
            });
        }

        private void initView(View itemView) {
            ivSelect = itemView.findViewById(R.id.iv_select);
            tvOrderTitle = itemView.findViewById(R.id.tv_order_title);
            tvOrderTime = itemView.findViewById(R.id.tv_order_time);
            tvOrderPrice = itemView.findViewById(R.id.tv_order_price);
        }
    }

    public List<OrderListBean> getOrderListBeans() {
        return orderListBeans;
    }

    public void setOrderListBeans(List<OrderListBean> orderListBeans) {
        // Replacing the list redraws every row; pass the same list the caller will later read
        // selections from.
        this.orderListBeans = orderListBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
}
