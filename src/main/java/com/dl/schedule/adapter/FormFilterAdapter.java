/*
 * Shows a single-choice list of UserGroupListBean entries. Each row shows getDataName(), and only
 * the row whose index equals selectedPos shows a check icon. Taps go unchanged to the
 * OnItemClickListener. The adapter never moves the check on its own: it moves only when
 * setSelectedPos is called, which rebinds every row.
 */
package com.dl.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.bean.UserGroupListBean;
import com.dl.schedule.utils.OnItemClickListener;

import java.util.List;

public class FormFilterAdapter extends RecyclerView.Adapter {
    private List<UserGroupListBean> userGroupListBeans;
    /**
     * Index of the checked row. It starts at 0, so the first row is checked before setSelectedPos
     * is ever called. There is no range check: a value outside the list leaves no row checked.
     */
    private int selectedPos;
    public OnItemClickListener onItemClickListener;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // A full rebind lets the old row hide its icon and the new row show it.
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public List<UserGroupListBean> getUserGroupListBeans() {
        return userGroupListBeans;
    }

    /**
     * The list is kept as given and may be null; getItemCount treats null as empty.
     */
    public void setUserGroupListBeans(List<UserGroupListBean> userGroupListBeans) {
        this.userGroupListBeans = userGroupListBeans;
        notifyDataSetChanged();
    }

    public FormFilterAdapter () {
        selectedPos=0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_filter, parent, false);
        return new FormFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FormFilterViewHolder){
                ((FormFilterViewHolder) holder).tvName.setText(userGroupListBeans.get(position).getDataName());
            // Both branches set visibility because holders are recycled, and a view that showed
            // the check for another row would otherwise keep it.
            if(position==selectedPos){
                ((FormFilterViewHolder) holder).ivSelected.setVisibility(View.VISIBLE);
            }else {
                ((FormFilterViewHolder) holder).ivSelected.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return userGroupListBeans ==null?0: userGroupListBeans.size();
    }


    class FormFilterViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private ImageView ivSelected;

        public FormFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);

            // The listener field is read at click time, so a listener set after this holder was
            // created still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                            // getBindingAdapterPosition gives the row's current index, or
                            // RecyclerView.NO_POSITION (-1) while the holder is not bound to an
                            // item; that value is passed on as is.
                            onItemClickListener.OnItemClick(v,getBindingAdapterPosition());
                    }
                }
            });
        }

        private void initView(View view) {
            tvName= (TextView) view.findViewById(R.id.tv_name);
            ivSelected= (ImageView) view.findViewById(R.id.iv_selected);
        }
    }
}
