/*
 * Lists shifts for choosing one for a weekday, each as a single text line: the shift name followed
 * by its start~end time. A tap on the whole row reports its position through the shared
 * OnItemClickListener.
 */
package com.dl.schedule.activity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

/**
 * 星期班次列表适配器
 */
public class GroupCycleScheduleWeekShiftAdapter extends RecyclerView.Adapter {

    /**
     * Null until set, giving zero rows.
     */
    private List<ShiftListBean> shiftListBeans;
    private OnItemClickListener onItemClickListener;

    public GroupCycleScheduleWeekShiftAdapter() {
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupCycleScheduleWeekShiftViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_week_shift, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupCycleScheduleWeekShiftViewHolder) {
            GroupCycleScheduleWeekShiftViewHolder weekShiftViewHolder = (GroupCycleScheduleWeekShiftViewHolder) holder;
            // SpanUtils styles the most recently appended part, so the font size applies only to
            // the time text. For example, name "Early" with 08:00 and 12:00 gives "Early
            // 08:00~12:00".
            SpanUtils.with(weekShiftViewHolder.tvShiftName)
                    .append(shiftListBeans.get(position).getShiftName())
                    .append(String.format("  %s~%s", shiftListBeans.get(position).getStartTime(), shiftListBeans.get(position).getEndTime()))
                    .setFontSize(13, true)
                    .create();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    class GroupCycleScheduleWeekShiftViewHolder extends RecyclerView.ViewHolder {

        private TextView tvShiftName;

        public GroupCycleScheduleWeekShiftViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // The whole row is the tap target; the position is read at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Called before the row listener is set, though that listener does not use this field.
         */
        private void initView(@NonNull View itemView) {
            tvShiftName = itemView.findViewById(R.id.tv_shift_name);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * Replaces the list and redraws all rows.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Read at click time, so a new listener also applies to rows already shown.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

}
