/*
 * Binds one list row per group member: a name, a checked or unchecked radio image with a matching
 * background, and a nested horizontal list of that member's schedules driven by
 * GroupMemberSchedulingItemAdapter. Display flags and the selected row and cell are kept here and
 * copied into each nested adapter during onBindViewHolder, which is why every setter calls
 * notifyDataSetChanged to re-bind all rows. Cell clicks and long clicks from a nested list are
 * forwarded to the OnMemberClickListener with the outer row position added, and taps on the name
 * area go through onRowClick. The selected user ids decide each row's radio state, while selectRow
 * and selectCell decide which single cell is highlighted.
 */
package com.dl.schedule.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.utils.NoScrollLinearLayoutManager;
import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;
import me.jessyan.autosize.AutoSize;

public class GroupMemberSchedulingAdapter extends RecyclerView.Adapter {
    /**
     * Ids of users whose rows show the checked radio; the setters assign the caller's list
     * directly, so that same list is read at bind time.
     */
    private List<String> selectedUser_ids = new ArrayList<>();
    private List<Calendar> calendars = new ArrayList<>();

    /**
     * Substitutes an empty list when none has been set, without notifying the adapter, and returns
     * the live backing list.
     */
    public List<GroupUserSchedulingListBean> getSchedulingListBeans() {
        if (this.schedulingListBeans == null) {
            this.schedulingListBeans = new ArrayList();
        }
        return schedulingListBeans;
    }

    /**
     * Replaces the row data and re-binds every row; a null list makes getItemCount report zero.
     */
    public void setSchedulingListBeans(List<GroupUserSchedulingListBean> schedulingListBeans) {
        this.schedulingListBeans = schedulingListBeans;
        notifyDataSetChanged();
    }

    private List<GroupUserSchedulingListBean> schedulingListBeans;
    private OnMemberClickListener onMemberClickListener;
    /**
     * When false, no row shows as checked even if its user id is in selectedUser_ids.
     */
    private boolean isRowSelected = true;
    /**
     * Row whose nested list receives selectCell; the default -1 matches no adapter position, so
     * every nested adapter gets -1.
     */
    private int selectRow = -1;
    private int selectCell = -1;
    private boolean isMonFirst = false;
    private boolean allColor = true;

    private boolean showIcon = false;
    private boolean showDuration = false;
    private int schemeTimeType = 0;

    private Activity activity;

    public GroupMemberSchedulingAdapter(List<String> selectedUser_ids, Activity activity) {
        this.selectedUser_ids = selectedUser_ids;
        this.activity = activity;
    }

    /**
     * Row callbacks report the outer row position; cell callbacks also carry the index within that
     * member's nested schedule list.
     */
    public interface OnMemberClickListener {
        void onRowClick(View view, int position);

        void onCellClick(View view, int position, int cellPosition);

        void onCellLongClick(View view, int position, int cellPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 按比例计算
        AutoSize.autoConvertDensityOfGlobal(activity);
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        return new GroupMemberSchedulingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scheduling_group_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberSchedulingViewHolder) {
            GroupMemberSchedulingViewHolder memberHolder = (GroupMemberSchedulingViewHolder) holder;

            memberHolder.tvMemberName.setText(schedulingListBeans.get(position).getUserName());
            // A recycled holder keeps its nested adapter, so the adapter and horizontal layout
            // manager are created only on the first bind; later binds push the new schedules and
            // flags into the existing adapter in the else branch.
            if(memberHolder.rvGroupmemberScheduling.getAdapter() == null) {
                GroupMemberSchedulingItemAdapter groupMemberSchedulingItemAdapter = new GroupMemberSchedulingItemAdapter(schedulingListBeans.get(position).getSchedules());
                groupMemberSchedulingItemAdapter.setMonFirst(isMonFirst);
                groupMemberSchedulingItemAdapter.setAllColor(allColor);
                groupMemberSchedulingItemAdapter.setShowIcon(showIcon);
                groupMemberSchedulingItemAdapter.setShowDuration(showDuration);
                groupMemberSchedulingItemAdapter.setSchemeTimeType(schemeTimeType);
                memberHolder.rvGroupmemberScheduling.setAdapter(groupMemberSchedulingItemAdapter);
                NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(memberHolder.itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                memberHolder.rvGroupmemberScheduling.setLayoutManager(linearLayoutManager);
                // The listener captures this bind's position, and the else branch installs a fresh
                // one on each re-bind, so a cell click reports the row index the holder was most
                // recently bound at.
                groupMemberSchedulingItemAdapter.setOnItemClickListener(new GroupMemberSchedulingItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int cellPosition) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onCellClick(view, position, cellPosition);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int cellPosition) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onCellLongClick(view, position, cellPosition);
                        }
                    }
                });
            }else{
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setSchedules(schedulingListBeans.get(position).getSchedules());
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setMonFirst(isMonFirst);
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setAllColor(allColor);
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setShowIcon(showIcon);
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setShowDuration(showDuration);
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setSchemeTimeType(schemeTimeType);
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setOnItemClickListener(new GroupMemberSchedulingItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int cellPosition) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onCellClick(view, position, cellPosition);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int cellPosition) {
                        if (onMemberClickListener != null) {
                            onMemberClickListener.onCellLongClick(view, position, cellPosition);
                        }
                    }
                });
            }
            // Only the selected row passes selectCell to its nested adapter; every other row gets
            // -1, so a recycled holder does not keep the previous row's cell value.
            if (selectRow == position) {
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setSelectPos(selectCell);
            } else {
                ((GroupMemberSchedulingItemAdapter) memberHolder.rvGroupmemberScheduling.getAdapter()).setSelectPos(-1);
            }

            // With no selected ids, every row shows the unchecked radio on a fully transparent
            // background.
            if (selectedUser_ids == null || selectedUser_ids.size() == 0) {
                Glide.with(memberHolder.ivSelected)
                        .load(R.drawable.radiobutton_normal_ic)
                        .into(memberHolder.ivSelected);
                memberHolder.llUserName.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                // Each non-matching id resets the row to unchecked, and a match checks it and
                // stops the loop, so the row ends checked exactly when some id equals its user id
                // and isRowSelected holds. For example, with ids [a, b] on user b's row, a sets it
                // unchecked, then b sets it checked and breaks.
                for (String user_id : selectedUser_ids) {
                    if (user_id.equals(schedulingListBeans.get(position).getUserId()) && isRowSelected) {
                        Glide.with(memberHolder.ivSelected)
                                .load(R.drawable.radiobutton_checked_ic)
                                .into(memberHolder.ivSelected);
                        memberHolder.llUserName.setBackgroundColor(Color.parseColor("#FFEDF2FF"));
                        break;
                    } else {
                        Glide.with(memberHolder.ivSelected)
                                .load(R.drawable.radiobutton_normal_ic)
                                .into(memberHolder.ivSelected);
                        memberHolder.llUserName.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return schedulingListBeans == null ? 0 : schedulingListBeans.size();
    }

    public List<String> getSelectedUser_ids() {
        return selectedUser_ids;
    }

    /**
     * Swaps the selection and, if a count view is given, writes a two-line label whose second line
     * is "(selected/total)" at 12sp. For example, 3 selected of 10 rows gives "(3/10)". The total
     * is read from schedulingListBeans, so rows must be set before a count view is passed.
     */
    public void setSelectedUser_ids(List<String> selectedUser_ids, boolean isRowSelected, TextView tvCount) {
        this.selectedUser_ids = selectedUser_ids;
        this.isRowSelected = isRowSelected;
        if (tvCount != null) {
            SpanUtils.with(tvCount)
                    .append("成员\n")
                    .append(String.format("(%s/%s)", selectedUser_ids.size(), schedulingListBeans.size()))
                    .setFontSize(12, true)
                    .create();
        }
        notifyDataSetChanged();
    }

    /**
     * Works like the three-argument form but also moves the highlight: selectRow is always
     * replaced, while a cell index of 7 or more is ignored and the previous selectCell is kept.
     */
    public void setSelectedUser_ids(List<String> selectedUser_ids, boolean isRowSelected, int selectRow, int selectCell, TextView tvCount) {
        this.selectedUser_ids = selectedUser_ids;
        this.isRowSelected = isRowSelected;
        this.selectRow = selectRow;
        if (selectCell < 7) {
            this.selectCell = selectCell;
        }
        if (tvCount != null) {
            SpanUtils.with(tvCount)
                    .append("成员\n")
                    .append(String.format("(%s/%s)", selectedUser_ids.size(), schedulingListBeans.size()))
                    .setFontSize(12, true)
                    .create();
        }
        notifyDataSetChanged();
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
        notifyDataSetChanged();
    }

    public OnMemberClickListener getOnMemberClickListener() {
        return onMemberClickListener;
    }

    /**
     * Nested cell listeners and the row click read this field when a click happens, so a new
     * listener applies to rows that are already bound as well.
     */
    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
        notifyDataSetChanged();
    }

    public boolean isRowSelected() {
        return isRowSelected;
    }

    public void setRowSelected(boolean rowSelected) {
        isRowSelected = rowSelected;
        notifyDataSetChanged();
    }

    /**
     * For example, setSelectCell(2, 9) moves the highlight row to 2 but leaves selectCell
     * unchanged, since only indices below 7 are stored. Negative indices are accepted.
     */
    public void setSelectCell(int selectRow, int selectCell) {
        this.selectRow = selectRow;
        if (selectCell < 7) {
            this.selectCell = selectCell;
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

    /**
     * Like the other display setters, this reaches the rows only through the re-bind, which copies
     * the value into each nested adapter.
     */
    public void setMonFirst(boolean monFirst) {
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

    /**
     * The name-area click handler is registered once per holder, not per bind, so it looks up the
     * position when tapped instead of capturing it.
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
            llUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMemberClickListener != null) {
                        // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // holder is not currently bound, and that value is passed on unchanged.
                        onMemberClickListener.onRowClick(view, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * The casts require item_scheduling_group_user to define these ids with these view types.
         */
        private void initView(View itemView) {
            tvMemberName = (AutofitTextView) itemView.findViewById(R.id.tv_member_name);
            rvGroupmemberScheduling = (RecyclerView) itemView.findViewById(R.id.rv_groupmember_scheduling);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            llUserName = (LinearLayout) itemView.findViewById(R.id.ll_user_name);
            clContent = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
        }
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

    /**
     * Passed to each nested adapter on the next bind; its range is not checked here.
     */
    public void setSchemeTimeType(int schemeTimeType) {
        this.schemeTimeType = schemeTimeType;
        notifyDataSetChanged();
    }
}
