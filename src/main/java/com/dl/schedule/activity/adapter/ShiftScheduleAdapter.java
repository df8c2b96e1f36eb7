/*
 * Binds shift records into tappable cards of the shift schedule layout. Each card shows the
 * shift's name, background colour, an icon looked up from its icon code, a time range, and a
 * marker when the shift has more than one time segment. Data arrives through setShiftListBeans,
 * which keeps the list reference and redraws every row. Taps on a card's content go to an optional
 * OnItemClickListener along with the row's adapter position.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ShiftScheduleAdapter extends RecyclerView.Adapter{

    /**
     * Null means zero rows. onBindViewHolder is only called for positions below getItemCount, so
     * the list is non-null whenever it is indexed.
     */
    private List<ShiftListBean> shiftListBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_schedule,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShiftScheduleViewHolder){
            ShiftScheduleViewHolder viewHolder = (ShiftScheduleViewHolder) holder;
            viewHolder.tvShiftName.setText(shiftListBeans.get(position).getShiftName());
            // A null or empty colour uses the fixed default. Otherwise Color.parseColor must
            // accept the string, or it throws IllegalArgumentException.
            if (StringUtils.isEmpty(shiftListBeans.get(position).getColor())){
                viewHolder.slContent.setLayoutBackground(Color.parseColor("#3564D1"));
            }else {
                viewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
            }
            // The image comes from YykIconUtils.getIconByCode applied to the shift's icon code,
            // not from an icon URL field.
            Glide.with(viewHolder.itemView).load(YykIconUtils.getIconByCode(shiftListBeans.get(position).getIconCode())).into(viewHolder.ivIcon);
            //判断getShiftMinTime()和getShiftMaxTime()是否都不为空，是则显示getShiftMinTime() + "~" + getShiftMaxTime()
            ShiftListBean shiftListBean = shiftListBeans.get(position);
            if (!StringUtils.isEmpty(shiftListBean.getShiftMinTime()) && !StringUtils.isEmpty(shiftListBean.getShiftMaxTime())){
                viewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getShiftMinTime(),shiftListBean.getShiftMaxTime()));
            }else { //否则显示"getStartTime()"~"getEndTime()"
                viewHolder.tvShiftTime.setText(String.format("%s~%s",shiftListBean.getStartTime(),shiftListBean.getEndTime()));
            }
            // The marker appears only for two or more segments. A null, empty or single-entry list
            // hides it.
            if (shiftListBean.getTimes() != null && shiftListBean.getTimes().size()>1){
                viewHolder.tvMulti.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly because recycled holders may still be VISIBLE from a row bound
                // earlier.
                viewHolder.tvMulti.setVisibility(View.GONE);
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
        // Keeps the caller's list reference and rebinds every visible row.
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Click handlers read this field when tapped, so the new listener applies to existing rows
        // as well.
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so its click handler can reach onItemClickListener in the
     * enclosing adapter.
     */
    private class ShiftScheduleViewHolder extends RecyclerView.ViewHolder{

        private ShadowLayout slContent;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName;
        private AutofitTextView tvShiftTime;
        private TextView tvMulti;

        public ShiftScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // Only the slContent card is clickable; taps on other parts of the item view are not
            // reported.
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // The position can be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });

        }

        private void initView(View view){
            slContent = (ShadowLayout)view.findViewById(R.id.sl_content);
            ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
            tvShiftName = (AutofitTextView)view.findViewById(R.id.tv_shift_name);
            tvShiftTime = (AutofitTextView)view.findViewById(R.id.tv_shift_time);
            tvMulti = (TextView)view.findViewById(R.id.tv_multi);

        }
    }
}
