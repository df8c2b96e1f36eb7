/*
 * Feeds an expandable list with the user's groups as parent rows and each group's members as child
 * rows. A group row shows the group name, created or joined status, an arrow for the expanded
 * state, and a highlight when it matches selectedPos. Taps on the arrow, the group row and a
 * member row go to three separate OnGroupClickListener callbacks, and each callback receives the
 * group position. getGroup and getChild return null, so callers must read the data through
 * getUserGroupTreeList.
 */
package com.dl.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dl.schedule.R;
import com.dl.schedule.bean.UserGroupTreeListBean;

import java.util.List;

public class MyGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<UserGroupTreeListBean> userGroupTreeList;
    /**
     * An int field defaults to 0, so the first group is highlighted until setSelectedPos is
     * called.
     */
    private int selectedPos;
    private OnGroupClickListener onGroupClickListener;

    public MyGroupAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Always null; row data comes directly from userGroupTreeList.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds returns false.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return userGroupTreeList == null? 0:userGroupTreeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This is only called when getGroupCount is above 0, so the list is non-null here. A group
        // with a null member list has no children.
        return userGroupTreeList.get(groupPosition).getMemberList()==null? 0:userGroupTreeList.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so every child view is looked up again and fully
        // reset below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_new_group_list, parent,false);
        }
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
        TextView tvGroupStatus = (TextView) convertView.findViewById(R.id.tv_group_status);
        ImageView ivExpandable = (ImageView) convertView.findViewById(R.id.iv_expandable);
        ConstraintLayout clContent = (ConstraintLayout) convertView.findViewById(R.id.cl_content);

        UserGroupTreeListBean userGroupTreeListBean = userGroupTreeList.get(groupPosition);
        tvGroupName.setText(userGroupTreeListBean.getDataName());
        // isAdmin equal to 1 shows "创建" (created). Any other value shows "加入" (joined).
        tvGroupStatus.setText(userGroupTreeListBean.getIsAdmin() == 1 ?"创建":"加入");
        if (isExpanded){
            ivExpandable.setImageResource(R.mipmap.ic_arrow_bottom_white);
        }else {
            ivExpandable.setImageResource(R.mipmap.ic_arrow_right_white);
        }

        // The arrow has its own listener, so a tap on it reports OnGroupExpandableClick and not
        // OnGroupClick.
        ivExpandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGroupClickListener != null){
                    onGroupClickListener.OnGroupExpandableClick(v,groupPosition);
                }
            }
        });
        // The selected group gets white at alpha 0x50 (80 of 255). Other groups get the selector
        // drawable, which resets a recycled row.
        if (selectedPos == groupPosition) {
            clContent.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        }else {
            clContent.setBackgroundResource(R.drawable.selector_btn);
        }
        // The row handles taps itself, so the list's own group-click handling does not receive
        // them.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGroupClickListener != null){
                    onGroupClickListener.OnGroupClick(v,groupPosition);
                }
            }
        });
        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_new_group_user_lsit, parent,false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_group_user_name);
        textView.setText(userGroupTreeList.get(groupPosition).getMemberList().get(childPosition).getRelatedUserName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGroupClickListener != null){
                    // Only the group position is reported. The member's childPosition is not
                    // passed on.
                    onGroupClickListener.OnGroupUserClick(v,groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<UserGroupTreeListBean> getUserGroupTreeList() {
        return userGroupTreeList;
    }

    public void setUserGroupTreeList(List<UserGroupTreeListBean> userGroupTreeList) {
        this.userGroupTreeList = userGroupTreeList;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Rebinds every row so the highlight moves to the new group.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public OnGroupClickListener getOnGroupClickListener() {
        return onGroupClickListener;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
        notifyDataSetChanged();
    }

    /**
     * In all three callbacks, position is a group index.
     */
    public  interface OnGroupClickListener{
        void OnGroupClick(View view, int position);
        void OnGroupUserClick(View view, int position);
        void OnGroupExpandableClick(View view, int position);
    }
}
