package com.dl.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.VIPPackageBean;

import java.util.List;

/**
 * 会员套餐单选列表（VipBuyActivity）：只有 selectedPos 那一行高亮。点击只报告位置，
 * 要由调用者 setSelectedPos 才会移动选中。
 */
public class VIPPackageAdapter extends RecyclerView.Adapter<VIPPackageAdapter.VIPPackageViewHolder> {
    private List<VIPPackageBean> vipPackageBeans;
    private OnItemClickListener onItemClickListener;
    /** 默认选中第一行 */
    private int selectedPos = 0;

    @NonNull
    @Override
    public VIPPackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_package, parent, false);
        return new VIPPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VIPPackageViewHolder holder, int position) {
        VIPPackageBean bean = vipPackageBeans.get(position);
        holder.tvVipTitle.setText(bean.getProductTitle());
        // 小号的 ¥ 加粗体的售价，划线的原价
        SpanUtils.with(holder.tvPrice)
                .append("¥")
                .setFontSize(8, true)
                .append(String.valueOf(bean.getSalesPrice()))
                .setBold().create();
        SpanUtils.with(holder.tvOldPrice).append(String.format("¥%s", bean.getPromoPrice())).setStrikethrough().create();
        holder.tvDesc.setText(bean.getProductDescription());
        // 行会被复用，两种情况都要设背景
        if (selectedPos == position) {
            holder.llContent.setBackgroundResource(R.drawable.bg_vip_item);
        } else {
            holder.llContent.setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    public int getItemCount() {
        return vipPackageBeans == null ? 0 : vipPackageBeans.size();
    }

    public List<VIPPackageBean> getVipPackageBeans() {
        return vipPackageBeans;
    }

    public void setVipPackageBeans(List<VIPPackageBean> vipPackageBeans) {
        this.vipPackageBeans = vipPackageBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * 移动选中并刷新，去掉原来的高亮
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public class VIPPackageViewHolder extends RecyclerView.ViewHolder {
        private final View slContent;
        private final LinearLayout llContent;
        private final TextView tvVipTitle;
        private final TextView tvPrice;
        private final TextView tvOldPrice;
        private final TextView tvDesc;

        public VIPPackageViewHolder(@NonNull View itemView) {
            super(itemView);
            slContent = itemView.findViewById(R.id.sl_content);
            llContent = itemView.findViewById(R.id.ll_content);
            tvVipTitle = itemView.findViewById(R.id.tv_vip_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvOldPrice = itemView.findViewById(R.id.tv_old_price);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 套餐点击监听器
     */
    public interface OnItemClickListener {

        void OnItemClick(View view, int position);
    }
}
