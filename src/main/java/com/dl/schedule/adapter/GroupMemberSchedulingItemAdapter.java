/*
 * Draws one week for a group member as a fixed row of seven square day cells, and fills each cell
 * from the schedule whose week value maps to it. The mapping depends on isMonFirst, and every
 * setter calls notifyDataSetChanged, so all seven cells are rebound together. If no schedule maps
 * to a cell, the cell is left blank. selectPos marks one cell with a green stroke. Taps and long
 * presses on a cell go to OnItemClickListener with the cell's position, which is not the
 * schedule's week value.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupUserSchedulingListBean;

import java.util.List;

public class GroupMemberSchedulingItemAdapter extends RecyclerView.Adapter {

    /**
     * May be null or empty, which blanks every cell. Entries whose week value maps to no cell are
     * never shown, and if two entries map to the same cell, the earlier one in list order wins.
     */
    private List<GroupUserSchedulingListBean.Schedules> schedules;
    private OnItemClickListener onItemClickListener;
    /**
     * Positions run 0 to 6, so -1 means no cell is highlighted.
     */
    private int selectPos = -1;
    /**
     * When false, the row starts on Sunday (week 0 at position 0). When true, the row starts on
     * Monday and week 0 moves to position 6.
     */
    private boolean isMonFirst = false;

    public GroupMemberSchedulingItemAdapter(List<GroupUserSchedulingListBean.Schedules> schedules) {
        this.schedules = schedules;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmember_scheduling_item, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width and height use the same formula, so each cell is square. Example: a 1080 px screen
        // at density 3 gives dp2px(75) = 225, and (1080 - 225) / 7 = 122 px after integer
        // division.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(75)) / 7;
        layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(75)) / 7;
        view.setLayoutParams(layoutParams);
        return new GroupMemberSchedulingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberSchedulingItemViewHolder) {
            GroupMemberSchedulingItemViewHolder groupMemberSchedulingItemViewHolder = (GroupMemberSchedulingItemViewHolder) holder;
            // Only the content is cleared here. The highlight and click listeners below are still
            // applied to empty cells.
            if (schedules == null||schedules.size()==0) {
                groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.GONE);
                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
            } else {
                if (isMonFirst) {
                    // Every non-matching entry hides the cell, and a match shows it and ends the
                    // loop. This resets a recycled view before any match is found. Example: at
                    // position 0, an entry with week 1 matches because 1 - 1 = 0. An entry with
                    // week 0 can only match at position 6, because 0 - 1 = -1 is never a position.
                    for (GroupUserSchedulingListBean.Schedules schedule : schedules) {
                        //周一在前时，周日(ScheduleWeek为0)排在最后一格，其余日期往前移一格
                        if (schedule.getScheduleWeek() == 0 && position == 6) {
                            groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.VISIBLE);
                            groupMemberSchedulingItemViewHolder.tvContent.setText(schedule.getShiftName());
                            // The shift color must be a string that Color.parseColor accepts, such
                            // as #RRGGBB, or binding throws IllegalArgumentException.
                            groupMemberSchedulingItemViewHolder.cvContent.setCardBackgroundColor(Color.parseColor(schedule.getShiftColor()));
                            // Glide ties the request to the item view, so a load still pending for
                            // this cell stops when the view goes away.
                            Glide.with(groupMemberSchedulingItemViewHolder.itemView).load(schedule.getShiftIcon()).into(groupMemberSchedulingItemViewHolder.ivContent);
                            // StringUtils.isEmpty treats null as empty, so the remark marker shows
                            // only for a non-empty remark.
                            if (StringUtils.isEmpty(schedule.getRemark())) {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
                            } else {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                            }
                            //找到了就不往下找了
                            break;
                        } else if (schedule.getScheduleWeek() - 1 == position) {
                            groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.VISIBLE);
                            groupMemberSchedulingItemViewHolder.tvContent.setText(schedule.getShiftName());
                            groupMemberSchedulingItemViewHolder.cvContent.setCardBackgroundColor(Color.parseColor(schedule.getShiftColor()));
                            Glide.with(groupMemberSchedulingItemViewHolder.itemView).load(schedule.getShiftIcon()).into(groupMemberSchedulingItemViewHolder.ivContent);
                            if (StringUtils.isEmpty(schedule.getRemark())) {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
                            } else {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                            }
                            //找到了就不往下找了
                            break;
                        } else {
                            groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.GONE);
                            groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // Week values 0 to 6 land on positions 0 to 6 directly. A week value of 7 or
                    // more matches no cell.
                    for (GroupUserSchedulingListBean.Schedules schedule : schedules) {
                        //周日在前时，ScheduleWeek与position一一对应
                        if (schedule.getScheduleWeek() == position) {
                            groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.VISIBLE);
                            groupMemberSchedulingItemViewHolder.tvContent.setText(schedule.getShiftName());
                            groupMemberSchedulingItemViewHolder.cvContent.setCardBackgroundColor(Color.parseColor(schedule.getShiftColor()));
                            Glide.with(groupMemberSchedulingItemViewHolder.itemView).load(schedule.getShiftIcon()).into(groupMemberSchedulingItemViewHolder.ivContent);
                            if (StringUtils.isEmpty(schedule.getRemark())) {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
                            } else {
                                groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.VISIBLE);
                            }

                            break;
                        } else {
                            groupMemberSchedulingItemViewHolder.clContent.setVisibility(View.GONE);
                            groupMemberSchedulingItemViewHolder.ivRemark.setVisibility(View.GONE);
                        }
                    }
                }
            }
            //点击的item高亮显示
            if (selectPos == position) {
                groupMemberSchedulingItemViewHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_renc_green);
            } else {
                // Non-selected cells are set to fully transparent, which clears a highlight left
                // on a recycled view.
                groupMemberSchedulingItemViewHolder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            // The captured position stays correct because the item count is fixed at 7 and every
            // change goes through notifyDataSetChanged. With no listener set, the tap is ignored.
            groupMemberSchedulingItemViewHolder.clItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

            groupMemberSchedulingItemViewHolder.clItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(v, position);
                    }
                    // Returning true consumes the long press, so onItemClick does not fire when
                    // the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always seven cells, one per weekday, whatever the number of schedules.
        return 7;
    }

    public List<GroupUserSchedulingListBean.Schedules> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<GroupUserSchedulingListBean.Schedules> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // Values of 7 or more are ignored and the previous selection stays. Negative values are
        // accepted, so -1 clears the highlight.
        if (selectPos < 7) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }

    public boolean isMonFirst() {
        return isMonFirst;
    }

    public void setMonFirst(boolean monFirst) {
        isMonFirst = monFirst;
        notifyDataSetChanged();
    }

    public class GroupMemberSchedulingItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clItem;
        private ConstraintLayout clContent;
        private CardView cvContent;
        private ImageView ivContent;
        private TextView tvContent;
        private ImageView ivRemark;

        public GroupMemberSchedulingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            clItem = (ConstraintLayout) itemView.findViewById(R.id.cl_item);
            clContent = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
            cvContent = (CardView) itemView.findViewById(R.id.cv_content);
            ivContent = (ImageView) itemView.findViewById(R.id.iv_content);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivRemark = (ImageView) itemView.findViewById(R.id.iv_remark);

        }
    }

    /**
     * Both callbacks receive the cell position 0 to 6. In Monday-first mode, position 6 is Sunday.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
