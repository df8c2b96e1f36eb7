/*
 * Renders a row of shift tiles, each one sixth of the usable app width, from a list set through
 * setShiftListBeans. A bean with optionType 1 is drawn as a fixed "更多" (more) tile. A shift with
 * both an icon and a color shows them; any other shift shows only its name on a clear background.
 * Taps on a tile's shadow layout go to ShiftListClickListener, which routes optionType 1 to
 * onShiftAddClick and every other tile to onShiftClick.
 */
package com.dl.schedule.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.lihang.ShadowLayout;

import java.util.List;

public class ShiftGroupMainAdapter extends RecyclerView.Adapter {
    /**
     * No constructor sets this; until setShiftListBeans is called it is null and the adapter has
     * no items.
     */
    private List<com.dl.schedule.bean.ShiftListBean> shiftListBeans;
    private  ShiftListClickListener shiftListClickListener;

    @NonNull
    @Override
     public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_shift, parent,false);
        RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) view.getLayoutParams();
        // Only the width is set; the height comes from the layout. Example: a 1080 px app width at
        // density 3 gives dp2px(20) = 60, and (1080 - 60) / 6 = 170 px.
        layoutParams.width = (ScreenUtils.getAppScreenWidth()-ConvertUtils.dp2px(20))/6;
        view.setLayoutParams(layoutParams);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftViewHolder){
            ShiftViewHolder shiftViewHolder = (ShiftViewHolder) holder;
            // This is checked first, so the icon and color of an optionType 1 bean are never used.
            if(shiftListBeans.get(position).getOptionType() == 1){
                Glide.with(shiftViewHolder.itemView.getContext()).load(R.mipmap.ic_shift_create).into(shiftViewHolder.ivShiftImg);
                shiftViewHolder.rvShiftTitle.setText("更多");
                // An opaque dark gray background for the more tile.
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor("#FF474747"));
            }else if((shiftListBeans.get(position).getIcon() != null) && (shiftListBeans.get(position).getColor() != null)){
                Glide.with(shiftViewHolder.itemView.getContext()).load(shiftListBeans.get(position).getIcon()).into(shiftViewHolder.ivShiftImg);
                shiftViewHolder.rvShiftTitle.setText(shiftListBeans.get(position).getShiftName());
                // The color must be a string that Color.parseColor accepts, or binding throws
                // IllegalArgumentException.
                shiftViewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
            }else {
                // Clearing cancels any pending load and empties the image, so a recycled tile does
                // not keep the previous shift's icon.
                Glide.with(shiftViewHolder.itemView.getContext()).clear(shiftViewHolder.ivShiftImg);
                shiftViewHolder.rvShiftTitle.setText(shiftListBeans.get(position).getShiftName());
                shiftViewHolder.slContent.setLayoutBackground(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return shiftListBeans==null?0: shiftListBeans.size();
    }

    public List<com.dl.schedule.bean.ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    public void setShiftListBeans(List<com.dl.schedule.bean.ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public ShiftListClickListener getShiftListClickListener() {
        return shiftListClickListener;
    }

    public void setShiftListClickListener(ShiftListClickListener shiftListClickListener) {
        this.shiftListClickListener = shiftListClickListener;
        notifyDataSetChanged();
    }

    class ShiftViewHolder extends RecyclerView.ViewHolder{
        private ShadowLayout slContent;
        private ImageView ivShiftImg;
        private TextView rvShiftTitle;

        public ShiftViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            // Attached once per holder, with the position read at tap time. NO_POSITION is
            // skipped, for example while the row is being removed.
            slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shiftListClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION){
                        if(shiftListBeans.get(getBindingAdapterPosition()).getOptionType() == 1){
                            // The callback receives the whole item view, not the tapped shadow
                            // layout.
                            shiftListClickListener.onShiftAddClick(itemView,getBindingAdapterPosition());
                        }else {
                            shiftListClickListener.onShiftClick(itemView,getBindingAdapterPosition());
                        }
                    }
                }
            });
        }

        private void initView(View itemView) {
            slContent = (ShadowLayout) itemView.findViewById(R.id.sl_content);
            ivShiftImg = (ImageView) itemView.findViewById(R.id.iv_shift_img);
            rvShiftTitle = (TextView) itemView.findViewById(R.id.rv_shift_title);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped tile.
     */
    public  interface ShiftListClickListener{
        void onShiftAddClick(View view, int position);
        void onShiftClick(View view, int position);
    }
}
