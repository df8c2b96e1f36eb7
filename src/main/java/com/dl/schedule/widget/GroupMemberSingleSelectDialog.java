/*
 * Shows group members in a three-column grid inside a centered dialog. Tapping a member reports it
 * to the caller and closes the dialog, and the close icon closes without reporting. The member
 * list and the click handler go to the adapter together in onCreate, and a tap position is
 * resolved through the adapter's own list.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberSingleSelectAdapter;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class GroupMemberSingleSelectDialog extends CenterPopupView {
    private LinearLayout llContent;
    private StatusLayout slMember;
    private MaxHeightRecyclerView rvMember;
    private GroupMemberSingleSelectAdapter singleSelectAdapter;
    private ImageView ivClose;
    private List<GroupShiftLoopMemberBean> memberBeans;
    private OnSelectListener onSelectListener;

    public GroupMemberSingleSelectDialog(@NonNull Context context, List<GroupShiftLoopMemberBean> memberBeans, OnSelectListener onSelectListener) {
        super(context);
        this.memberBeans = memberBeans;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // The anonymous handler refers to singleSelectAdapter, which this same statement assigns.
        // The handler reads it only when a tap happens, and by then the field holds the adapter.
        singleSelectAdapter = new GroupMemberSingleSelectAdapter(memberBeans, new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Without a listener, the tap still closes the dialog.
                if (onSelectListener != null) {
                    onSelectListener.OnSelect(view, singleSelectAdapter.getMemberBeans().get(position));
                }
                dismiss();
            }
        });
        rvMember.setAdapter(singleSelectAdapter);
        // Three columns per row: for example, seven members fill two full rows and put one item in
        // a third.
        rvMember.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        llContent = findViewById(R.id.ll_content);
        slMember = findViewById(R.id.sl_member);
        rvMember = findViewById(R.id.rv_member);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_group_member_single_select;
    }

    public interface OnSelectListener {
        void OnSelect(View v, GroupShiftLoopMemberBean memberBean);
    }
}
