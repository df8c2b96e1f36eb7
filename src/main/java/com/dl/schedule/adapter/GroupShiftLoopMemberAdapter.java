/*
 * Lists group members by name and shows a marker for each member whose bean has its selected flag
 * set. Selection lives in the beans themselves. setMemberSelected flips the flag and refreshes
 * only that row, so the list owner sees the change in its own list. Row taps only report the
 * position to the shared OnItemClickListener and do not toggle anything, so the caller decides
 * whether to call setMemberSelected.
 */
package com.dl.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

public class GroupShiftLoopMemberAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which gives an empty list.
     */
    List<GroupShiftLoopMemberBean> memberBeans;
    private OnItemClickListener onItemClickListener;

    public GroupShiftLoopMemberAdapter(List<GroupShiftLoopMemberBean> memberBeans, OnItemClickListener onItemClickListener) {
        this.memberBeans = memberBeans;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Leaves both the list and the listener null until the setters are called.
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
            GroupShiftLoopMemberViewHolder groupShiftLoopMemberViewHolder = (GroupShiftLoopMemberViewHolder) holder;
            groupShiftLoopMemberViewHolder.tvMemberName.setText(memberBeans.get(position).getRelatedUserName());
            if (memberBeans.get(position).isSelected()) {
                groupShiftLoopMemberViewHolder.vSelected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's layout space, unlike GONE.
                groupShiftLoopMemberViewHolder.vSelected.setVisibility(View.INVISIBLE);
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

    public void setMemberSelected(int position) {
        // position must lie within the list. A null entry is skipped, but its row is still
        // refreshed.
        if (memberBeans.get(position) != null) {
            memberBeans.get(position).setSelected(!memberBeans.get(position).isSelected());
        }
        notifyItemChanged(position);
    }

    public class GroupShiftLoopMemberViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMemberName;
        private View vSelected;

        public GroupShiftLoopMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // The listener is attached once per holder. The position is read when the tap happens,
            // so it follows whichever row the holder is bound to at that moment. The value from
            // getBindingAdapterPosition is passed on unchecked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, getBindingAdapterPosition());
                    }
                }
            });

        }

        private void initView(View itemView) {
            tvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
            vSelected = (View) itemView.findViewById(R.id.v_selected);

        }
    }
}
