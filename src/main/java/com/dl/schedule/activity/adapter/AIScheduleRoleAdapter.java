/*
 * Lists the days of a scheduling cycle, one row per day titled by its 1-based number, followed by
 * one trailing row that adds a day. Each day row hosts its own AIScheduleShiftAdapter in a
 * three-column grid over that day's shift list. Clicks in that grid go up to one
 * OnAIScheduleClickListener, tagged with both the day's position and the shift's position. The
 * caller reacts to those clicks and edits the data through setPositionChild, changePositionChild
 * and deletePositionChild, which change the shared beans in place and refresh only the affected
 * rows.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.CycleDayListBean;
import com.dl.schedule.bean.CycleDayShiftListBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.widget.DrawableTextView;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AIScheduleRoleAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case only the add row is shown; positions 0 to size-1 are days and
     * position size is the add row.
     */
    private List<CycleDayListBean> cycleDayListBeans;
    private OnAIScheduleClickListener onAIScheduleClickListener;

    public AIScheduleRoleAdapter(List<CycleDayListBean> cycleDayListBeans) {
        this.cycleDayListBeans = cycleDayListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new AIScheduleAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_schedule_add_item,parent,false));
        }
        return new AIScheduleRoleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_schedule_role,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind; its click is wired once in its holder's constructor.
        if(holder instanceof AIScheduleAddViewHolder){

        }else if(holder instanceof AIScheduleRoleViewHolder){
            AIScheduleRoleViewHolder roleViewHolder = (AIScheduleRoleViewHolder) holder;
            roleViewHolder.tvRoleTitle.setText(String.format("第%s天",position+1));
            // Writes the row's current position into the bean on each bind, so the stored index
            // matches the list order as of the last bind.
            cycleDayListBeans.get(position).setDay_index(position);
            List<CycleDayShiftListBean> shiftListBeans = cycleDayListBeans.get(position).getCycle_day_shift_list();
            // A new shift adapter is made on every bind and works on the bean's own shift list, so
            // member counts typed in the grid change that list directly.
            AIScheduleShiftAdapter shiftAdapter = new AIScheduleShiftAdapter(shiftListBeans);
            roleViewHolder.rvShiftMember.setAdapter(shiftAdapter);
            roleViewHolder.rvShiftMember.setLayoutManager(new GridLayoutManager(roleViewHolder.itemView.getContext(),3));
            shiftAdapter.setOnAIScheduleShiftAddListener(new AIScheduleShiftAdapter.OnAIScheduleShiftAddListener() {
                @Override
                public void OnAddClick(View view, int position) {
                    if(onAIScheduleClickListener != null){
                        // Reads the day's position at click time instead of the bound position, so
                        // it stays right after rows above are removed; the inner position
                        // parameter is the shift's index in the grid.
                        onAIScheduleClickListener.OnShiftAddClick(view,holder.getBindingAdapterPosition(),position);
                    }
                }

                @Override
                public void OnItemClick(View view, int position) {
                    if(onAIScheduleClickListener != null){
                        onAIScheduleClickListener.OnShiftItemClick(view,holder.getBindingAdapterPosition(),position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of days, for the add row; a null list still gives the single
        // add row.
        return cycleDayListBeans != null?1+cycleDayListBeans.size():1;
    }

    public class AIScheduleRoleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRoleTitle, tvDelete;
        private RecyclerView rvShiftMember;

        public AIScheduleRoleViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onAIScheduleClickListener != null){
                        onAIScheduleClickListener.OnDeleteClick(v,AIScheduleRoleViewHolder.this.getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(@NonNull View itemView) {
            tvRoleTitle = (TextView) itemView.findViewById(R.id.tv_role_title);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            rvShiftMember = (RecyclerView) itemView.findViewById(R.id.rv_shift_member);
        }

    }

    public class AIScheduleAddViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llAddRole;
        private DrawableTextView tvAddRole;

        public AIScheduleAddViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            llAddRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onAIScheduleClickListener != null){
                        onAIScheduleClickListener.OnAddClick(view,AIScheduleAddViewHolder.this.getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(@NonNull View itemView) {
            llAddRole = (LinearLayout) itemView.findViewById(R.id.ll_add_role);
            tvAddRole = (DrawableTextView) itemView.findViewById(R.id.tv_add_role);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no days the single row is the add row; otherwise every index below the size is a
        // day and the last index is the add row, e.g. 3 days give types 0, 0, 0, 1.
        if(cycleDayListBeans == null || cycleDayListBeans.size() == 0){
            return 1;
        }
        if(position < cycleDayListBeans.size()){
            return 0;
        }
        return 1;
    }

    public List<CycleDayListBean> getCycleDayListBeans() {
        return cycleDayListBeans;
    }

    public void setCycleDayListBeans(List<CycleDayListBean> cycleDayListBeans) {
        this.cycleDayListBeans = cycleDayListBeans;
        notifyDataSetChanged();
    }

    public OnAIScheduleClickListener getOnAIScheduleClickListener() {
        return onAIScheduleClickListener;
    }

    public void setOnAIScheduleClickListener(OnAIScheduleClickListener onAIScheduleClickListener) {
        this.onAIScheduleClickListener = onAIScheduleClickListener;
        notifyDataSetChanged();
    }

    /**
     * rootPosition is the day row's position in this adapter, and childPosition is the cell's
     * position in that day's shift grid.
     */
    public interface OnAIScheduleClickListener{

        void OnAddClick(View view, int rootPosition);

        void OnShiftAddClick(View view, int rootPosition, int childPosition);

        void OnDeleteClick(View view, int rootPosition);

        void OnShiftItemClick(View view, int rootPosition, int childPosition);

    }

    /**
     * Turns each picked shift into a new cycle-day shift holding that shift and its id. It then
     * appends them to the day's existing list, or installs them as the list if there is none.
     * position must be a valid day index, and an existing list must accept addAll.
     */
    public void setPositionChild(int position , List<ShiftListBean> shiftListBeans){
        CycleDayListBean cycleDayListBean = cycleDayListBeans.get(position);
        List<CycleDayShiftListBean> collectBeans  = shiftListBeans.stream()
                .map(new Function<ShiftListBean, CycleDayShiftListBean>() {
                    @Override
                    public CycleDayShiftListBean apply(ShiftListBean shiftListBeans) {
                        CycleDayShiftListBean cycleDayShiftListBean  = new CycleDayShiftListBean();
                        cycleDayShiftListBean.setShiftListBean(shiftListBeans);
                        cycleDayShiftListBean.setShift_id(shiftListBeans.getShiftId());
                        return cycleDayShiftListBean;
                    }
                })
                .collect(Collectors.toList());
        if(cycleDayListBean.getCycle_day_shift_list() != null){
            cycleDayListBean.getCycle_day_shift_list().addAll(collectBeans);
        }else{
            cycleDayListBean.setCycle_day_shift_list(collectBeans);
        }
        notifyItemChanged(position);
    }

    public void changePositionChild(int position , int childPosition , ShiftListBean shiftListBean){
        // Any failure, such as an out-of-range day or shift index or a day without a shift list,
        // is printed and leaves the data unchanged.
        try {
            CycleDayListBean cycleDayListBean = cycleDayListBeans.get(position);
            CycleDayShiftListBean cycleDayShiftListBean = cycleDayListBean.getCycle_day_shift_list().get(childPosition);
            cycleDayShiftListBean.setShiftListBean(shiftListBean);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePositionChild(int position){
        // Out-of-range positions, including the add row's, are ignored.
        if(position <= -1 || position >= cycleDayListBeans.size()){
            return;
        }
        CycleDayListBean cycleDayListBean = cycleDayListBeans.get(position);
        // A day with no shifts is removed itself, and the range notify rebinds every later day so
        // its title number drops by one; e.g. removing position 1 of 4 days rebinds positions 1
        // and 2, now titled day 2 and day 3.
        if(cycleDayListBean.getCycle_day_shift_list() == null || cycleDayListBean.getCycle_day_shift_list().size() == 0){
            cycleDayListBeans.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position,cycleDayListBeans.size() - position);
            return;
        }
        // A day that still has shifts loses only its last shift, so repeated calls empty the day
        // before removing it.
        cycleDayListBean.getCycle_day_shift_list().remove(cycleDayListBean.getCycle_day_shift_list().size() - 1);
        notifyItemChanged(position);
    }

}
