/*
 * Lists GroupManageListBean groups in a SwipeRecyclerView and labels each row by its relationship
 * type. Only rows with relationship type 0 get the options button and the swipe menu. The adapter
 * holds the SwipeRecyclerView it feeds, so binding a row can switch that row's swipe menu on or
 * off. Whole-row taps and options-button taps both go to one OnManageClickListener, together with
 * the row index.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.GroupManageListBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class GroupManageListAdapter extends RecyclerView.Adapter {
    private List<GroupManageListBean> groupManageListBeans;
    private OnManageClickListener onManageClickListener;
    /**
     * Needed because swipe menus are enabled per row through a call on the view, not on the
     * adapter.
     */
    private SwipeRecyclerView swipeRecyclerView;

    public GroupManageListAdapter(List<GroupManageListBean> groupManageListBeans, SwipeRecyclerView swipeRecyclerView){
        this.groupManageListBeans=groupManageListBeans;
        this.swipeRecyclerView=swipeRecyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_manage_list, parent, false);
        return new GroupManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GroupManageViewHolder){
            ((GroupManageViewHolder) holder).tvGroupName.setText(groupManageListBeans.get(position).getTeamName());
            // Type 0 gets the "创建" label, the options button and the swipe menu. Any other value
            // gets "加入", no button and no swipe menu. Both branches set all three things because a
            // recycled holder keeps whatever a previous row set.
            if(groupManageListBeans.get(position).getRelationship_type()==0){
                ((GroupManageViewHolder) holder).tvGroupStatus.setText("创建");
                ((GroupManageViewHolder) holder).tvGroupStatus.setBackgroundColor(Color.parseColor("#FFFF9E00"));
                ((GroupManageViewHolder) holder).ivGroupOptions.setVisibility(View.VISIBLE);
                // Swipe state is keyed by adapter position, so it is set again on every bind
                // rather than once per holder.
                swipeRecyclerView.setSwipeItemMenuEnabled(position,true);
            }else {
                ((GroupManageViewHolder) holder).tvGroupStatus.setText("加入");
                ((GroupManageViewHolder) holder).tvGroupStatus.setBackgroundColor(Color.parseColor("#FF50BA09"));
                ((GroupManageViewHolder) holder).ivGroupOptions.setVisibility(View.GONE);
                swipeRecyclerView.setSwipeItemMenuEnabled(position,false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groupManageListBeans==null? 0: groupManageListBeans.size();
    }

    public List<GroupManageListBean> getGroupManageListBeans() {
        return groupManageListBeans;
    }

    /**
     * Replacing the list and rebinding also recomputes each position's swipe-menu state.
     */
    public void setGroupManageListBeans(List<GroupManageListBean> groupManageListBeans) {
        this.groupManageListBeans = groupManageListBeans;
        notifyDataSetChanged();
    }

    public OnManageClickListener getOnManageClickListener() {
        return onManageClickListener;
    }

    public void setOnManageClickListener(OnManageClickListener onManageClickListener) {
        this.onManageClickListener = onManageClickListener;
        notifyDataSetChanged();
    }


    private class GroupManageViewHolder extends RecyclerView.ViewHolder{
        private TextView tvGroupName;
        private TextView tvGroupStatus;
        private ImageButton ivGroupOptions;

        public GroupManageViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // Whole-row taps report onItemClick. The listener is read at tap time, so setting it
            // later still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onManageClickListener!=null){
                        onManageClickListener.onItemClick(getBindingAdapterPosition());
                    }
                }
            });

            // The button is GONE on rows whose type is not 0, so onOptionClick comes only from
            // rows of type 0.
            ivGroupOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onManageClickListener!=null){
                        // The position may be RecyclerView.NO_POSITION (-1) if the holder is no
                        // longer bound; it is passed through unchanged.
                        onManageClickListener.onOptionClick(getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view) {
            tvGroupName= (TextView) view.findViewById(R.id.tv_group_name);
            tvGroupStatus= (TextView) view.findViewById(R.id.tv_group_status);
            ivGroupOptions= (ImageButton) view.findViewById(R.id.iv_group_options);
        }
    }

    /**
     * Callback for a row's two tap targets; pos is the adapter position at the moment of the tap.
     */
    public interface OnManageClickListener {
        void onItemClick(int pos);
        void onOptionClick(int pos);
    }
}
