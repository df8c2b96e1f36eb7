/*
 * Shows a list of shift-loop members, each row a name plus a selected marker, and reports taps to
 * an OnItemClickListener with the row's adapter position. The adapter keeps the list object the
 * caller passed in. setMemberSelected flips one bean's selected flag in that list and rebinds only
 * that row, so a caller typically calls it from the click callback. setMemberBeans and
 * setOnItemClickListener replace their state and redraw every row.
 */
package com.dl.schedule.activity.adapter;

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
 * 成员单选列表adapter
 */
public class GroupMemberSingleSelectAdapter extends RecyclerView.Adapter {
    /**
     * Each holder reads this when it is tapped, not when it is bound, so a replacement also works
     * for rows already on screen; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The caller's own list object; selection changes are written into its beans, so the caller
     * sees them without any copy being returned.
     */
    List<GroupShiftLoopMemberBean> memberBeans;

    public GroupMemberSingleSelectAdapter(List<GroupShiftLoopMemberBean> memberBeans, OnItemClickListener onItemClickListener) {
        this.memberBeans = memberBeans;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupShiftLoopMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_single_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupShiftLoopMemberViewHolder) {
            GroupShiftLoopMemberViewHolder memberViewHolder = (GroupShiftLoopMemberViewHolder) holder;
            // The name and the selected flag toggled by setMemberSelected are both drawn here.
            memberViewHolder.tvMemberName.setText(memberBeans.get(position).getRelatedUserName());
            // GONE rather than INVISIBLE, so an unselected row lays out as if the marker were
            // absent; both cases are set because holders are reused across rows.
            memberViewHolder.vSelected.setVisibility(memberBeans.get(position).isSelected() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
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
        // Toggles only this row: other rows keep their flags, so keeping a single selection is
        // left to the caller. A null bean is skipped, but the row is still rebound.
        if (memberBeans.get(position) != null) {
            memberBeans.get(position).setSelected(!memberBeans.get(position).isSelected());
        }
        notifyItemChanged(position);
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
                        // The position is read at tap time, so it reflects moves since binding; it
                        // is RecyclerView.NO_POSITION (-1) if the holder is no longer bound, and
                        // that value is passed on unchanged.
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
