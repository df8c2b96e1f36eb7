/*
 * Shows a list of group members in a RecyclerView, one row per GroupMemberBean, and forwards taps
 * on a row back to the screen that owns it. The caller hands the list to setGroupMemberBeans,
 * which redraws every row. onBindViewHolder reads the bean at the row's position and fills in the
 * name, a contact line, an avatar or an initial, and a role badge. Each view holder wires its
 * click, long-click and options-icon listeners once, at creation. Those listeners read the
 * adapter's current onOptionClickListener when the event fires, so a listener set after rows exist
 * still receives their events.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupMemberBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; when it is null the adapter reports zero rows instead of
     * failing.
     */
    private List<GroupMemberBean> groupMemberBeans;
    private GroupMemberAdapter.OnOptionClickListener onOptionClickListener;

    private boolean canEdit = true;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberViewHolder) {
            GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) holder;
            groupMemberViewHolder.tvGroupName.setText(groupMemberBeans.get(position).getRelatedUserName());
            if (StringUtils.isEmpty(groupMemberBeans.get(position).getPhone_code())) {
                if (StringUtils.isEmpty(groupMemberBeans.get(position).getEmail())) {
                    groupMemberViewHolder.tvGroupNo.setText(String.format("手机号：%s", "未设置"));
                } else {
                    groupMemberViewHolder.tvGroupNo.setText(String.format("邮箱：%s", groupMemberBeans.get(position).getEmail()));
                }
            } else {
                groupMemberViewHolder.tvGroupNo.setText(String.format("手机号：%s", groupMemberBeans.get(position).getPhone_code()));
            }

            // With no avatar URL, the image is hidden and a text circle shows instead. INVISIBLE
            // keeps the image's space in the layout, and GONE on the other branch drops the text
            // circle's space. Both branches set both views, so a recycled row never keeps the
            // previous member's state.
            if (StringUtils.isEmpty(groupMemberBeans.get(position).getAvatar())) {
                groupMemberViewHolder.rivPortrait.setVisibility(View.INVISIBLE);
                groupMemberViewHolder.tvPortrait.setVisibility(View.VISIBLE);
                String userName = groupMemberBeans.get(position).getRelatedUserName();
                if (!StringUtils.isEmpty(userName)) {
                    // Uses the first UTF-16 char of the name as the initial. An empty or null name
                    // falls back to a fixed one-character label, so substring is never called on
                    // an empty string.
                    groupMemberViewHolder.tvPortrait.setText(groupMemberBeans.get(position).getRelatedUserName().substring(0, 1));
                } else {
                    groupMemberViewHolder.tvPortrait.setText("员");
                }
            } else {
                groupMemberViewHolder.rivPortrait.setVisibility(View.VISIBLE);
                groupMemberViewHolder.tvPortrait.setVisibility(View.GONE);
                Glide.with(groupMemberViewHolder.rivPortrait).load(groupMemberBeans.get(position).getAvatar()).into(groupMemberViewHolder.rivPortrait);
            }

            // Chooses the badge in this order: a null user type or "TS" gives the green badge,
            // then isAdmin == 1 gives orange, and anything else gives blue. For example, a user
            // type of "U" with isAdmin 1 shows orange.
            if (groupMemberBeans.get(position).getUser_type() != null) {
                if (groupMemberBeans.get(position).getUser_type().equals("TS")) {
                    groupMemberViewHolder.tvUserType.setText("虚拟成员");
                    groupMemberViewHolder.tvUserType.setBackgroundResource(R.drawable.bg_circle_green);
                } else if (groupMemberBeans.get(position).getIsAdmin() == 1) {
                    groupMemberViewHolder.tvUserType.setText("管理员");
                    groupMemberViewHolder.tvUserType.setBackgroundResource(R.drawable.bg_circle_orange);
                } else {
                    groupMemberViewHolder.tvUserType.setText("成员");
                    groupMemberViewHolder.tvUserType.setBackgroundResource(R.drawable.bg_ciecle_blue);
                }
            } else {
                groupMemberViewHolder.tvUserType.setText("虚拟成员");
                groupMemberViewHolder.tvUserType.setBackgroundResource(R.drawable.bg_circle_green);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groupMemberBeans == null ? 0 : groupMemberBeans.size();
    }

    public List<GroupMemberBean> getGroupMemberBeans() {
        return groupMemberBeans;
    }

    public void setGroupMemberBeans(List<GroupMemberBean> groupMemberBeans) {
        this.groupMemberBeans = groupMemberBeans;
        // Redraws every row because the new list may differ in size and order, and no finer change
        // is known.
        notifyDataSetChanged();
    }

    public GroupMemberAdapter.OnOptionClickListener getOnOptionClickListener() {
        return onOptionClickListener;
    }

    public void setOnOptionClickListener(GroupMemberAdapter.OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
        // Redraws all rows even though binding never reads the listener, because the holders look
        // it up at event time.
        notifyDataSetChanged();
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    class GroupMemberViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView rivPortrait;
        private TextView tvPortrait;
        private TextView tvUserType;
        private TextView tvGroupName;
        private TextView tvGroupNo;
        private ImageView ivOptions;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);

            initView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionClickListener != null) {
                        // The position comes from getBindingAdapterPosition at the moment of the
                        // click. It can be RecyclerView.NO_POSITION if the row is being removed,
                        // and it is passed on unchanged.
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

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onOptionClickListener != null) {
                        onOptionClickListener.OnLongClick(v, getBindingAdapterPosition());
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // ordinary click follows it.
                    return true;
                }
            });
        }

        private void initView(View itemView) {
            rivPortrait = itemView.findViewById(R.id.riv_portrait);
            tvPortrait = itemView.findViewById(R.id.tv_portrait);
            tvUserType = itemView.findViewById(R.id.tv_user_type);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupNo = itemView.findViewById(R.id.tv_group_no);
            ivOptions = itemView.findViewById(R.id.iv_options);
        }
    }

    /**
     * Callbacks for the three touch targets in a row. Each receives the clicked view and the row's
     * adapter position.
     */
    public interface OnOptionClickListener {
        void OnOptionClick(View v, int position);

        void OnItemClick(View v, int position);

        void OnLongClick(View v, int position);
    }
}
