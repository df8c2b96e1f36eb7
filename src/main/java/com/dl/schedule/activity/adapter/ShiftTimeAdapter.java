/*
 * Shows shift time ranges in a RecyclerView, one row per ShiftTimeItemBean, with each row's start
 * and end time or a placeholder string when that time is empty. Taps on a row's start area, end
 * area, add icon and delete icon are passed to a single OnTimeClickListener along with the row's
 * position. The adapter never edits the list itself, so any change to the ranges must come through
 * setShiftTimeItemBeans or a notify call. One multi flag, shared by all rows, decides whether each
 * row's multi container is shown.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.dl.schedule.widget.DrawableTextView;

import java.util.List;

/**
 * 班次时间
 */
public class ShiftTimeAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied: the constructor and setter store the caller's list, and the
     * getter returns that same object. A null list is allowed and shows zero rows.
     */
    private List<ShiftTimeItemBean> shiftTimeItemBeans;
    /**
     * Applies to every row at once, not per item. It starts false, so the multi container stays
     * hidden until setMulti(true).
     */
    private boolean multi = false;
    private OnTimeClickListener onTimeClickListener;

    /**
     * Every callback receives the tapped view and the value of getBindingAdapterPosition at tap
     * time. That value can be RecyclerView.NO_POSITION (-1) if the row is no longer bound, so
     * implementations should check it before indexing the list.
     */
    public interface OnTimeClickListener {
        void OnStartClick(View view, int pos);

        void OnEndClick(View view, int pos);

        void OnAddClick(View view, int pos);

        void OnRemoveClick(View view, int pos);
    }

    /**
     * No notifyDataSetChanged here, because the adapter is not yet attached when it is
     * constructed.
     */
    public ShiftTimeAdapter(List<ShiftTimeItemBean> list) {
        this.shiftTimeItemBeans = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShiftTimeViewHolder) {
            ShiftTimeViewHolder shiftTimeViewHolder = (ShiftTimeViewHolder) holder;
            ShiftTimeItemBean shiftTimeItemBean = shiftTimeItemBeans.get(position);
            // StringUtils.isEmpty treats null and "" alike, so both fall back to the placeholder
            // prompt instead of showing a blank.
            if (!StringUtils.isEmpty(shiftTimeItemBean.getStart_time())) {
                shiftTimeViewHolder.tvStartTime.setText(shiftTimeItemBean.getStart_time());
            } else {
                shiftTimeViewHolder.tvStartTime.setText(StringUtils.getString(R.string.shift_start_time_set));
            }
            if (!StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
                shiftTimeViewHolder.tvShiftEndTime.setText(shiftTimeItemBean.getEnd_time());
            } else {
                shiftTimeViewHolder.tvShiftEndTime.setText(StringUtils.getString(R.string.shift_end_time_set));
            }
            // Both branches set visibility explicitly. Recycled holders keep their old state, so
            // setting it only in one case would leave stale rows behind.
            if (multi) {
                shiftTimeViewHolder.llShiftTimeMulti.setVisibility(View.VISIBLE);
            } else {
                shiftTimeViewHolder.llShiftTimeMulti.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so onBindViewHolder is never called before a list exists.
        return shiftTimeItemBeans == null ? 0 : shiftTimeItemBeans.size();
    }

    public List<ShiftTimeItemBean> getShiftTimeItemBeans() {
        return shiftTimeItemBeans;
    }

    /**
     * Refreshes every row, because the new list may differ in size and content.
     */
    public void setShiftTimeItemBeans(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        this.shiftTimeItemBeans = shiftTimeItemBeans;
        notifyDataSetChanged();
    }

    public OnTimeClickListener getOnTimeClickListener() {
        return onTimeClickListener;
    }

    public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener) {
        this.onTimeClickListener = onTimeClickListener;
        notifyDataSetChanged();
    }

    public boolean isMulti() {
        return multi;
    }

    /**
     * Every row's visibility depends on this flag, so all rows are rebound, not just one.
     */
    public void setMulti(boolean multi) {
        this.multi = multi;
        notifyDataSetChanged();
    }

    class ShiftTimeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llShiftStartTime, llShiftEndTime, llShiftTimeMulti;
        private DrawableTextView tvStartTime, tvShiftEndTime;
        private ImageView ivDelete, ivAdd;

        public ShiftTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // The listeners are attached once per holder, not on every bind. The listener field
            // and the position are both read when the tap happens, so they stay correct after
            // recycling or after the listener is replaced.
            llShiftStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTimeClickListener != null) {
                        onTimeClickListener.OnStartClick(v, getBindingAdapterPosition());
                    }
                }
            });
            llShiftEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTimeClickListener != null) {
                        onTimeClickListener.OnEndClick(v, getBindingAdapterPosition());
                    }
                }
            });
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTimeClickListener != null) {
                        onTimeClickListener.OnAddClick(v, getBindingAdapterPosition());
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTimeClickListener != null) {
                        onTimeClickListener.OnRemoveClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Must run before the click listeners are attached in the constructor, since those calls
         * use the views found here.
         */
        private void initView(View view) {
            llShiftStartTime = view.findViewById(R.id.ll_shift_start_time);
            tvStartTime = view.findViewById(R.id.tv_start_time);
            llShiftEndTime = view.findViewById(R.id.ll_shift_end_time);
            tvShiftEndTime = view.findViewById(R.id.tv_shift_end_time);
            llShiftTimeMulti = view.findViewById(R.id.ll_shift_time_multi);
            ivDelete = view.findViewById(R.id.iv_delete);
            ivAdd = view.findViewById(R.id.iv_add);
        }
    }
}
