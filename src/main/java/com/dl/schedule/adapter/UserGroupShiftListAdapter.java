/*
 * Lists users and groups, each with an icon and a name, and highlights the row at selectedPos.
 * Each row picks a user or group icon from its dataType, in a selected or unselected version. The
 * adapter handles no taps itself. The caller moves the highlight with setSelectedPos, which
 * redraws every row so the old row is unhighlighted and the new one highlighted.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.UserGroupListBean;

import java.util.List;

/**
 * 用户/群组列表adapter
 */
public class UserGroupShiftListAdapter extends RecyclerView.Adapter {

    // 数据
    private List<UserGroupListBean> userGroupListBeans;

    // 当前选中的position
    private int selectedPos = 0;

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public UserGroupShiftListAdapter(List<UserGroupListBean> userGroupListBeans) {
        this.userGroupListBeans = userGroupListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list, parent, false);
        return new UserGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserGroupViewHolder){
            UserGroupViewHolder viewHolder = (UserGroupViewHolder)holder;

            // Each branch sets the check mark's visibility, both backgrounds and the icon, so a
            // recycled holder never keeps the look of the other state.
            if(position == selectedPos){
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
                viewHolder.llContent.setBackgroundColor(Color.parseColor("#5CD8D8D8"));
                viewHolder.cvBg.setCardBackgroundColor(Color.WHITE);
                // A dataType of 1 means a user; any other value gets the group icon.
                if(userGroupListBeans.get(position).getDataType() == 1){
                    // 用户
                    Glide.with(viewHolder.ivImg).load(R.mipmap.ic_shift_user_selected).into(viewHolder.ivImg);
                }else{
                    // 群组
                    Glide.with(viewHolder.ivImg).load(R.mipmap.ic_shift_group_selected).into(viewHolder.ivImg);
                }

            }else{
                // INVISIBLE keeps the check mark's space in the layout, so names stay aligned
                // whether or not a row is selected.
                viewHolder.ivSelected.setVisibility(View.INVISIBLE);
                // The unselected row background is fully transparent.
                viewHolder.llContent.setBackgroundColor(Color.parseColor("#00000000"));
                viewHolder.cvBg.setCardBackgroundColor(Color.parseColor("#FF347558"));
                if(userGroupListBeans.get(position).getDataType() == 1){
                    // 用户
                    Glide.with(viewHolder.ivImg).load(R.mipmap.ic_shift_user).into(viewHolder.ivImg);
                }else{
                    // 群组
                    Glide.with(viewHolder.ivImg).load(R.mipmap.ic_shift_group).into(viewHolder.ivImg);
                }
            }
            // The name is set in both states, so it always comes from the bean at the bound
            // position.
            viewHolder.tvName.setText(userGroupListBeans.get(position).getDataName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return userGroupListBeans == null ? 0 : userGroupListBeans.size();
    }

    class UserGroupViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private ImageView ivImg;
        private TextView tvName;
        private ImageView ivSelected;
        private CardView cvBg;

        public UserGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            initView(itemView);
        }

        private void initView(View view) {
            llContent = view.findViewById(R.id.ll_content);
            ivImg = view.findViewById(R.id.iv_img);
            tvName = view.findViewById(R.id.tv_name);
            ivSelected = view.findViewById(R.id.iv_selected);
            cvBg = view.findViewById(R.id.cv_bg);
        }
    }

    public List<UserGroupListBean> getUserGroupListBeans() {
        return userGroupListBeans;
    }

    /**
     * The list is stored by reference; selectedPos is not reset, so it may point past the end of a
     * shorter list, in which case no row is highlighted.
     */
    public void setUserGroupListBeans(List<UserGroupListBean> userGroupListBeans) {
        this.userGroupListBeans = userGroupListBeans;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * There is no range check; a value outside 0..size-1 leaves every row unhighlighted.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }
}
