/*
 * Builds a grid of member schedules. Each row is one GroupUserSchedulingListBean with a name area,
 * a selection checkbox and a nested horizontal RecyclerView of that member's cells, driven by
 * GroupMemberSchedulingItemAdapter. The outer adapter keeps the selection state (selected user
 * ids, isRowSelected, and the selectRow/selectCell pair) and pushes it into each row on bind, so
 * every state setter ends in notifyDataSetChanged. Cell taps from the inner adapter are raised
 * again on OnMemberClickListener with the outer row added, and taps on the name area are raised as
 * row clicks. The row whose user id matches the stored "user_id" string gets its own background.
 */
package com.dl.schedule.adapter;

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

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

public class GroupMemberSchedulingAdapter extends RecyclerView.Adapter {
    private List<GroupUserSchedulingListBean> schedulingListBeans;
    /**
     * Ids of members whose checkbox may show as ticked; the list is held by reference from the
     * caller and may be null.
     */
    private List<String> selectedUser_ids=new ArrayList<>();
    private List<Calendar> calendars=new ArrayList<>();
    private OnMemberClickListener onMemberClickListener;
    /**
     * Master switch for the ticks: when it is false, no row is ticked even if its id is in
     * selectedUser_ids.
     */
    private boolean isRowSelected =true;
    /**
     * -1 means that no row has a highlighted cell.
     */
    private int selectRow=-1;
    /**
     * Column passed to the inner adapter of selectRow. It starts at -1 and afterwards only takes
     * values below 7.
     */
    private int selectCell=-1;
    private boolean isMonFirst=false;
    private Activity activity;

    public GroupMemberSchedulingAdapter(List<String> selectedUser_ids,Activity activity) {
        this.selectedUser_ids=selectedUser_ids;
        this.activity=activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Applies AutoSize's density adaptation for the activity before inflating, so the row's
        // dimensions are inflated with the adapted density.
        AutoSize.autoConvertDensityOfGlobal(activity);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scheduling_group_user, parent, false);
        return new GroupMemberSchedulingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberSchedulingViewHolder) {
            ((GroupMemberSchedulingViewHolder) holder).tvMemberName.setText(schedulingListBeans.get(position).getUserName());
            // A holder's inner adapter and horizontal layout manager are created once, on its
            // first bind; later binds of a recycled holder reuse them and only swap the data.
            if(((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.getAdapter()==null){
                GroupMemberSchedulingItemAdapter groupMemberSchedulingItemAdapter = new GroupMemberSchedulingItemAdapter(schedulingListBeans.get(position).getSchedules());
                groupMemberSchedulingItemAdapter.setMonFirst(isMonFirst);
                ((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.setAdapter(groupMemberSchedulingItemAdapter);
                LinearLayoutManager manager = new LinearLayoutManager(((GroupMemberSchedulingViewHolder) holder).itemView.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.setLayoutManager(manager);
                groupMemberSchedulingItemAdapter.setOnItemClickListener(new GroupMemberSchedulingItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        if(onMemberClickListener!=null){
                            // position is the outer row as of this bind; pos is the cell within
                            // the inner list.
                            onMemberClickListener.onCellClick(view,position,pos);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int pos) {
                        if(onMemberClickListener!=null){
                            onMemberClickListener.onCellLongClick(view, position, pos);
                        }
                    }
                });
            }else {
                ((GroupMemberSchedulingItemAdapter)((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.getAdapter()).setSchedules(schedulingListBeans.get(position).getSchedules());
                ((GroupMemberSchedulingItemAdapter)((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.getAdapter()).setMonFirst(isMonFirst);
                ((GroupMemberSchedulingItemAdapter)((GroupMemberSchedulingViewHolder) holder).rvGroupmemberScheduling.getAdapter()).setOnItemClickListener(new GroupMemberSchedulingItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        if(onMemberClickListener!=null){
                            onMemberClickListener.onCellClick(view,position,pos);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int pos) {
                        if(onMemberClickListener!=null){
                            onMemberClickListener.onCellLongClick(view, position, pos);
                        }
                    }
                });
            }

            // Compares against the "user_id" string from SPStaticUtils; getUserId() must not be
            // null here.
            if(schedulingListBeans.get(position).getUserId().equals(SPStaticUtils.getString("user_id"))){
                ((GroupMemberSchedulingViewHolder) holder).clContent.setBackgroundResource(R.drawable.bg_group_my);
            }else {
                ((GroupMemberSchedulingViewHolder) holder).clContent.setBackgroundColor(Color.WHITE);
            }

            // Only the selected row receives selectCell; every other row receives -1, so a
            // recycled holder drops a highlight left over from another row. Example: with
            // selectRow 2 and selectCell 4, only cell 4 of row 2 is highlighted.
            if(selectRow==position){
            ((GroupMemberSchedulingItemAdapter)((GroupMemberSchedulingViewHolder) holder). rvGroupmemberScheduling.getAdapter()).setSelectPos(selectCell);
            }else {
                ((GroupMemberSchedulingItemAdapter)((GroupMemberSchedulingViewHolder) holder). rvGroupmemberScheduling.getAdapter()).setSelectPos(-1);

            }
            // A null or empty id list gives an unticked box. Otherwise the box is ticked only when
            // some id equals this row's user id and isRowSelected is true.
            if(selectedUser_ids==null || selectedUser_ids.size()==0){
                Glide.with(((GroupMemberSchedulingViewHolder) holder).ivSelected).load(R.mipmap.ic_checkbox_false).into(((GroupMemberSchedulingViewHolder) holder).ivSelected);
            }else {
                // Each non-matching id loads the unticked image again, while the first match loads
                // the ticked image and stops, so the last image loaded decides what shows.
                // Example: ids [a, b], row user b, isRowSelected true: a loads unticked, then b
                // loads ticked and the loop ends ticked.
                for (String user_id :selectedUser_ids){
                    if(user_id.equals(schedulingListBeans.get(position).getUserId())&& isRowSelected){
                        Glide.with(((GroupMemberSchedulingViewHolder) holder).ivSelected).load(R.mipmap.ic_checkbox_ture).into(((GroupMemberSchedulingViewHolder) holder).ivSelected);
                        break;
                    }
                    Glide.with(((GroupMemberSchedulingViewHolder) holder).ivSelected).load(R.mipmap.ic_checkbox_false).into(((GroupMemberSchedulingViewHolder) holder).ivSelected);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return schedulingListBeans==null?0: schedulingListBeans.size();
    }

    public List<String> getSelectedUser_ids() {
        return selectedUser_ids;
    }

    /**
     * Updates the selection and, when tvCount is given, rewrites it as a label line plus
     * "(selected/total)", for example "(3/10)" for 3 of 10 members. This needs both lists to be
     * non-null.
     */
    public void setSelectedUser_ids(List<String> selectedUser_ids, boolean isRowSelected,TextView tvCount) {
        this.selectedUser_ids = selectedUser_ids;
        this.isRowSelected = isRowSelected;
        if(tvCount!=null){
            // setFontSize(12, true) applies to the count span just appended, sized in sp.
            SpanUtils.with(tvCount)
                    .append("成员\n")
                    .append(String.format("(%s/%s)", selectedUser_ids.size(), schedulingListBeans.size()))
                    .setFontSize(12,true)
                    .create();
        }
        notifyDataSetChanged();
    }

    /**
     * Works like the other overload but also moves the highlighted cell. selectRow is always
     * taken, while a selectCell of 7 or more is ignored and the previous column kept.
     */
    public void setSelectedUser_ids(List<String> selectedUser_ids,boolean isRowSelected,int selectRow,int selectCell,TextView tvCount) {
        this.selectedUser_ids = selectedUser_ids;
        this.isRowSelected = isRowSelected;
        this.selectRow =selectRow;
        if(selectCell<7){
            this.selectCell=selectCell;
        }
        if(tvCount!=null){
            SpanUtils.with(tvCount)
                    .append("成员\n")
                    .append(String.format("(%s/%s)", selectedUser_ids.size(), schedulingListBeans.size()))
                    .setFontSize(12,true)
                    .create();
        }
        notifyDataSetChanged();
    }


    public List<GroupUserSchedulingListBean> getSchedulingListBeans() {
        // Lazily creates an empty list so callers always get a non-null list; the new list is
        // stored, but no rebind is triggered.
        if(schedulingListBeans==null){
            schedulingListBeans=new ArrayList<>();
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

    public OnMemberClickListener getOnMemberClickListener() {
        return onMemberClickListener;
    }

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
     * Example: setSelectCell(3, 9) moves the highlight to row 3 but keeps the old column, while
     * setSelectCell(-1, 0) leaves no row highlighted, since no position equals -1.
     */
    public void setSelectCell(int row,int cell){
        selectRow=row;
        if(cell<7){
            selectCell=cell;
        }
        notifyDataSetChanged();
    }

    public int getSelectRow(){
        return selectRow;
    }

    public int getSelectCell(){
        return selectCell;
    }

    public boolean isMonFirst() {
        return isMonFirst;
    }

    public void setMonFirst(boolean monFirst) {
        isMonFirst = monFirst;
        notifyDataSetChanged();
    }

    private class GroupMemberSchedulingViewHolder extends RecyclerView.ViewHolder{
        private TextView tvMemberName;
        private RecyclerView rvGroupmemberScheduling;
        private ImageView ivSelected;
        private LinearLayout llUserName;
        private ConstraintLayout clContent;

        public GroupMemberSchedulingViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // Only the name area raises onRowClick; taps on cells are handled through the inner
            // adapter.
            llUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMemberClickListener!=null){
                            // Unlike the cell callbacks, this reads the holder's current position
                            // at tap time.
                            onMemberClickListener.onRowClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view) {
            tvMemberName= (TextView) view.findViewById(R.id.tv_member_name);
            rvGroupmemberScheduling= (RecyclerView) view.findViewById(R.id.rv_groupmember_scheduling);
            ivSelected= (ImageView) view.findViewById(R.id.iv_selected);
            llUserName= (LinearLayout) view.findViewById(R.id.ll_user_name);
            clContent= (ConstraintLayout) view.findViewById(R.id.cl_content);
        }
    }

    /**
     * row is the outer member index, and column is the cell index within that member's schedules.
     */
    public interface OnMemberClickListener {
        void onCellClick(View view,int row,int column);
        void onCellLongClick(View view,int row,int column);
        void onRowClick(View view,int row);
    }
}
