/*
 * Shows purchasable VIP packages as selectable cards with a title, a price, a struck-through promo
 * price and a description. One selectPos index marks which card gets the highlight background, and
 * setSelectPos redraws all cards to move it. Card taps are not handled here: they pass the
 * position to an OnItemClickListener, which would call setSelectPos to change the highlight.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.VIPPackageBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VIPPackageAdapter extends RecyclerView.Adapter {
    private List<VIPPackageBean> vipPackageBeans;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to 0, so the first card is highlighted as soon as data arrives. A value outside the
     * list simply highlights no card.
     */
    private int selectPos = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_package, parent, false);
        VIPPackageViewHolder vipPackageViewHolder = new VIPPackageViewHolder(view);
        return vipPackageViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIPPackageViewHolder) {
            VIPPackageViewHolder vipPackageViewHolder = (VIPPackageViewHolder) holder;
            vipPackageViewHolder.tvVipTitle.setText(vipPackageBeans.get(position).getProductTitle());
            // When a Google Play price string is present, it is shown bold and as-is, with no
            // currency sign added. The old price is made INVISIBLE rather than GONE, so the card
            // keeps its layout space.
            if (!StringUtils.isEmpty(vipPackageBeans.get(position).getGoogle_play_price())) {
                SpanUtils.with(vipPackageViewHolder.tvPrice)
                        .append(String.valueOf(vipPackageBeans.get(position).getGoogle_play_price()))
                        .setBold().create();
                vipPackageViewHolder.tvOldPrice.setVisibility(View.INVISIBLE);
            } else {
                SpanUtils.with(vipPackageViewHolder.tvPrice)
                        .append("¥")
                        .setFontSize(8, true)
                        .append(String.valueOf(vipPackageBeans.get(position).getSalesPrice()))
                        .setBold().create();
                vipPackageViewHolder.tvOldPrice.setVisibility(View.VISIBLE);
            }
            // The promo price is always written into the old-price view, even when that view is
            // hidden, so a recycled holder never keeps another card's text.
            SpanUtils.with(vipPackageViewHolder.tvOldPrice).append(String.format("¥%s", vipPackageBeans.get(position).getPromoPrice())).setStrikethrough().create();
            vipPackageViewHolder.tvDesc.setText(vipPackageBeans.get(position).getProductDescription());
            // Both branches set a background. A recycled card that was once selected would
            // otherwise keep the highlight drawable.
            if (selectPos == position) {
                vipPackageViewHolder.llContent.setBackgroundResource(R.drawable.bg_vip_item);
            } else {
                vipPackageViewHolder.llContent.setBackgroundColor(0xFFFFFFFF);
            }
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

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * There is no bounds check. Any index is stored and every card is rebound, so the previous
     * highlight clears and the new one appears in a single pass.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public class VIPPackageViewHolder extends RecyclerView.ViewHolder {
        private ShadowLayout slContent;
        private TextView tvVipTitle;
        private AutofitTextView tvPrice;
        private TextView tvOldPrice;
        private TextView tvDesc;
        private LinearLayout llContent;

        public VIPPackageViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // The tap target is the shadow layout, while the highlight is drawn on llContent
            // inside it. The position is read at tap time and may be NO_POSITION (-1) if the card
            // has been unbound.
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Runs before the click listener is set in the constructor, because slContent must already
         * be found at that point.
         */
        private void initView(View view) {
            llContent = view.findViewById(R.id.ll_content);
            slContent = view.findViewById(R.id.sl_content);
            tvVipTitle = view.findViewById(R.id.tv_vip_title);
            tvPrice = view.findViewById(R.id.tv_price);
            tvOldPrice = view.findViewById(R.id.tv_old_price);
            tvDesc = view.findViewById(R.id.tv_desc);
        }
    }
}
