/*
 * Shows the shift picker. Each ShiftListBean is drawn either as an action tile chosen by its
 * optionType (1 "more", 2 delete, 3 cycle) or, for any other value, as a shift with its own icon,
 * name and color. Each bind attaches a click listener that sends the tap to the
 * ShiftListClickListener method matching the same optionType. setShowDelete edits the held list in
 * place, inserting or removing a delete tile at index 0. That shifts the position of every later
 * item by one and also changes the caller's list, since it is the same object.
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

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftListBean;
import com.lihang.ShadowLayout;

import java.util.List;

/**
 * 班次管理入口adapter
 */
public class ShiftMainAdapter extends RecyclerView.Adapter {

    // 数据
    private List<ShiftListBean> shiftListBeans;

    // 是否展示删除按钮
    private boolean showDelete = false;

    /**
     * Receives all four tap kinds; while it is null, taps do nothing.
     */
    private ShiftListClickListener shiftListClickListener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift, parent, false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShiftViewHolder){
            ShiftViewHolder viewHolder = (ShiftViewHolder)holder;
            // Values 1, 2 and 3 are fixed action tiles with bundled images and colors. Every other
            // optionType, including 0, is drawn as a real shift.
            if(shiftListBeans.get(position).getOptionType() == 1){
                // 绑定到ImageView
                Glide.with(viewHolder.itemView.getContext()).load(R.mipmap.ic_shift_create).into(viewHolder.ivShiftImg);
                viewHolder.rvShiftTitle.setText("更多");
                viewHolder.slContent.setLayoutBackground(Color.parseColor("#FF474747"));
            }else if(shiftListBeans.get(position).getOptionType() == 2){
                // 绑定到ImageView
                Glide.with(viewHolder.itemView.getContext()).load(R.mipmap.ic_shift_delete).into(viewHolder.ivShiftImg);
                viewHolder.rvShiftTitle.setText("删除");
                viewHolder.slContent.setLayoutBackground(Color.parseColor("#FFD0110F"));
            }else if(shiftListBeans.get(position).getOptionType() == 3){
                // 绑定到ImageView
                Glide.with(viewHolder.itemView.getContext()).load(R.mipmap.ic_loop).into(viewHolder.ivShiftImg);
                viewHolder.rvShiftTitle.setText("循环");
                viewHolder.slContent.setLayoutBackground(Color.parseColor("#35B639"));
            }else{
                // For a real shift, the color must be a string Color.parseColor accepts, or it
                // throws IllegalArgumentException.
                if(shiftListBeans.get(position).getIcon() != null && shiftListBeans.get(position).getColor() != null){
                    // 绑定到ImageView
                    Glide.with(viewHolder.itemView.getContext()).load(shiftListBeans.get(position).getIcon()).into(viewHolder.ivShiftImg);
                    viewHolder.rvShiftTitle.setText(shiftListBeans.get(position).getShiftName());
                    viewHolder.slContent.setLayoutBackground(Color.parseColor(shiftListBeans.get(position).getColor()));
                }else{
                    // When a shift lacks an icon or a color, the image, the title and the
                    // background are all cleared, so a recycled holder shows nothing left from a
                    // previous row.
                    Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.ivShiftImg);
                    viewHolder.rvShiftTitle.setText("");
                    viewHolder.slContent.setLayoutBackground(Color.TRANSPARENT);
                }
            }
            // A new listener is set on each bind and replaces the old one. It keeps the position
            // it was bound with and reads the bean's optionType again when tapped, so the tap goes
            // to the same handler the tile was drawn for.
            viewHolder.slContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shiftListClickListener != null){
                        if( shiftListBeans.get(position).getOptionType() == 1){
                            // 添加
                            shiftListClickListener.onShiftAddClick(viewHolder.slContent, position);
                        }else if( shiftListBeans.get(position).getOptionType() == 2){
                            // 删除
                            shiftListClickListener.onShiftDeleteClick(viewHolder.slContent, position);
                        }else if( shiftListBeans.get(position).getOptionType() == 3){
                            // 循环
                            shiftListClickListener.onShiftRecycleClick(viewHolder.slContent, position);
                        }else{
                            // 班次点击事件
                            shiftListClickListener.onShiftClick(viewHolder.slContent, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return shiftListBeans == null ? 0 : shiftListBeans.size();
    }

    class ShiftViewHolder extends RecyclerView.ViewHolder {
        private ShadowLayout slContent;
        private ImageView ivShiftImg;
        private TextView rvShiftTitle;

        public ShiftViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);

        }

        private void initView(View view) {
            slContent = view.findViewById(R.id.sl_content);
            ivShiftImg = view.findViewById(R.id.iv_shift_img);
            rvShiftTitle = view.findViewById(R.id.rv_shift_title);
        }
    }

    public List<ShiftListBean> getShiftListBeans() {
        return shiftListBeans;
    }

    /**
     * The list is stored by reference; setShowDelete later inserts into or removes from this same
     * list.
     */
    public void setShiftListBeans(List<ShiftListBean> shiftListBeans) {
        this.shiftListBeans = shiftListBeans;
        notifyDataSetChanged();
    }

    public ShiftListClickListener getShiftListClickListener() {
        return shiftListClickListener;
    }

    /**
     * The click listeners read this field at tap time, so a new listener affects rows already
     * bound.
     */
    public void setShiftListClickListener(ShiftListClickListener shiftListClickListener) {
        this.shiftListClickListener = shiftListClickListener;
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    /**
     * 设置是否展示删除按钮
     *
     * @param showDelete 是否展示
     */
    public void setShowDelete(boolean showDelete) {
        // The flag is stored even when the list is empty, but only the list contents change what
        // is drawn.
        this.showDelete = showDelete;

        // A null or empty list is left as it is, so a delete tile is never added to an empty list.
        if(shiftListBeans != null && shiftListBeans.size() != 0){
            // Only index 0 is checked, so repeated calls with the same value add or remove at most
            // one tile. For example, [shiftA, more] with true becomes [delete, shiftA, more], and
            // a later false turns it back into [shiftA, more].
            if(!showDelete){
                // 隐藏
                if(shiftListBeans.get(0).getOptionType() == 2){
                    // 移除第一个
                    shiftListBeans.remove(0);
                }
            }else{
                // 展示
                if(shiftListBeans.get(0).getOptionType() != 2){
                    // 第一个添加删除选项
                    shiftListBeans.add(0,new ShiftListBean(2));
                }
            }
        }
        // Every row is redrawn, because inserting or removing at index 0 moves every position
        // after it.
        notifyDataSetChanged();
    }

    /**
     * 顶部班次事件
     */
    public interface ShiftListClickListener{
        /**
         * Each method receives the tile's shadow layout and its adapter position; while the delete
         * tile is shown, that position counts it at index 0.
         */
        void onShiftClick(View ivImg,int position);
        void onShiftAddClick(View ivImg,int position);
        void onShiftDeleteClick(View ivImg,int position);
        void onShiftRecycleClick(View ivImg,int position);
    }
}
