/*
 * Shows a partial-shadow popup listing groups for a form filter. The constructor stores the list,
 * the callback and the initial selection, and onCreate wires an adapter to the list. A tap reports
 * the chosen item's id, name and type-2 flag to the callback, marks that row selected and closes
 * the popup.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.adapter.FormFilterAdapter;
import com.dl.schedule.bean.UserGroupListBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class FormFilterDialog extends PartShadowPopupView {
    private RecyclerView rvFormFilter;

    private FormFilterAdapter formFilterAdapter;
    private List<UserGroupListBean> userGroupListBeans;
    private OnFilterClickListener onFilterClickListener;
    /**
     * Overwritten by the constructor; it only seeds the adapter's highlighted row in onCreate.
     */
    private int selectedPos = 0;

    public FormFilterDialog(Context context, List<UserGroupListBean> userGroupListBeans, OnFilterClickListener onFilterClickListener,int selectedPos) {
        super(context);
        this.userGroupListBeans = userGroupListBeans;
        this.onFilterClickListener = onFilterClickListener;
        this.selectedPos = selectedPos;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run first, since rvFormFilter is null until it is looked up from the inflated
        // layout.
        initView();

        formFilterAdapter = new FormFilterAdapter();
        rvFormFilter.setAdapter(formFilterAdapter);
        rvFormFilter.setLayoutManager(new LinearLayoutManager(getContext()));
        formFilterAdapter.setUserGroupListBeans(userGroupListBeans);
        formFilterAdapter.setSelectedPos(selectedPos);
        formFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // With no callback set, a tap does nothing: the selection stays the same and the
                // popup stays open.
                if (onFilterClickListener != null) {
                    UserGroupListBean dataBean = formFilterAdapter.getUserGroupListBeans().get(position);
                    onFilterClickListener.onFilterClick(view, dataBean.getDataId(),dataBean.getDataName(),dataBean.getDataType() == 2);
                    // Only the adapter's selection changes; this dialog's selectedPos keeps the
                    // constructor value, and the callback receives no position.
                    formFilterAdapter.setSelectedPos(position);
                    dismiss();
                }
            }
        });
    }

    private void initView() {
        rvFormFilter = (RecyclerView) findViewById(R.id.rv_form_filter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_form_filter;
    }

    public interface OnFilterClickListener {
        /**
         * isTypeTwo is true only when the item's data type equals 2.
         */
        void onFilterClick(View view,String id,String title,boolean isTypeTwo);
    }

}
