/*
 * Shows one day's shifts as grid cells, each with the shift's name, colour, icon, time range and
 * an editable member count. A trailing add cell is shown while the day holds fewer than maxCounts
 * shifts. Typing in a cell's count field writes the number back into that cell's bean, so the list
 * passed in is edited in place. Cell clicks and add-cell clicks go to one
 * OnAIScheduleShiftAddListener with the cell's position. Binding ties one TextWatcher per holder
 * to the field's focus, so that typing by the user changes a bean and refilling a recycled cell
 * does not.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.CycleDayShiftListBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.YykIconUtils;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.DrawableTextView;
import com.lihang.ShadowLayout;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AIScheduleShiftAdapter extends RecyclerView.Adapter {

    private List<CycleDayShiftListBean> shiftListBeans;
    /**
     * Cap on shifts before the add cell is hidden; the grid still shows more shifts than this if
     * the list already holds them.
     */
    private int maxCounts = 9;
    private OnAIScheduleShiftAddListener onAIScheduleShiftAddListener;

    public AIScheduleShiftAdapter(List<CycleDayShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new AIScheduleShiftAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_schedule_shift_add,parent,false));
        }
        return new AIScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_schedule_shift,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AIScheduleViewHolder){
            AIScheduleViewHolder shiftViewHolder = (AIScheduleViewHolder) holder;
            CycleDayShiftListBean cycleDayShiftBean = shiftListBeans.get(position);
            // Each cycle-day shift must carry a shift bean here; setPositionChild in the role
            // adapter sets one for every shift it adds.
            ShiftListBean moduleBean = shiftListBeans.get(position).getShiftListBean();
            shiftViewHolder.tvShiftName.setText(moduleBean.getShiftName());

            if (StringUtils.isEmpty(moduleBean.getColor())) {
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor("#3564D1"));
            } else {
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor(moduleBean.getColor()));
            }
            Glide.with(shiftViewHolder.itemView)
                    .load(YykIconUtils.getIconByCode(moduleBean.getIconCode()))
                    .into(shiftViewHolder.ivIcon);
            if(StringUtils.isEmpty(moduleBean.getShiftMinTime()) || StringUtils.isEmpty(moduleBean.getShiftMaxTime())){
                shiftViewHolder.tvShiftTime.setText(String.format("%s~%s",moduleBean.getStartTime(), moduleBean.getEndTime()));
            }else{
                shiftViewHolder.tvShiftTime.setText(String.format("%s~%s",moduleBean.getShiftMinTime(), moduleBean.getShiftMaxTime()));
            }
            // A recycled holder still carries the watcher bound to its previous bean, and removing
            // it before setText keeps the refill from writing into that old bean.
            if (shiftViewHolder.textWatcher != null) {
                shiftViewHolder.etMemberCount.removeTextChangedListener(shiftViewHolder.textWatcher);
            }
            // A count of 0 is treated as unset, and the field is left empty for it.
            if(cycleDayShiftBean.getMember_count() != 0){
                shiftViewHolder.etMemberCount.setText(String.valueOf(cycleDayShiftBean.getMember_count()));
            }else{
                shiftViewHolder.etMemberCount.setText("");
            }
            // Captures this bind's bean, so edits go to the shift now shown in the cell.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only text changed while the field has focus is saved. Empty text leaves the
                    // stored count as it was. Text that is not an int, such as "abc" or a number
                    // past Integer.MAX_VALUE, throws NumberFormatException, which is caught and
                    // printed with no change.
                    if (shiftViewHolder.etMemberCount.hasFocus()) {
                        try {
                            if(!StringUtils.isEmpty(s.toString())){
                                cycleDayShiftBean.setMember_count(Integer.parseInt(s.toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            // Stored on the holder so the next bind of this holder can detach it.
            shiftViewHolder.textWatcher = textWatcher;
            // A field that already has focus gets no focus-change event, so the watcher is
            // attached now; it is added after setText so the refill above is not saved.
            if (shiftViewHolder.etMemberCount.hasFocus()) {
                shiftViewHolder.etMemberCount.addTextChangedListener(textWatcher);
            }
            // Replaces the listener from any earlier bind, so focus changes attach or detach only
            // this bind's watcher.
            shiftViewHolder.etMemberCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        shiftViewHolder.etMemberCount.addTextChangedListener(textWatcher);
                    } else {
                        shiftViewHolder.etMemberCount.removeTextChangedListener(textWatcher);
                    }
                }
            });
        }else if(holder instanceof AIScheduleShiftAddViewHolder){
            AIScheduleShiftAddViewHolder shiftAddViewHolder = (AIScheduleShiftAddViewHolder) holder;
        }
    }

    /**
     * The add cell's holder only forwards clicks and binds no data.
     */
    class AIScheduleShiftAddViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llAddShift;
        private DrawableTextView tvAddShift;

        public AIScheduleShiftAddViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            llAddShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onAIScheduleShiftAddListener != null){
                        // The position is read at click time so it matches the cell's current
                        // place in the grid.
                        onAIScheduleShiftAddListener.OnAddClick(view,AIScheduleShiftAddViewHolder.this.getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(@NonNull View itemView) {
            llAddShift = (LinearLayout) itemView.findViewById(R.id.ll_add_shift);
            tvAddShift = (DrawableTextView) itemView.findViewById(R.id.tv_add_shift);
        }
    }

    class AIScheduleViewHolder extends RecyclerView.ViewHolder{

        private ShadowLayout slContent;
        private ImageView ivIcon;
        private AutofitTextView tvShiftName, tvShiftTime;
        private ClearEditText etMemberCount;
        private TextWatcher textWatcher;

        public AIScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onAIScheduleShiftAddListener != null){
                        onAIScheduleShiftAddListener.OnItemClick(view,AIScheduleViewHolder.this.getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(@NonNull View itemView) {
            slContent = (ShadowLayout) itemView.findViewById(R.id.sl_content);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvShiftName = (AutofitTextView) itemView.findViewById(R.id.tv_shift_name);
            tvShiftTime = (AutofitTextView) itemView.findViewById(R.id.tv_shift_time);
            etMemberCount = (ClearEditText) itemView.findViewById(R.id.et_member_count);
        }
    }

    @Override
    public int getItemCount() {
        // The cell count follows the view types. No shifts gives only the add cell. Fewer than
        // maxCounts gives the shifts plus the add cell, e.g. 8 shifts make 9 cells with the add
        // cell at index 8. maxCounts or more gives only the shift cells, e.g. 9 shifts make 9
        // cells.
        if(shiftListBeans == null || shiftListBeans.size() == 0){
            return 1;
        }
        if(shiftListBeans.size() < maxCounts){
            return shiftListBeans.size()+1;
        }
        return shiftListBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add cell and type 0 a shift cell, laid out to match getItemCount.
        if(shiftListBeans == null || shiftListBeans.size() == 0){
            return 1;
        }
        if(shiftListBeans.size() < maxCounts){
            if(position < shiftListBeans.size()){
                return 0;
            }
            return 1;
        }
        return 0;
    }

    public List<CycleDayShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    public void setShiftListBeans(List<CycleDayShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public int getMaxCounts() {
        return maxCounts;
    }

    /**
     * Rebinds every cell because raising or lowering the cap can add or drop the add cell.
     */
    public void setMaxCounts(int maxCounts) {
        this.maxCounts = maxCounts;
        notifyDataSetChanged();
    }

    public interface OnAIScheduleShiftAddListener{
        void OnAddClick(View view, int position);
        void OnItemClick(View view, int position);
    }

    public OnAIScheduleShiftAddListener getOnAIScheduleShiftAddListener() {
        return onAIScheduleShiftAddListener;
    }

    public void setOnAIScheduleShiftAddListener(OnAIScheduleShiftAddListener onAIScheduleShiftAddListener) {
        this.onAIScheduleShiftAddListener = onAIScheduleShiftAddListener;
        notifyDataSetChanged();
    }
}
