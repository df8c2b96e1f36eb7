/*
 * Lists the user's teams, showing each one's name, an ID line built from the team code, and a text
 * avatar made from the first character of the name. A tap on the row calls OnItemClick, and a tap
 * on the options icon calls OnOptionClick. Both pass the row's current adapter position to the one
 * listener the adapter holds.
 */
package com.dl.schedule.activity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupManageListBean;

import java.util.List;

/**
 * 我的团队列表适配器
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setGroupListBeans; getItemCount then reports 0.
     */
    private List<GroupManageListBean> groupListBeans;
    private OnOptionClickListener onOptionClickListener;

    public GroupListAdapter() {
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_group_list, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupListViewHolder) {
            GroupListViewHolder groupListViewHolder = (GroupListViewHolder) holder;
            groupListViewHolder.tvGroupName.setText(groupListBeans.get(position).getTeamName());
            // Prefixes the team code with a fixed label; a null code shows as "null".
            groupListViewHolder.tvGroupNo.setText(String.format("团队ID：%s", groupListBeans.get(position).getTeamQcode()));
            // The avatar shows only the name's first character, e.g. "Alpha" gives "A".
            groupListViewHolder.rivPortrait.setText(groupListBeans.get(position).getTeamName().substring(0, 1));
       }
    }

    @Override
    public int getItemCount() {
        return groupListBeans == null ? 0 : groupListBeans.size();
    }

    class GroupListViewHolder extends RecyclerView.ViewHolder {

        private TextView rivPortrait;
        private TextView tvGroupName;
        private TextView tvGroupNo;
        private ImageView ivOptions;

        /**
         * Two targets per row: the whole item and the options icon, each sending the position read
         * at click time.
         */
        public GroupListViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionClickListener != null) {
                        onOptionClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
            ivOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionClickListener != null) {
                        onOptionClickListener.OnOptionClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Must run before the listeners are attached, since ivOptions is set here.
         */
        private void initView(@NonNull View itemView) {
            rivPortrait = itemView.findViewById(R.id.riv_portrait);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupNo = itemView.findViewById(R.id.tv_group_no);
            ivOptions = itemView.findViewById(R.id.iv_options);
        }
    }

    public List<GroupManageListBean> getGroupListBeans() {
        return groupListBeans;
    }

    /**
     * Replaces the list and redraws all rows.
     */
    public void setGroupListBeans(List<GroupManageListBean> groupListBeans) {
        this.groupListBeans = groupListBeans;
        notifyDataSetChanged();
    }

    public OnOptionClickListener getOnOptionClickListener() {
        return onOptionClickListener;
    }

    /**
     * Read at click time, so a new listener applies to rows already on screen.
     */
    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
        notifyDataSetChanged();
    }

    /**
     * Positions index the list passed to setGroupListBeans.
     */
    public interface OnOptionClickListener {
        void OnItemClick(View v, int position);

        void OnOptionClick(View v, int position);
    }

}
