/*
 * Lists team search results, showing each team's name, its code labelled as the team ID, and a
 * one-character text avatar. Taps are split between the two callbacks of the nested
 * OnOptionClickListener, one for the whole row and one for its join view, and each callback gets
 * the row position. The result list starts null, which gives zero rows, until setGroupListBeans
 * supplies a list and redraws everything.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupManageListBean;

import java.util.List;

/**
 * 团队搜索结果adapter
 */
public class GroupSearchAdapter extends RecyclerView.Adapter {

    private List<GroupManageListBean> groupListBeans;
    /**
     * Optional; each holder reads it when tapped, so setting it after rows are shown still takes
     * effect.
     */
    private OnOptionClickListener onOptionClickListener;

    public GroupSearchAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupSearchViewHolder) {
            GroupSearchViewHolder searchViewHolder = (GroupSearchViewHolder) holder;
            searchViewHolder.tvGroupName.setText(groupListBeans.get(position).getTeamName());
            // String.format renders a null code as the text "null", e.g. "团队ID：null".
            searchViewHolder.tvGroupNo.setText(String.format("团队ID：%s", groupListBeans.get(position).getTeamQcode()));
            // The avatar is text: the first UTF-16 char of the team name, e.g. "排班组" gives "排".
            // A null or empty name shows no avatar text.
            String teamName = groupListBeans.get(position).getTeamName();
            searchViewHolder.rivPortrait.setText(teamName == null || teamName.isEmpty() ? "" : teamName.substring(0, 1));
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is set, so the adapter can be attached early.
        return groupListBeans == null ? 0 : groupListBeans.size();
    }

    public List<GroupManageListBean> getGroupListBeans() {
        return groupListBeans;
    }

    public void setGroupListBeans(List<GroupManageListBean> groupListBeans) {
        this.groupListBeans = groupListBeans;
        notifyDataSetChanged();
    }

    public OnOptionClickListener getOnOptionClickListener() {
        return onOptionClickListener;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
        // Rebinds every row, though the holders already read the listener at tap time.
        notifyDataSetChanged();
    }

    /**
     * Both pos values come from getBindingAdapterPosition at tap time and can be
     * RecyclerView.NO_POSITION (-1) if the row has been unbound.
     */
    public interface OnOptionClickListener {
        void OnItemClick(View view, int pos);

        void OnJoinClick(View view, int pos);
    }

    class GroupSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView rivPortrait;
        private TextView tvGroupName;
        private TextView tvGroupNo;
        private TextView tvJoin;

        public GroupSearchViewHolder(@NonNull View itemView) {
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
            // The join view handles its own tap, so tapping it reports OnJoinClick and not
            // OnItemClick; taps elsewhere on the row report OnItemClick.
            tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOptionClickListener != null) {
                        onOptionClickListener.OnJoinClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Finds the row views once per holder, so binding does not search the view tree again.
         */
        private void initView(View itemView) {
            rivPortrait = itemView.findViewById(R.id.riv_portrait);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupNo = itemView.findViewById(R.id.tv_group_no);
            tvJoin = itemView.findViewById(R.id.tv_join);
        }
    }
}
