/*
 * Lists shifts as cards showing a start–end time, a name, an icon and a background color, each
 * taken from a ShiftListBean. Data comes only through setShiftListBeans, which swaps the list and
 * redraws every row. Until then the list is null and getItemCount returns 0. The adapter attaches
 * no click handling.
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
 * 班次列表adapter
 */
public class ShiftListAdapter extends RecyclerView.Adapter{

    // 数据
    private List<ShiftListBean> shiftListBeans;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_list, parent, false);
        return new ShiftListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftListViewHolder){
            ShiftListViewHolder viewHolder = (ShiftListViewHolder) holder;
            // 设置 TextView 的文本
            viewHolder.tvShiftTime.setText(String.format("%s -- %s", shiftListBeans.get(position).getStartTime(), shiftListBeans.get(position).getEndTime()));
            // The icon, name and background are set only when both the icon and the color are
            // non-null. The color must be in a form Color.parseColor accepts, or it throws
            // IllegalArgumentException.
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
        // A null list is treated as zero rows.
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    class ShiftListViewHolder extends RecyclerView.ViewHolder {
        private CardView cvShiftBg;
        private ImageView ivShiftImg;
        private TextView rvShiftTitle;
        private TextView tvShiftTime;

        public ShiftListViewHolder(@NonNull View itemView) {
            super(itemView);

            initView(itemView);
        }

        private void initView(View view) {
            cvShiftBg = view.findViewById(R.id.cv_shift_bg);
            ivShiftImg = view.findViewById(R.id.iv_shift_img);
            rvShiftTitle = view.findViewById(R.id.rv_shift_title);
            tvShiftTime = view.findViewById(R.id.tv_shift_time);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * The list is kept by reference, so later edits the caller makes to it appear only after
     * another notify call.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }
}
