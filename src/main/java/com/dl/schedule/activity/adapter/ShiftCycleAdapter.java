/*
 * Lays out the shifts of a cycle as fixed-size cells, each tinted with the shift's color and
 * showing its icon, name and time range. Cell size is fixed when the view is created; content is
 * re-read from the list set through setShiftListBeans on every bind. A delete icon in each cell
 * reports its position to an OnDeleteClickListener. The adapter removes nothing itself, so the
 * caller must change the list and call setShiftListBeans to refresh.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.YykIconUtils;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShiftCycleAdapter extends RecyclerView.Adapter {
    private List<ShiftListBean> shiftListBeans;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_cycle,parent,false);
        // Inflating with the parent but without attaching gives the root
        // RecyclerView.LayoutParams, which is what makes this cast hold.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Example: on a 1080px-wide screen at density 3, 52dp is 156px, so each cell is (1080 -
        // 156) / 4 = 231px wide. Integer division drops any remainder.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(52f)) / 4;
        // Height is a fixed 60dp (180px at density 3) whatever the text length; the
        // AutofitTextView labels shrink their text to fit instead.
        layoutParams.height = ConvertUtils.dp2px(60f);
        view.setLayoutParams(layoutParams);
        return new ShiftCycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftCycleViewHolder){
            ShiftCycleViewHolder shiftCycleViewHolder = (ShiftCycleViewHolder)holder;
            shiftCycleViewHolder.tvShiftName.setText(shiftListBeans.get(position).getShiftName());
            // An empty or null color falls back to a fixed default so every cell is tinted. A
            // non-empty color must be a string Color.parseColor accepts, or the bind throws.
            if(!StringUtils.isEmpty(shiftListBeans.get(position).getColor())){
                shiftCycleViewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
            }else{
                shiftCycleViewHolder.slContent.setLayoutBackground(Color.parseColor("#3564D1"));
            }
            // YykIconUtils turns the icon code into something Glide can load, and the new request
            // replaces the recycled holder's previous image.
            Glide.with(shiftCycleViewHolder.itemView).load(YykIconUtils.getIconByCode(shiftListBeans.get(position).getIconCode())).into(shiftCycleViewHolder.ivIcon);
            ShiftListBean shiftListBean = shiftListBeans.get(position);
            // The min/max pair is used when both are non-empty: "08:00" and "17:30" give
            // "08:00~17:30". If either is empty, the start and end times are shown instead, in the
            // same form.
            if(!StringUtils.isEmpty(shiftListBean.getShiftMinTime()) && !StringUtils.isEmpty(shiftListBean.getShiftMaxTime())){
                shiftCycleViewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getShiftMinTime(),shiftListBean.getShiftMaxTime()));
            }else{
                shiftCycleViewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getStartTime(),shiftListBean.getEndTime()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    public class ShiftCycleViewHolder extends RecyclerView.ViewHolder{
        private ShadowLayout slContent;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName;
        private AutofitTextView tvShiftTime;
        private ImageView ivDelete;

        public ShiftCycleViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            // Only the delete icon gets a listener; taps elsewhere in the cell are not handled
            // here.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDeleteClickListener != null){
                        // The binding position is read at tap time and may be
                        // RecyclerView.NO_POSITION (-1), which the listener has to check.
                        onDeleteClickListener.OnDeleteClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            slContent = itemView.findViewById(R.id.sl_content);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvShiftName = itemView.findViewById(R.id.tv_shift_name);
            tvShiftTime = itemView.findViewById(R.id.tv_shift_time);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    /**
     * Read when the delete icon is tapped, so a listener set later also applies to cells already
     * on screen.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public OnDeleteClickListener getOnDeleteClickListener() {
        return onDeleteClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped delete view and the cell's binding position at tap time.
     */
    public interface OnDeleteClickListener{
        void OnDeleteClick(View view,int pos);
    }
}
