/*
 * Shows a list of shift beans as rows built from one layout, with one row per bean and no extra
 * rows. Binding reads every displayed value straight from the bean at the row's position: the
 * name, a background colour, an icon chosen by the bean's icon code, and a time range. The list
 * lives only in a field that the setter replaces, and each replacement redraws all rows.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.YykIconUtils;
import com.dl.schedule.widget.ClearEditText;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AIScheduleAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setShiftListBeans runs; getItemCount reports zero rows for null, so
     * onBindViewHolder is never reached without data.
     */
    private List<ShiftListBean> shiftListBeans;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AIScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_schedule_shift,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns this holder type for every view type, so the check holds for
        // every holder this adapter creates.
        if(holder instanceof AIScheduleViewHolder) {
            AIScheduleViewHolder shiftViewHolder = (AIScheduleViewHolder) holder;
            shiftViewHolder.tvShiftName.setText(shiftListBeans.get(position).getShiftName());

            // An empty or null colour falls back to a fixed default; any other value must be a
            // string that Color.parseColor accepts, such as "#" followed by six hex digits.
            if (StringUtils.isEmpty(shiftListBeans.get(position).getColor())) {
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor("#3564D1"));
            } else {
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
            }
            Glide.with(shiftViewHolder.itemView)
                    .load(YykIconUtils.getIconByCode(shiftListBeans.get(position).getIconCode()))
                    .into(shiftViewHolder.ivIcon);
            ShiftListBean moduleBean = shiftListBeans.get(position);
            // The shift bounds are shown only when both are present; if either is empty the row
            // shows start and end instead, e.g. an empty max with start "09:00" and end "17:00"
            // shows "09:00~17:00".
            if(StringUtils.isEmpty(moduleBean.getShiftMinTime()) || StringUtils.isEmpty(moduleBean.getShiftMaxTime())){
                shiftViewHolder.tvShiftTime.setText(String.format("%s~%s",moduleBean.getStartTime(), moduleBean.getEndTime()));
            }else{
                shiftViewHolder.tvShiftTime.setText(String.format("%s~%s",moduleBean.getShiftMinTime(), moduleBean.getShiftMaxTime()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return shiftListBeans == null?0:shiftListBeans.size();
    }

    class AIScheduleViewHolder extends RecyclerView.ViewHolder{

        private ShadowLayout slContent;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName;
        private AutofitTextView tvShiftTime;
        private ClearEditText etMemberCount;

        public AIScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(@NonNull View itemView) {
            slContent = (ShadowLayout) itemView.findViewById(R.id.sl_content);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvShiftName = (AutofitTextView) itemView.findViewById(R.id.tv_shift_name);
            tvShiftTime = (AutofitTextView) itemView.findViewById(R.id.tv_shift_time);
            etMemberCount = (ClearEditText) itemView.findViewById(R.id.et_member_count);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * Keeps the caller's list itself, with no copy, and rebinds every row because any item may
     * have changed.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }
}
