/*
 * Renders the member-configuration rows as a list of weight items followed by exactly one trailing
 * add row. getItemCount reports one more than the list size, getItemViewType marks the extra slot
 * as type 1, and onCreateViewHolder inflates the add layout for that type. Each data row shows its
 * shift card or a select-shift button, the member name or a prompt, and the weight or a prompt.
 * Every tap is forwarded, with the row's current adapter position, to the single listener held by
 * the adapter.
 */
package com.dl.schedule.activity.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.WeightItemListBean;
import com.dl.schedule.utils.YykIconUtils;
import com.dl.schedule.widget.DrawableTextView;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 组员配置
 */
public class AIScheduleWeightAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed in, not copied, so changes made elsewhere only show after a
     * refresh. Indexes 0 to size-1 map to data rows and index size is the add row.
     */
    private List<WeightItemListBean> weightItemListBeans;
    /**
     * Null until set; every click handler checks it, so taps before registration are dropped.
     */
    private OnAIScheduleWeightClickListener onAIScheduleWeightClickListener;

    /**
     * A null list is accepted: getItemCount then returns 1 and only the add row appears.
     */
    public AIScheduleWeightAdapter(List<WeightItemListBean> weightItemListBeans) {
        this.weightItemListBeans = weightItemListBeans;
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is returned by getItemViewType only for the trailing slot; every other type gets
        // a weight row.
        if (viewType == 1) {
            return new AIScheduleWeightAddViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_ai_schedule_add_item, parent, false));
        }
        return new AIScheduleWeightViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ai_schedule_weight, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add row fails this check and is left unbound, since it shows no item data.
        if (holder instanceof AIScheduleWeightViewHolder) {
            AIScheduleWeightViewHolder weightViewHolder = (AIScheduleWeightViewHolder) holder;
            WeightItemListBean weightItemListBean = weightItemListBeans.get(position);
            // The card is used only when a shift id is present and its bean is attached. Both
            // views get their visibility set in each branch because holders are recycled and may
            // still carry the other state.
            if (!StringUtils.isEmpty(weightItemListBean.getShift_id()) && weightItemListBean.getShiftListBean() != null) {
                weightViewHolder.btnShift.setVisibility(View.GONE);
                weightViewHolder.slShift.setVisibility(View.VISIBLE);
                ShiftListBean shiftListBean = weightItemListBean.getShiftListBean();
                weightViewHolder.tvShiftName.setText(shiftListBean.getShiftName());
                // An empty colour falls back to a fixed blue instead of being parsed.
                if (StringUtils.isEmpty(shiftListBean.getColor())) {
                    weightViewHolder.slShift.setLayoutBackground(Color.parseColor("#3564D1"));
                } else {
                    weightViewHolder.slShift.setLayoutBackground(Color.parseColor(shiftListBean.getColor()));
                }
                Glide.with(weightViewHolder.itemView).load(YykIconUtils.getIconByCode(shiftListBean.getIconCode())).into(weightViewHolder.ivIcon);
                // Min/max times are used only when both are non-empty; for example min "08:00"
                // with an empty max falls back to start~end.
                if (!StringUtils.isEmpty(shiftListBean.getShiftMinTime()) && !StringUtils.isEmpty(shiftListBean.getShiftMaxTime())) {
                    weightViewHolder.tvShiftTime.setText(String.format("%s~%s", shiftListBean.getShiftMinTime(), shiftListBean.getShiftMaxTime()));
                } else {
                    weightViewHolder.tvShiftTime.setText(String.format("%s~%s", shiftListBean.getStartTime(), shiftListBean.getEndTime()));
                }
            } else {
                weightViewHolder.btnShift.setVisibility(View.VISIBLE);
                weightViewHolder.slShift.setVisibility(View.GONE);
            }
            // The name is shown only when both id and name are non-empty; otherwise a two-line
            // prompt asks for a member.
            if (!StringUtils.isEmpty(weightItemListBean.getUser_id()) && !StringUtils.isEmpty(weightItemListBean.getUser_name())) {
                weightViewHolder.btnMember.setText(weightItemListBean.getUser_name());
            } else {
                weightViewHolder.btnMember.setText("请选择\n用户");
            }
            // A null weight means none chosen yet and shows a two-line prompt; otherwise its
            // toString text is shown.
            if (weightItemListBean.getWeight() == null) {
                weightViewHolder.btnWeight.setText("请选择\n权重");
            } else {
                weightViewHolder.btnWeight.setText(String.format("%s", weightItemListBean.getWeight()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example 3 items give 4 rows, positions 0 to 2 being data and 3 the add row.
        return weightItemListBeans != null ? (weightItemListBeans.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position >= size catches the extra slot; with a null or empty list, position 0 is the
        // add row.
        if (weightItemListBeans == null || weightItemListBeans.size() == 0 || position >= weightItemListBeans.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * Inner, not static, so handlers read the adapter's current listener at click time.
     */
    class AIScheduleWeightViewHolder extends RecyclerView.ViewHolder {

        private ShadowLayout slShift;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName;
        private AutofitTextView tvShiftTime;
        private TextView btnShift;
        private TextView btnMember;
        private TextView btnWeight;
        private TextView tvDelete;

        /**
         * Listeners are attached once per holder. The position is looked up on each click, so a
         * recycled holder reports the row it is bound to now, or RecyclerView.NO_POSITION if
         * unbound.
         */
        public AIScheduleWeightViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnDeleteClick(v, getBindingAdapterPosition());
                    }
                }
            });
            // The button and the card below both call OnShiftClick, so picking a first shift and
            // changing it share one callback.
            btnShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnShiftClick(v, getBindingAdapterPosition());
                    }
                }
            });
            slShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnShiftClick(v, getBindingAdapterPosition());
                    }
                }
            });
            btnMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnMemberClick(v, getBindingAdapterPosition());
                    }
                }
            });
            btnWeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnWeightClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        /**
         * Must run before any listener is attached, because the listeners go on the views it looks
         * up.
         */
        private void initView(@NonNull View itemView) {
            slShift = itemView.findViewById(R.id.sl_shift);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvShiftName = itemView.findViewById(R.id.tv_shift_name);
            tvShiftTime = itemView.findViewById(R.id.tv_shift_time);
            btnShift = itemView.findViewById(R.id.btn_shift);
            btnMember = itemView.findViewById(R.id.btn_member);
            btnWeight = itemView.findViewById(R.id.btn_weight);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }

    }

    /**
     * Holder for the trailing add row; it shows no item data.
     */
    class AIScheduleWeightAddViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llAddRole;
        private DrawableTextView tvAddRole;

        public AIScheduleWeightAddViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // The reported position equals the list size, one past the last data item.
            llAddRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAIScheduleWeightClickListener != null) {
                        onAIScheduleWeightClickListener.OnAddClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(@NonNull View itemView) {
            llAddRole = itemView.findViewById(R.id.ll_add_role);
            tvAddRole = itemView.findViewById(R.id.tv_add_role);
        }

    }

    public List<WeightItemListBean> getWeightItemListBeans() {
        return weightItemListBeans;
    }

    /**
     * Swaps the backing list and redraws every row, including the add row.
     */
    public void setWeightItemListBeans(List<WeightItemListBean> weightItemListBeans) {
        this.weightItemListBeans = weightItemListBeans;
        notifyDataSetChanged();
    }

    public OnAIScheduleWeightClickListener getOnAIScheduleWeightClickListener() {
        return onAIScheduleWeightClickListener;
    }

    /**
     * Handlers read this field when tapped, so a new listener also applies to holders already on
     * screen.
     */
    public void setOnAIScheduleWeightClickListener(OnAIScheduleWeightClickListener onAIScheduleWeightClickListener) {
        this.onAIScheduleWeightClickListener = onAIScheduleWeightClickListener;
        notifyDataSetChanged();
    }

    /**
     * Positions are adapter positions; for data rows they index the weight list directly.
     */
    public interface OnAIScheduleWeightClickListener {
        void OnAddClick(View v, int position);

        void OnShiftClick(View v, int position);

        void OnDeleteClick(View v, int position);

        void OnMemberClick(View v, int position);

        void OnWeightClick(View v, int position);
    }

}
