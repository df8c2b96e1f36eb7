/*
 * Shows a grid of shift icons on a fixed light backdrop. The cell at selectedPos gets a colored
 * stroke and every other cell a fully transparent one. Each icon comes from its bean's icon code
 * through YykIconUtils and Glide. Taps on a cell's ShadowLayout go to the OnItemClickListener; the
 * outline moves only when the caller passes the new index to setSelectedPos, which rebinds all
 * cells.
 */
package com.dl.schedule.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftIconBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.YykIconUtils;
import com.lihang.ShadowLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ShiftIconAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first icon is outlined until setSelectedPos is called; an index outside
     * the list outlines nothing.
     */
    private int selectedPos = 0;

    private List<ShiftIconBean> shiftIconBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This ShiftColorViewHolder is this adapter's own inner class, separate from the one
        // nested in ShiftColorAdapter, and binds only the container and image.
        return new ShiftColorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_icon_color,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftColorViewHolder){
            ShiftColorViewHolder shiftColorViewHolder = (ShiftColorViewHolder)holder;
            // The stroke is set in both branches so a recycled cell does not keep an old outline.
            // "#00000000" has zero alpha, so the stroke stays in place but cannot be seen.
            if(selectedPos == position){
                shiftColorViewHolder.slContent.setStrokeColor(Color.parseColor("#3564D1"));
            }else{
                shiftColorViewHolder.slContent.setStrokeColor(Color.parseColor("#00000000"));
            }

            //自定义图标
            Glide.with(shiftColorViewHolder.itemView).load(YykIconUtils.getIconByCode(shiftIconBeans.get(position).getIcon_code())).into(shiftColorViewHolder.ivSelect);
            // An ImageView background is drawn behind its drawable, so every icon sits on the same
            // backdrop whatever its own transparency.
            shiftColorViewHolder.ivSelect.setBackgroundColor(Color.parseColor("#FFF1F3F7"));
        }
    }

    @Override
    public int getItemCount() {
        return shiftIconBeans == null ? 0 : shiftIconBeans.size();
    }

    public class ShiftColorViewHolder extends RecyclerView.ViewHolder{
        private ShadowLayout slContent;
        private RoundedImageView ivSelect;

        public ShiftColorViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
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
        // A full rebind removes the stroke from the previously outlined cell without storing its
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
