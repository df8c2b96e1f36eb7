/*
 * Shows one row per cycle entry, each with a weekday label and the chosen shift name or a prompt
 * to pick one. The weekday number 0 to 6 becomes a single character, 0 being Sunday. Taps on the
 * weekday label, the shift area and the delete icon go to the listener together with the row's
 * position.
 */
package com.dl.schedule.activity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.CycleWeekBean;
import com.dl.schedule.widget.DrawableTextView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 按星期适配器
 */
public class GroupCycleScheduleByWeekAdapter extends RecyclerView.Adapter {

    /**
     * Null until setWeekBeans; the list is then shown as given, with no copy or sorting.
     */
    private List<CycleWeekBean> weekBeans;
    private OnCycleWeekClickListener onCycleWeekClickListener;

    /**
     * No data at construction; getItemCount returns 0 until a list is set.
     */
    public GroupCycleScheduleByWeekAdapter() {
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupCycleScheduleByWeekViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_group_cycle_schedule_by_week, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupCycleScheduleByWeekViewHolder) {
            GroupCycleScheduleByWeekViewHolder cycleScheduleByWeekViewHolder = (GroupCycleScheduleByWeekViewHolder) holder;
            String week = null;
            // Maps 0 to 6 to a character, e.g. 3 becomes "三"; any other number leaves week null.
            switch (weekBeans.get(position).getWeek()) {
                case 0:
                    week = "日";
                    break;
                case 1:
                    week = "一";
                    break;
                case 2:
                    week = "二";
                    break;
                case 3:
                    week = "三";
                    break;
                case 4:
                    week = "四";
                    break;
                case 5:
                    week = "五";
                    break;
                case 6:
                    week = "六";
                    break;
            }
            // unknown week values keep the previous text
            if (week != null) {
                cycleScheduleByWeekViewHolder.tvWeek.setText(week);
            }
            // Empty shift names show a prompt asking the user to choose a shift.
            cycleScheduleByWeekViewHolder.tvCycleShift.setText(StringUtils.isEmpty(weekBeans.get(position).getShift_name()) ? "请选择班次" : weekBeans.get(position).getShift_name());
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called before data arrives.
        return weekBeans == null ? 0 : weekBeans.size();
    }

    /**
     * Inner so that click handlers can reach the adapter's listener field.
     */
    class GroupCycleScheduleByWeekViewHolder extends RecyclerView.ViewHolder {

        private DrawableTextView tvWeek;
        private LinearLayout llCycleShift;
        private AutofitTextView tvCycleShift;
        private ImageView ivDelete;

        /**
         * Positions are read on click, so recycled holders report the row they are bound to now.
         */
        public GroupCycleScheduleByWeekViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            tvWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCycleWeekClickListener != null) {
                        onCycleWeekClickListener.OnWeekSelect(v, getBindingAdapterPosition());
                    }
                }
            });
            llCycleShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCycleWeekClickListener != null) {
                        onCycleWeekClickListener.OnShiftSelect(v, getBindingAdapterPosition());
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCycleWeekClickListener != null) {
                        onCycleWeekClickListener.OnDelete(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Runs before the listeners are attached, since they use the fields it fills.
         */
        private void initView(@NonNull View itemView) {
            tvWeek = itemView.findViewById(R.id.tv_week);
            llCycleShift = itemView.findViewById(R.id.ll_cycle_shift);
            tvCycleShift = itemView.findViewById(R.id.tv_cycle_shift);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public List<CycleWeekBean> getWeekBeans() {
        return weekBeans;
    }

    /**
     * Replaces the list and redraws all rows.
     */
    public void setWeekBeans(List<CycleWeekBean> weekBeans) {
        this.weekBeans = weekBeans;
        notifyDataSetChanged();
    }

    public OnCycleWeekClickListener getOnCycleWeekClickListener() {
        return onCycleWeekClickListener;
    }

    /**
     * Read at click time, so a new listener applies to rows already shown.
     */
    public void setOnCycleWeekClickListener(OnCycleWeekClickListener onCycleWeekClickListener) {
        this.onCycleWeekClickListener = onCycleWeekClickListener;
        notifyDataSetChanged();
    }

    /**
     * Positions index the list given to setWeekBeans.
     */
    public interface OnCycleWeekClickListener {
        void OnDelete(View v, int position);

        void OnWeekSelect(View v, int position);

        void OnShiftSelect(View v, int position);
    }
}
