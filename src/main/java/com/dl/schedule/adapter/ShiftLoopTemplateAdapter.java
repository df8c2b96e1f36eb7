/*
 * Shows automatic scheduling templates as buttons labelled with each template's cycle name, each
 * next to a delete icon. The button and the delete icon both send taps to one
 * OnTemplateClickListener, through onItemClick and onDeleteClick respectively, with the row's
 * current adapter position. The adapter removes nothing itself. After a delete, the caller must
 * pass the updated list to setShiftLoopTemplateListBeans so the rows redraw.
 */
package com.dl.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.ShiftLoopTemplateListBean;

import java.util.List;

/**
 * 自动排班模板的adapter
 */
public class ShiftLoopTemplateAdapter extends RecyclerView.Adapter {

    // 数据
    private List<ShiftLoopTemplateListBean> shiftLoopTemplateListBeans;

    /**
     * One listener serves both tap kinds; while it is null, taps do nothing.
     */
    private OnTemplateClickListener onTemplateClickListener;

    public ShiftLoopTemplateAdapter(List<ShiftLoopTemplateListBean> shiftLoopTemplateListBeans) {
        this.shiftLoopTemplateListBeans = shiftLoopTemplateListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_loop_template, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TemplateViewHolder){
            TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
            // Only the button label depends on the bean; the listeners set in the holder read the
            // position at tap time, so binding does not need to reset them.
            viewHolder.btnShiftLoop.setText(shiftLoopTemplateListBeans.get(position).getCycleScheduleName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return shiftLoopTemplateListBeans == null ? 0 : shiftLoopTemplateListBeans.size();
    }
    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private Button btnShiftLoop;
        private ImageView ivDelete;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            // initView must run before the listeners are attached, because both view fields stay
            // null until findViewById fills them.
            initView(itemView);

            // 点击模板
            btnShiftLoop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onTemplateClickListener != null){
                        // The position is read at click time and can be RecyclerView.NO_POSITION
                        // (-1) while the row is being removed or rebound, so the receiver should
                        // check it before indexing the list.
                        onTemplateClickListener.onItemClick(v, getBindingAdapterPosition());
                    }
                }
            });

            // 点击删除
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onTemplateClickListener != null){
                        // Only reports the tap; the caller decides whether to remove the template
                        // and must then refresh the list.
                        onTemplateClickListener.onDeleteClick(v, getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view) {
            btnShiftLoop = view.findViewById(R.id.btn_shift_loop);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }

    public List<ShiftLoopTemplateListBean> getShiftLoopTemplateListBeans() {
        return shiftLoopTemplateListBeans;
    }

    public void setShiftLoopTemplateListBeans(List<ShiftLoopTemplateListBean> shiftLoopTemplateListBeans) {
        this.shiftLoopTemplateListBeans = shiftLoopTemplateListBeans;
        notifyDataSetChanged();
    }

    public OnTemplateClickListener getOnTemplateClickListener() {
        return onTemplateClickListener;
    }

    /**
     * The holders read this field at tap time, so replacing it also affects rows already on
     * screen.
     */
    public void setOnTemplateClickListener(OnTemplateClickListener onTemplateClickListener) {
        this.onTemplateClickListener = onTemplateClickListener;
        notifyDataSetChanged();
    }

    /**
     * 模板点击事件
     */
    public interface OnTemplateClickListener {
        /**
         * Called when the template button is tapped, with the tapped view and the row position.
         */
        void onItemClick(View view,int position);
        /**
         * Called when the delete icon is tapped, with the same position that onItemClick would
         * report for that row.
         */
        void onDeleteClick(View view,int position);
    }
}
