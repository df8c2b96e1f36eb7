/*
 * Shows the members of a shift loop as chips whose background and text colours mark whether each
 * member is selected. Selection lives in the beans' selected flags. setMemberSelected toggles one
 * flag and rebinds that row, while setCheckAll sets every flag to the same value and redraws
 * everything. Taps only report the position to onItemClickListener, so the caller decides when to
 * toggle. The list is kept as given, so flag changes land in the caller's beans.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lihang.ShadowLayout;

import java.util.List;

/**
 * 排班循环成员列表adapter
 */
public class GroupShiftLoopMemberAdapter extends RecyclerView.Adapter {
    private OnItemClickListener onItemClickListener;

    List<GroupShiftLoopMemberBean> memberBeans;

    public GroupShiftLoopMemberAdapter(List<GroupShiftLoopMemberBean> memberBeans, OnItemClickListener onItemClickListener) {
        this.memberBeans = memberBeans;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Leaves the list and listener null, so the adapter shows no rows and ignores taps until the
     * setters are called.
     */
    public GroupShiftLoopMemberAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupShiftLoopMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_shift_loop_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupShiftLoopMemberViewHolder) {
            GroupShiftLoopMemberViewHolder memberViewHolder = (GroupShiftLoopMemberViewHolder) holder;
            memberViewHolder.tvMemberName.setText(memberBeans.get(position).getRelatedUserName());
            // Both branches set the colours because holders are recycled; otherwise a row reused
            // from a selected member would keep the selected colours. The colours are #AARRGGBB
            // strings parsed on each bind.
            if (memberBeans.get(position).isSelected()) {
                memberViewHolder.slContent.setLayoutBackground(Color.parseColor("#FF255AD4"));
                memberViewHolder.tvMemberName.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                memberViewHolder.slContent.setLayoutBackground(Color.parseColor("#FFF1F3F7"));
                memberViewHolder.tvMemberName.setTextColor(Color.parseColor("#FF333333"));
            }
        }
    }


    @Override
    public int getItemCount() {
        return memberBeans == null ? 0 : memberBeans.size();
    }

    public List<GroupShiftLoopMemberBean> getMemberBeans() {
        return memberBeans;
    }

    public void setMemberBeans(List<GroupShiftLoopMemberBean> memberBeans) {
        this.memberBeans = memberBeans;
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
     * 设置成员选中
     */
    public void setMemberSelected(int position) {
        // Flips only this member's flag, so several members can be selected at once; a null bean
        // is skipped, but the row is still rebound.
        if (memberBeans.get(position) != null) {
            memberBeans.get(position).setSelected(!memberBeans.get(position).isSelected());
        }
        notifyItemChanged(position);
    }

    public void setCheckAll(boolean b) {
        // With a null or empty list it returns without notifying, since there are no rows to
        // redraw.
        if (memberBeans == null || memberBeans.size() == 0) {
            return;
        }
        for (GroupShiftLoopMemberBean memberBean : memberBeans) {
            // E.g. setCheckAll(false) after three members were selected clears all three flags,
            // and a single redraw then covers every row.
            memberBean.setSelected(b);
        }
        notifyDataSetChanged();
    }

    public class GroupShiftLoopMemberViewHolder extends RecyclerView.ViewHolder {

        private ShadowLayout slContent;
        private ImageView vSelected;
        private TextView tvMemberName;

        public GroupShiftLoopMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time and may be RecyclerView.NO_POSITION
                        // (-1) if the holder is unbound.
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });

        }

        private void initView(View itemView) {
            slContent = itemView.findViewById(R.id.sl_content);
            vSelected = itemView.findViewById(R.id.v_selected);
            tvMemberName = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
