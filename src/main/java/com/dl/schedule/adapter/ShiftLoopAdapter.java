/*
 * Draws a sequence of shifts as cards with an icon, a name and a background color, without a time
 * line. The list is supplied at construction or through setShiftListBeans, and the setter redraws
 * every row. Each row's content comes straight from the ShiftListBean at the same index.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;

import java.util.List;

/**
 * 自定义循环adapter
 */
public class ShiftLoopAdapter extends RecyclerView.Adapter {

    // 数据
    private List<ShiftListBean> shiftListBeans;

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public ShiftLoopAdapter(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_loop, parent, false);
        return new ShiftLoopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftLoopViewHolder){
            ShiftLoopViewHolder viewHolder = (ShiftLoopViewHolder) holder;
            // Content is bound only when both the icon and the color are non-null. The color
            // string must parse with Color.parseColor, or it throws IllegalArgumentException.
            if(shiftListBeans.get(position).getIcon() != null && shiftListBeans.get(position).getColor() != null){
                // 绑定到ImageView
                Glide.with(viewHolder.itemView.getContext()).load(shiftListBeans.get(position).getIcon()).into(viewHolder.ivShiftImg);
                viewHolder.rvShiftTitle.setText(shiftListBeans.get(position).getShiftName());
                viewHolder.cvShiftBg.setCardBackgroundColor(Color.parseColor(shiftListBeans.get(position).getColor()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows, so binding is never asked for an index in a missing
        // list.
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    class ShiftLoopViewHolder extends RecyclerView.ViewHolder {
        private CardView cvShiftBg;
        private ImageView ivShiftImg;
        private TextView rvShiftTitle;
        private ImageView ivDelete;

        public ShiftLoopViewHolder(@NonNull View itemView) {
            super(itemView);

            initView(itemView);
        }

        private void initView(View view) {
            cvShiftBg = view.findViewById(R.id.cv_shift_bg);
            ivShiftImg = view.findViewById(R.id.iv_shift_img);
            rvShiftTitle = view.findViewById(R.id.rv_shift_title);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * The list is stored by reference and every row is redrawn, because the adapter cannot tell
     * which positions changed.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }
}
