/*
 * Binds a list of managed-user beans to a RecyclerView, with one row per entry showing only the
 * related user's name. The list reference is stored as passed in, not copied. Callers replacing
 * the data should go through setUserManageListBeans, which also redraws the whole list. A null
 * list is treated as zero rows.
 */
package com.dl.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.UserManageListBean;

import java.util.List;

/**
 * 个人管理列表：每行一个被管理人的名字。
 */
public class UserManageListAdapter extends RecyclerView.Adapter<UserManageListAdapter.UserManageViewHolder> {

    /**
     * Shared by reference with callers; changes made through getUserManageListBeans stay off
     * screen until a notify call.
     */
    private List<UserManageListBean> userManageListBeans;

    public UserManageListAdapter(List<UserManageListBean> userManageListBeans) {
        this.userManageListBeans = userManageListBeans;
    }

    @NonNull
    @Override
    public UserManageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_manage_list, parent, false);
        return new UserManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserManageViewHolder holder, int position) {
        // The position stays within the list only while the list has not been changed elsewhere
        // since the last notify.
        holder.tvUserName.setText(userManageListBeans.get(position).getRelatedUserName());
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so onBindViewHolder is never called while the list is null.
        return userManageListBeans == null ? 0 : userManageListBeans.size();
    }

    public List<UserManageListBean> getUserManageListBeans() {
        return userManageListBeans;
    }

    /**
     * 换成新的列表（可以为 null）并刷新
     */
    public void setUserManageListBeans(List<UserManageListBean> userManageListBeans) {
        this.userManageListBeans = userManageListBeans;
        // notifyDataSetChanged redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public static class UserManageViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvUserName;

        public UserManageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind reuses the same view reference.
            tvUserName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
