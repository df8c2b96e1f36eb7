/*
 * Shows a bottom sheet listing shifts and returns the tapped shift to the caller before closing.
 * The list passed to the constructor is handed to a new adapter in onCreate, and a tap's position
 * is mapped back to a shift through that adapter.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupCycleScheduleWeekShiftAdapter;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class GroupCycleWeekShiftSelectDialog extends BottomPopupView {
    private RecyclerView rvShift;

    private List<ShiftListBean> shiftListBeans;
    private GroupCycleScheduleWeekShiftAdapter adapter;

    private OnSelectListener onSelectListener;

    public GroupCycleWeekShiftSelectDialog(@NonNull Context context, List<ShiftListBean> shiftListBeans, OnSelectListener onSelectListener) {
        super(context);
        this.onSelectListener = onSelectListener;
        this.shiftListBeans = shiftListBeans;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        adapter = new GroupCycleScheduleWeekShiftAdapter();
        rvShift.setAdapter(adapter);
        // The LinearLayoutManager stacks rows vertically, one shift per row.
        rvShift.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setShiftListBeans(shiftListBeans);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                if (onSelectListener != null) {
                    // Reads the shift from the adapter's list by position, so the item passed on
                    // is the one the row was drawn from; the sheet closes after any tap, even with
                    // no listener.
                    onSelectListener.OnSelect(view, adapter.getShiftListBeans().get(position));
                }
                dismiss();
            }
        });
    }

    private void initView() {
        rvShift = (RecyclerView) findViewById(R.id.rv_shift);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_group_cycle_week_select;
    }

    public interface OnSelectListener {
        void OnSelect(View view, ShiftListBean shiftListBean);
    }
}
