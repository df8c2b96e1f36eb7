/*
 * Displays other apps as rows of icon, name and description, and reports a tapped row to an
 * OnItemClickListener along with its adapter position. The list comes in through setOtherAppBeans
 * and is kept by reference. The adapter holds no selection state, so what a tap does is left
 * entirely to the listener.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.bean.OtherAppBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OtherAppAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind; null is treated as an empty list.
     */
    private List<OtherAppBean> otherAppBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OtherAppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_other_app,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OtherAppViewHolder){
            OtherAppViewHolder otherAppViewHolder = (OtherAppViewHolder)holder;
            otherAppViewHolder.tvName.setText(otherAppBeans.get(position).getName());
            otherAppViewHolder.tvDesc.setText(otherAppBeans.get(position).getDesc());
            // Glide is tied to the row's view, so the load follows that view's lifecycle. Loading
            // into ivLogo on each bind replaces the image the recycled holder showed before.
            Glide.with(otherAppViewHolder.itemView).load(otherAppBeans.get(position).getIconRes()).into(otherAppViewHolder.ivLogo);
        }
    }

    @Override
    public int getItemCount() {
        return otherAppBeans == null ? 0 : otherAppBeans.size();
    }

    class OtherAppViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView ivLogo;
        private TextView tvName;
        private TextView tvDesc;
        private ImageView ivEnter;

        public OtherAppViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps do nothing.
                    if(onItemClickListener != null){
                        // The position is taken at tap time and passed as is. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed, so the
                        // listener has to check it before indexing the list.
                        onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            ivEnter = itemView.findViewById(R.id.iv_enter);
        }
    }

    public List<OtherAppBean> getOtherAppBeans() {
        return otherAppBeans;
    }

    public void setOtherAppBeans(List<OtherAppBean> otherAppBeans) {
        this.otherAppBeans = otherAppBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The click handler reads this field when a tap happens, so a new listener takes effect
        // for rows already on screen.
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }
}
