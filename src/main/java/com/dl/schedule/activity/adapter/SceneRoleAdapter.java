/*
 * Lists scene rules by name and shows a tick on each row whose rule number equals the current
 * sceneNo, hiding it on the others. The selection is held as that string, not as a position, so it
 * survives reordering or replacing the list. The constructor sets the listener and the initial
 * sceneNo. Taps are only reported, so the listener must call setSceneNo for the tick to move.
 */
package com.dl.schedule.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.SceneBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

public class SceneRoleAdapter extends RecyclerView.Adapter {
    /**
     * Every row whose rule number equals this value shows the tick, so duplicate numbers would
     * tick more than one row.
     */
    private String sceneNo;

    public SceneRoleAdapter(OnItemClickListener onItemClickListener,String sceneNo) {
        this.onItemClickListener = onItemClickListener;
        this.sceneNo = sceneNo;
    }

    private List<SceneBean> sceneBeans;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneRoleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scene_role,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SceneRoleViewHolder){
            SceneRoleViewHolder sceneRoleViewHolder = (SceneRoleViewHolder)holder;
            sceneRoleViewHolder.tvContent.setText(sceneBeans.get(position).getSceneRuleName());
            // StringUtils.equals compares by content and does not throw on null, so a null sceneNo
            // matches only rows whose rule number is also null.
            if(StringUtils.equals(sceneNo,sceneBeans.get(position).getSceneRuleNo())){
                sceneRoleViewHolder.ivSelect.setVisibility(View.VISIBLE);
            }else{
                // The tick is hidden explicitly because a recycled holder may still show it from a
                // previously selected row.
                sceneRoleViewHolder.ivSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneBeans == null ? 0 : sceneBeans.size();
    }

    class SceneRoleViewHolder extends RecyclerView.ViewHolder{
        private TextView tvContent;
        private ImageView ivSelect;

        public SceneRoleViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // The binding position is read at tap time and may be
                        // RecyclerView.NO_POSITION (-1), which the listener has to handle.
                        onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View itemView) {
            tvContent = itemView.findViewById(R.id.tv_content);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    public List<SceneBean> getSceneBeans() {
        return sceneBeans;
    }

    public void setSceneBeans(List<SceneBean> sceneBeans) {
        this.sceneBeans = sceneBeans;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        // A full rebind is needed because both the old and the new ticked rows must redraw, and
        // their positions are not tracked.
        this.sceneNo = sceneNo;
        notifyDataSetChanged();
    }
}
