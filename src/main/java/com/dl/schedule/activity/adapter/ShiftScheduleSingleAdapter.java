/*
 * Binds shift records into cards of the single-select layout. Each card shows the shift's name,
 * background colour, an icon from its icon code, and a time range. No selection indicator is drawn
 * here. Data comes in through setShiftListBeans, and a tap on a card reaches an optional
 * OnItemClickListener with the row's adapter position.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.YykIconUtils;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShiftScheduleSingleAdapter extends RecyclerView.Adapter{

    /**
     * Null means zero rows; the list is indexed only for positions below getItemCount.
     */
    private List<ShiftListBean> shiftListBeans;
    /**
     * Optional; while it is null, card taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_schedule_single,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ShiftScheduleViewHolder, so this cast check always
        // passes.
        if (holder instanceof ShiftScheduleViewHolder){
            ShiftScheduleViewHolder viewHolder = (ShiftScheduleViewHolder) holder;
            viewHolder.tvShiftName.setText(shiftListBeans.get(position).getShiftName());
            // A null or empty colour uses the fixed default. Otherwise Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            if (StringUtils.isEmpty(shiftListBeans.get(position).getColor())){
                viewHolder.slContent.setLayoutBackground(Color.parseColor("#3564D1"));
            }else {
                viewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
            }
            // The icon comes from YykIconUtils.getIconByCode applied to the shift's icon code.
            Glide.with(viewHolder.itemView).load(YykIconUtils.getIconByCode(shiftListBeans.get(position).getIconCode())).into(viewHolder.ivIcon);
            //判断getShiftMinTime()和getShiftMaxTime()是否都不为空，是则显示getShiftMinTime() + "~" + getShiftMaxTime()
            ShiftListBean shiftListBean = shiftListBeans.get(position);
            if (!StringUtils.isEmpty(shiftListBean.getShiftMinTime()) && !StringUtils.isEmpty(shiftListBean.getShiftMaxTime())){
                viewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getShiftMinTime(),shiftListBean.getShiftMaxTime()));
            }else { //否则显示"getStartTime()"~"getEndTime()"
                viewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getStartTime(),shiftListBean.getEndTime()));
            }

        }
    }

    @Override
    public int getItemCount() {
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        // Stores the caller's list reference, then rebinds every visible row.
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The click handler reads this field when tapped, so a new listener also covers existing
        // rows.
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so the click handler can read the adapter's onItemClickListener.
     */
    private class ShiftScheduleViewHolder extends RecyclerView.ViewHolder{

        private ShadowLayout slContent;
        private LinearLayout llShiftContent;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName;
        private AutofitTextView tvShiftTime;

        public ShiftScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before setting the listener, because slContent is null until initView looks
            // it up.
            initView(itemView);
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // The position can be RecyclerView.NO_POSITION if the row is being removed
                        // when tapped.
                        onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });

        }

        private void initView(View view){
            slContent = (ShadowLayout)view.findViewById(R.id.sl_content);
            llShiftContent = (LinearLayout)view.findViewById(R.id.ll_shift_content);
            ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
            tvShiftName = (AutofitTextView)view.findViewById(R.id.tv_shift_name);
            tvShiftTime = (AutofitTextView)view.findViewById(R.id.tv_shift_time);

        }
    }
}
