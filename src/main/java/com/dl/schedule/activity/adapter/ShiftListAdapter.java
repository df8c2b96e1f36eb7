/*
 * Binds a list of shift records into rows of the personal shift layout. Each row shows the shift's
 * name, background colour, icon, one or more time ranges and total duration. The caller supplies
 * the list through setShiftListBeans, which keeps that reference and redraws every row, and may
 * register one OnOptionItemClickListener. A tap on the whole row is reported as OnItemClick and a
 * tap on the option icon as OnOptionClick, each with the row's current adapter position.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.dl.schedule.utils.OnOptionItemClickListener;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShiftListAdapter extends RecyclerView.Adapter{

    /**
     * Read by getItemCount and onBindViewHolder; null means zero rows, so onBindViewHolder is
     * never called while it is null.
     */
    private List<ShiftListBean> shiftListBeans;
    /**
     * Optional; while it is null, taps on rows and option icons are ignored.
     */
    private OnOptionItemClickListener onOptionItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_shift,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with the raw ViewHolder type, so this check guards the cast.
        // onCreateViewHolder only creates ShiftListViewHolder, so the check always passes.
        if (holder instanceof ShiftListViewHolder){
            ShiftListViewHolder viewHolder = (ShiftListViewHolder) holder;
            ShiftListBean shiftListBean = shiftListBeans.get(position);
            viewHolder.tbShiftName.setText(shiftListBean.getShiftName());
            // A null or empty colour falls back to the fixed default. Any other value goes to
            // Color.parseColor, which throws IllegalArgumentException for text it cannot parse,
            // such as a colour missing its leading hash.
            if (!StringUtils.isEmpty(shiftListBean.getColor())){
                viewHolder.slColor.setLayoutBackground(Color.parseColor(shiftListBean.getColor()));
            }else{
                viewHolder.slColor.setLayoutBackground(Color.parseColor("#3564D1"));
            }
            Glide.with(viewHolder.itemView).load(shiftListBean.getIcon()).into(viewHolder.ivIcon);
            // A non-empty times list puts each range on its own line. A null or empty list falls
            // back to the single start and end fields.
            if (shiftListBean.getTimes() != null && shiftListBean.getTimes().size()!=0){
                StringBuilder sb = new StringBuilder();
                for (ShiftTimeItemBean time : shiftListBean.getTimes()) {
                    sb.append(String.format("%s~%s\n",time.getStart_time(),time.getEnd_time()));
                }
                // Drops the newline left by the last append. For example, two ranges 08:00/12:00
                // and 13:00/17:00 build "08:00~12:00\n13:00~17:00\n", which ends as two lines with
                // no blank third line. The list is non-empty here, so the builder always has at
                // least one character to trim.
                sb.delete(sb.length()-1,sb.length());
                viewHolder.tbShiftTime.setText(sb);
            }else {
                // A null start or end time prints as the text "null" through %s.
                viewHolder.tbShiftTime.setText(String.format("%s~%s",shiftListBean.getStartTime(),shiftListBean.getEndTime()));
            }
            // Shows the total duration with the unit text appended after it.
            viewHolder.tvShiftDuration.setText(String.format("%s小时",shiftListBean.getTimeSectionTotalTimes()));
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be attached to a RecyclerView before any data is set.
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * Stores the caller's list itself rather than a copy. Later changes to that list show only
     * after another notify call.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public OnOptionItemClickListener getOnOptionItemClickListener() {
        return onOptionItemClickListener;
    }

    /**
     * The holders read this field at tap time, so a new listener also applies to rows already on
     * screen.
     */
    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.onOptionItemClickListener = onOptionItemClickListener;
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so its click handlers can read the adapter's listener field.
     */
    class ShiftListViewHolder extends RecyclerView.ViewHolder{

        private ShadowLayout slColor;
        private LinearLayout llIcon;
        private ImageView ivIcon;
        private AutofitTextView tbShiftName;
        private TextView tbShiftTime;
        private TextView tvShiftDuration;
        private ImageView ivOption;

        public ShiftListViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before the listeners below, because ivOption stays null until initView
            // looks it up.
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionItemClickListener != null){
                        // getBindingAdapterPosition can return RecyclerView.NO_POSITION while a
                        // row is being removed or is not yet bound, and that value is passed on
                        // unchanged.
                        onOptionItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });
            ivOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionItemClickListener != null){
                        onOptionItemClickListener.OnOptionClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view){
            slColor = (ShadowLayout)view.findViewById(R.id.sl_color);
            llIcon = (LinearLayout)view.findViewById(R.id.ll_icon);
            ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
            tbShiftName = (AutofitTextView)view.findViewById(R.id.tb_shift_name);
            tbShiftTime = (TextView)view.findViewById(R.id.tb_shift_time);
            tvShiftDuration = (TextView)view.findViewById(R.id.tv_shift_duration);
            ivOption = (ImageView)view.findViewById(R.id.iv_option);
        }
    }
}
