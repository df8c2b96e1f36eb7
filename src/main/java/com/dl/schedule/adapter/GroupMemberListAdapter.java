/*
 * Lists GroupMemberBean members, each with a role badge that has its own background colour. In
 * sort mode each row also shows a handle, and touches on it are reported so the caller can start
 * and stop a reorder. setSort shows or hides the handle on every row through a full rebind. The
 * touch listener reports press and release of the handle with the row's current position. The
 * member list is held by reference and may be null, which counts as empty.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupMemberBean;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter {
    private List<GroupMemberBean> groupMemberBeans;
    /**
     * Sort-mode flag; while it is false the handles are hidden and send no touch callbacks.
     */
    private boolean isSort = false;
    private OnSortTouchListener onSortTouchListener;
    public GroupMemberListAdapter(List<GroupMemberBean> groupMemberBeans) {
        this.groupMemberBeans = groupMemberBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_list, parent, false);
        return new GroupMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GroupMemberViewHolder){
            ((GroupMemberViewHolder) holder).tvMemberName.setText(groupMemberBeans.get(position).getRelatedUserName());

            // Badge rules: a null user type or "TS" shows "创建". Otherwise getIsAdmin()==1 shows
            // "管理员" and any other value shows "邀请". For example, a user type of "AB" with isAdmin
            // 0 ends in the "邀请" badge.
            if(groupMemberBeans.get(position).getUser_type()!=null){
                if(groupMemberBeans.get(position).getUser_type().equals("TS")){
                ((GroupMemberViewHolder) holder).tvUserStatus.setText("创建");
                ((GroupMemberViewHolder) holder).tvUserStatus.setBackgroundColor(Color.parseColor("#FF999999"));
                }else {
                    // isAdmin is checked only for types other than "TS", so a "TS" member with
                    // isAdmin 1 still shows "创建".
                    if(groupMemberBeans.get(position).getIsAdmin()==1){
                        ((GroupMemberViewHolder) holder).tvUserStatus.setText("管理员");
                        ((GroupMemberViewHolder) holder).tvUserStatus.setBackgroundColor(Color.parseColor("#FFFF9E00"));
                    }else{
                        ((GroupMemberViewHolder) holder).tvUserStatus.setText("邀请");
                        ((GroupMemberViewHolder) holder).tvUserStatus.setBackgroundColor(Color.parseColor("#FF50BA09"));
                    }
                }
            }else {
                ((GroupMemberViewHolder) holder).tvUserStatus.setText("创建");
                ((GroupMemberViewHolder) holder).tvUserStatus.setBackgroundColor(Color.parseColor("#FF999999"));
            }

            // Visibility is set both ways because a recycled holder would otherwise keep the
            // previous sort state.
            if(isSort){
                ((GroupMemberViewHolder) holder).ivMemberOptions.setVisibility(View.VISIBLE);
            }else {
                ((GroupMemberViewHolder) holder).ivMemberOptions.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groupMemberBeans==null?0:groupMemberBeans.size();
    }

    public List<GroupMemberBean> getGroupMemberBeans() {
        return groupMemberBeans;
    }

    public void setGroupMemberBeans(List<GroupMemberBean> groupMemberBeans) {
        this.groupMemberBeans = groupMemberBeans;
        notifyDataSetChanged();
    }

    public boolean isSort() {
        return isSort;
    }

    public void setSort(boolean sort) {
        isSort = sort;
        // Rebinds all rows so that every handle appears or disappears at once.
        notifyDataSetChanged();
    }

    public OnSortTouchListener getOnSortTouchListener() {
        return onSortTouchListener;
    }

    public void setOnSortTouchListener(OnSortTouchListener onSortTouchListener) {
        this.onSortTouchListener = onSortTouchListener;
        notifyDataSetChanged();
    }

    class GroupMemberViewHolder extends RecyclerView.ViewHolder{
        private TextView tvMemberName;
        private TextView tvUserStatus;
        private ImageView ivIsAdmin;
        private ImageView ivMemberOptions;

        public GroupMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // A touch listener rather than a click listener lets the caller hear about the press
            // on ACTION_DOWN, before any release.
            ivMemberOptions.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            if(onSortTouchListener!=null){
                                onSortTouchListener.onSortClick(v,getBindingAdapterPosition());
                            }
                            break;
                        // The release is reported separately so the caller can end whatever the
                        // press began.
                        case MotionEvent.ACTION_UP:
                            if(onSortTouchListener!=null){
                                onSortTouchListener.onSortCancelClick(v,getBindingAdapterPosition());
                            }
                            break;
                    }
                    // Returning true consumes every event, including ACTION_MOVE, which has no
                    // callback. A View receives the rest of a gesture only if it consumes
                    // ACTION_DOWN, so this is what lets ACTION_UP arrive here.
                    return true;
                }
            });
        }

        private void initView(View view) {
            tvMemberName= (TextView) view.findViewById(R.id.tv_member_name);
            tvUserStatus= (TextView) view.findViewById(R.id.tv_user_status);
            ivIsAdmin= (ImageView) view.findViewById(R.id.iv_is_admin);
            ivMemberOptions= (ImageView) view.findViewById(R.id.iv_member_options);
        }
    }

    /**
     * Press and release pair for the sort handle. pos is the adapter position when the event
     * arrives and may be RecyclerView.NO_POSITION.
     */
    public interface OnSortTouchListener {
        void onSortClick(View view,int pos);
        void onSortCancelClick(View view,int pos);
    }
}
