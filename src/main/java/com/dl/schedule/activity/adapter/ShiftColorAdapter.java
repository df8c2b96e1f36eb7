/*
 * Shows a set of shift color swatches, with a tick over the one at selectedPos. A bean with
 * color_type 1 is a custom-color entry drawn with a fixed image. Any other bean is drawn from its
 * color string, or from a fixed default when that string is empty. Taps on a swatch go to the
 * OnItemClickListener with the position; the tick moves only when the caller passes the new index
 * to setSelectedPos, which rebinds every row.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftIconBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lihang.ShadowLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ShiftColorAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first swatch shows as selected before any call to setSelectedPos. An
     * index outside the list, such as -1, leaves no swatch ticked.
     */
    private int selectedPos = 0;

    private List<ShiftIconBean> shiftIconBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftColorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_color,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftColorViewHolder){
            ShiftColorViewHolder shiftColorViewHolder = (ShiftColorViewHolder)holder;
            // Both branches set visibility so a recycled holder does not keep the tick from the
            // row it showed before.
            if(selectedPos == position){
                shiftColorViewHolder.ivSelected.setVisibility(View.VISIBLE);
            }else{
                shiftColorViewHolder.ivSelected.setVisibility(View.GONE);
            }
            // Example: color_type 1 gets the custom-color image; any other type with color
            // "#FF8800" gets that solid color; any other type with an empty color gets the
            // default.
            if(shiftIconBeans.get(position).getColor_type() == 1){
                //自定义颜色
                shiftColorViewHolder.ivSelect.setBackgroundResource(R.mipmap.ic_custom_color);
            }else{
                //系统色
                if(!StringUtils.isEmpty(shiftIconBeans.get(position).getColor())){
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so a stored color must be in a form like "#RRGGBB" or "#AARRGGBB".
                    shiftColorViewHolder.ivSelect.setBackgroundColor(Color.parseColor(shiftIconBeans.get(position).getColor()));
                }else{
                    shiftColorViewHolder.ivSelect.setBackgroundColor(Color.parseColor("#3564D1"));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return shiftIconBeans == null ? 0 : shiftIconBeans.size();
    }

    public class ShiftColorViewHolder extends RecyclerView.ViewHolder{
        private ShadowLayout slContent;
        private RoundedImageView ivSelect;
        private ImageView ivSelected;

        public ShiftColorViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            // The listener is attached to the ShadowLayout inside the row, not to the item view,
            // so only taps that land on that container are reported.
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // The position is taken at tap time and may be RecyclerView.NO_POSITION
                        // (-1).
                        onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            slContent = itemView.findViewById(R.id.sl_content);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    public List<ShiftIconBean> getShiftIconBeans() {
        return shiftIconBeans;
    }

    public void setShiftIconBeans(List<ShiftIconBean> shiftIconBeans) {
        this.shiftIconBeans = shiftIconBeans;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        // A full rebind clears the old tick and shows the new one without storing the previous
        // index.
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
}
