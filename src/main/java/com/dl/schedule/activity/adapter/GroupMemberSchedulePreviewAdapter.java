/*
 * Shows a group schedule preview in which each outer row is one member, with that member's
 * schedule shown in a nested horizontal RecyclerView driven by a GroupMemberSchedulingItemAdapter.
 * The display flags (week start, colouring, icons, duration, time type) and the selected row and
 * cell live on this adapter. Every setter calls notifyDataSetChanged, and onBindViewHolder then
 * pushes the current flags and selection into each row's inner adapter. The inner adapter and
 * layout manager are created on a holder's first bind and reused when the holder is recycled.
 */
package com.dl.schedule.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.utils.NoScrollLinearLayoutManager;
import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;
import me.jessyan.autosize.AutoSize;

public class GroupMemberSchedulePreviewAdapter extends RecyclerView.Adapter {

    private List<Calendar> calendars = new ArrayList<>();
    private List<GroupUserSchedulingListBean> schedulingListBeans;
    /**
     * selectRow is the index of the outer member row, and selectCell is the column inside that
     * row's inner list. -1 means nothing is selected.
     */
    private int selectRow = -1;
    private int selectCell = -1;
    private boolean isMonFirst = false;
    private boolean allColor = true;
    private boolean showIcon = false;
    private boolean showDuration = false;
    /**
     * Passed unchanged to each inner adapter, which gives the value its meaning.
     */
    private int schemeTimeType = 0;

    private Activity activity;

    public GroupMemberSchedulePreviewAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Applies the AutoSize global density for the activity before inflating, so the row's
        // dimensions are resolved under that density.
        AutoSize.autoConvertDensityOfGlobal(activity);
        return new GroupMemberSchedulingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_schedule_preview,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberSchedulingViewHolder) {
            GroupMemberSchedulingViewHolder groupMemberSchedulingViewHolder = (GroupMemberSchedulingViewHolder) holder;
            groupMemberSchedulingViewHolder.tvMemberName.setText(schedulingListBeans.get(position).getUserName());

            // The first bind creates the inner adapter and its layout manager. A recycled holder
            // already has both, so only the schedules and flags are replaced; this keeps the
            // holder's existing adapter and layout manager. The cast in the else branch relies on
            // this adapter being the only one that sets the inner adapter.
            if (groupMemberSchedulingViewHolder.rvGroupmemberScheduling.getAdapter() == null) {
                GroupMemberSchedulingItemAdapter groupMemberSchedulingItemAdapter =
                        new GroupMemberSchedulingItemAdapter(schedulingListBeans.get(position).getSchedules());
                groupMemberSchedulingItemAdapter.setMonFirst(isMonFirst);
                groupMemberSchedulingItemAdapter.setAllColor(allColor);
                groupMemberSchedulingItemAdapter.setShowIcon(showIcon);
                groupMemberSchedulingItemAdapter.setShowDuration(showDuration);
                groupMemberSchedulingItemAdapter.setSchemeTimeType(schemeTimeType);
                groupMemberSchedulingViewHolder.rvGroupmemberScheduling.setAdapter(groupMemberSchedulingItemAdapter);
                NoScrollLinearLayoutManager linearLayoutManager =
                        new NoScrollLinearLayoutManager(groupMemberSchedulingViewHolder.itemView.getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                groupMemberSchedulingViewHolder.rvGroupmemberScheduling.setLayoutManager(linearLayoutManager);
            } else {
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setSchedules(schedulingListBeans.get(position).getSchedules());
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setMonFirst(isMonFirst);
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setAllColor(allColor);
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setShowIcon(showIcon);
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setShowDuration(showDuration);
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setSchemeTimeType(schemeTimeType);
            }
            // Only the selected row gets the cell index, and every other row is reset to -1. The
            // reset also clears a stale highlight left on a recycled holder.
            if (selectRow == position) {
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setSelectPos(selectCell);
            } else {
                ((GroupMemberSchedulingItemAdapter) groupMemberSchedulingViewHolder.rvGroupmemberScheduling
                        .getAdapter()).setSelectPos(-1);
            }

        }

    }

    @Override
    public int getItemCount() {
        return schedulingListBeans == null ? 0 : schedulingListBeans.size();
    }

    public List<GroupUserSchedulingListBean> getSchedulingListBeans() {
        // Creates and stores an empty list on first access, so callers can add to it. Adding to
        // the list does not redraw anything until a setter or notify call follows.
        if (schedulingListBeans == null) {
            schedulingListBeans = new ArrayList<>();
        }
        return schedulingListBeans;
    }

    public void setSchedulingListBeans(List<GroupUserSchedulingListBean> schedulingListBeans) {
        this.schedulingListBeans = schedulingListBeans;
        notifyDataSetChanged();
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
        notifyDataSetChanged();
    }

    /**
     * Always moves the selected row, but changes the cell only for column values below 7. For
     * example, setSelectCell(3, 9) after setSelectCell(1, 2) gives row 3 with cell 2 still
     * selected.
     */
    public void setSelectCell(int position, int column) {
        selectRow = position;
        if (column < 7) {
            this.selectCell = column;
        }
        notifyDataSetChanged();
    }

    public int getSelectRow() {
        return selectRow;
    }

    public int getSelectCell() {
        return selectCell;
    }

    public boolean isMonFirst() {
        return isMonFirst;
    }

    public void setMonFirst(boolean monFirst) {
        // The outer redraw is what delivers the new value, because onBindViewHolder copies it into
        // every visible row's inner adapter.
        isMonFirst = monFirst;
        notifyDataSetChanged();
    }

    public boolean isAllColor() {
        return allColor;
    }

    public void setAllColor(boolean allColor) {
        this.allColor = allColor;
        notifyDataSetChanged();
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    public boolean isShowDuration() {
        return showDuration;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
        notifyDataSetChanged();
    }


    public int getSchemeTimeType() {
        return schemeTimeType;
    }

    public void setSchemeTimeType(int schemeTimeType) {
        this.schemeTimeType = schemeTimeType;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, including the nested RecyclerView whose adapter persists across
     * binds.
     */
    private class GroupMemberSchedulingViewHolder extends RecyclerView.ViewHolder {

        private AutofitTextView tvMemberName;
        private RecyclerView rvGroupmemberScheduling;
        private ImageView ivSelected;
        private LinearLayout llUserName;
        private ConstraintLayout clContent;

        public GroupMemberSchedulingViewHolder(@NonNull View itemView) {
            super(itemView);

            initView(itemView);
        }

        private void initView(View itemView) {
            tvMemberName = itemView.findViewById(R.id.tv_member_name);
            rvGroupmemberScheduling = itemView.findViewById(R.id.rv_groupmember_scheduling);
            ivSelected = itemView.findViewById(R.id.iv_selected);
            llUserName = itemView.findViewById(R.id.ll_user_name);
            clContent = itemView.findViewById(R.id.cl_content);

        }
    }

    /**
     * Row-level and cell-level callbacks, where row is the outer member position and column is the
     * index within that member's inner list.
     */
    public interface OnMemberClickListener {
        void onRowClick(View view, int row);

        void onCellClick(View view, int row, int column);

        void onCellLongClick(View view, int row, int column);
    }
}
