/*
 * Shows a row of shift icons, each loaded with Glide over a background color taken from its
 * ShiftIconBean, and outlines the row at selectedPos. Taps on a row's shadow layout go to the
 * registered OnItemClickListener with that row's current position. The adapter never changes
 * selectedPos on a tap, so the caller must call setSelectedPos to move the outline. Setting the
 * list, the selection or the listener each redraws every row through notifyDataSetChanged.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftIconBean;
import com.lihang.ShadowLayout;

import java.util.List;

/**
 * 班次图标adapter
 */
public class ShiftIconAdapter extends RecyclerView.Adapter {

    // 数据
    private List<ShiftIconBean> shiftIconBeans;
    // 选中position
    private int selectedPos = 0;

    /**
     * Receives taps from each row's cvShiftBg; while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public ShiftIconAdapter(List<ShiftIconBean> shiftIconBeans) {
        this.shiftIconBeans = shiftIconBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_icon, parent, false);
        return new ShiftIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        if(holder instanceof ShiftIconViewHolder){
            ShiftIconViewHolder viewHolder = (ShiftIconViewHolder) holder;
            // 绑定到ImageView
            if (shiftIconBeans.get(position).getIcon() != null){
                Glide.with(viewHolder.itemView.getContext()).load(shiftIconBeans.get(position).getIcon()).into(viewHolder.ivShiftIcon);
            }
            // The bean's color must be a string that Color.parseColor accepts, such as "#RRGGBB"
            // or "#AARRGGBB"; any other form makes it throw IllegalArgumentException.
            viewHolder.cvShiftBg.setLayoutBackground(Color.parseColor(shiftIconBeans.get(position).getColor()));

            // Both branches set the stroke, so a recycled holder never keeps an outline from
            // another position; unselected rows get a fully transparent stroke rather than having
            // it removed.
            if(position == selectedPos){
                viewHolder.cvShiftBg.setStrokeColor(Color.parseColor("#35B639"));
            }else{
                viewHolder.cvShiftBg.setStrokeColor(Color.parseColor("#00000000"));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return shiftIconBeans == null ? 0 : shiftIconBeans.size();
    }

    class ShiftIconViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout linearLayout;
        private ShadowLayout cvShiftBg;
        private ImageView ivShiftIcon;

        public ShiftIconViewHolder(@NonNull View itemView) {
            super(itemView);

            initView(itemView);

            cvShiftBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it reflects moves since binding;
                        // it is RecyclerView.NO_POSITION (-1) if the row is no longer bound.
                        onItemClickListener.onItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view) {
            linearLayout = view.findViewById(R.id.linearLayout);
            cvShiftBg = view.findViewById(R.id.cv_shift_bg);
            ivShiftIcon = view.findViewById(R.id.iv_shift_icon);
        }
    }

    public List<ShiftIconBean> getShiftIconBeans() {
        return shiftIconBeans;
    }

    public void setShiftIconBeans(List<ShiftIconBean> shiftIconBeans) {
        this.shiftIconBeans = shiftIconBeans;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * There is no range check; a value outside 0..size-1 leaves no row outlined. The full redraw
     * lets the old row lose its outline and the new row gain it.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Holders read this field when a tap happens, so a new listener also applies to rows already
     * on screen.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
