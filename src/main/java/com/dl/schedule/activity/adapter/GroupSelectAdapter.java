/*
 * Lists the user's teams with one highlighted choice: the row whose index equals selectPos shows a
 * check icon, and every other row hides it. The choice is set by index with setSelectPos or by
 * team ID with setSelectGroup. Both redraw the whole list, because the previously checked row must
 * be cleared as well. Each row shows the team name, its invite code, and an avatar that is either
 * an image loaded from a URL or a text character. Taps on the row content go to
 * onItemClickListener with the position; the adapter does not move the check itself on a tap.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 团队选择列表adapter
 */
public class GroupSelectAdapter extends RecyclerView.Adapter {
    public OnItemClickListener onItemClickListener;
    private List<GroupManageListBean> groupLists;
    /**
     * Starts at 0, so the first row is checked before any choice is made. It is not range-checked:
     * a value with no matching row simply checks nothing.
     */
    private int selectPos = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupSelectViewHolder) {
            GroupSelectViewHolder selectViewHolder = (GroupSelectViewHolder) holder;
            selectViewHolder.tvGroupName.setText(groupLists.get(position).getTeamName());
            selectViewHolder.tvGroupNo.setText(String.format("邀请码：%s", groupLists.get(position).getTeamQcode()));

            // Both branches set visibility because holders are reused; without the else, a
            // recycled row could keep an old check mark.
            if (selectPos == position) {
                selectViewHolder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                selectViewHolder.ivSelect.setVisibility(View.GONE);
            }
            //设置团队头像
            if (StringUtils.isEmpty(groupLists.get(position).getTeamUrl())) {
                // Null or empty URL (StringUtils.isEmpty treats both alike): hide the image and
                // show a text avatar using the name's first char, e.g. 排班组 gives 排, or 员 when the
                // name is empty too.
                selectViewHolder.rivPortrait.setVisibility(View.GONE);
                selectViewHolder.tvPortrait.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(groupLists.get(position).getTeamName())) {
                    selectViewHolder.tvPortrait.setText(groupLists.get(position).getTeamName().substring(0, 1));
                } else {
                    selectViewHolder.tvPortrait.setText("员");
                }
            } else {
                // Image branch: the text avatar is hidden, and Glide, tied to the image view,
                // loads the URL into it.
                selectViewHolder.rivPortrait.setVisibility(View.VISIBLE);
                selectViewHolder.tvPortrait.setVisibility(View.GONE);
                Glide.with(selectViewHolder.rivPortrait).load(groupLists.get(position).getTeamUrl()).into(selectViewHolder.rivPortrait);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setGroupLists supplies a list.
        return groupLists == null ? 0 : groupLists.size();
    }

    public List<GroupManageListBean> getGroupLists() {
        return groupLists;
    }

    public void setGroupLists(List<GroupManageListBean> groupLists) {
        this.groupLists = groupLists;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // Redraws every row so that both the old and the new check marks update.
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    /**
     * 根据团队ID设置选中的团队
     */
    public void setSelectGroup(String team_id) {
        // Scans in list order and stops at the first bean whose team ID equals team_id. If nothing
        // matches, or the list is null, selectPos keeps its old value, but the list is still
        // redrawn.
        if (groupLists != null) {
            for (GroupManageListBean groupListBean : groupLists) {
                if (groupListBean.getTeamId().equals(team_id)) {
                    selectPos = groupLists.indexOf(groupListBean);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    class GroupSelectViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContent;
        private RoundedImageView rivPortrait;
        private TextView tvPortrait;
        private TextView tvGroupName;
        private TextView tvGroupNo;
        private ImageView ivSelect;

        public GroupSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // Only llContent gets the listener, so the report comes from taps on that view; the
            // position is read at tap time and may be RecyclerView.NO_POSITION (-1).
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            llContent = itemView.findViewById(R.id.ll_content);
            rivPortrait = itemView.findViewById(R.id.riv_portrait);
            tvPortrait = itemView.findViewById(R.id.tv_portrait);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupNo = itemView.findViewById(R.id.tv_group_no);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }
}
