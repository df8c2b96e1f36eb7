/*
 * Centre popup for choosing one shift of a team. onCreate binds the views, shows a
 * ShiftScheduleSingleAdapter in a three-column grid, and calls getShift, which POSTs
 * GetShiftListApi for team_id and then either fills the adapter or shows the empty state. Tapping
 * a cell reports that ShiftListBean to OnSelectListener and dismisses, while the close icon
 * dismisses without a report. slShift is exposed through getStatusLayout so that the StatusAction
 * helpers can switch between the content and empty views.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftScheduleSingleAdapter;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

import okhttp3.Call;

/**
 * 单选班次弹窗
 */
public class ShiftSingleSelectDialog extends CenterPopupView implements StatusAction {

    /**
     * Sent as data_id with the shift list request; it stays null with the context-only
     * constructor.
     */
    private String team_id;

    private ImageView ivClose;

    private LinearLayout llContent;

    private StatusLayout slShift;

    private MaxHeightRecyclerView rvShift;

    private ShiftScheduleSingleAdapter shiftScheduleSingleAdapter;

    private OnSelectListener onSelectListener;

    public ShiftSingleSelectDialog(Context context, String team_id) {
        super(context);
        this.team_id = team_id;
    }

    public ShiftSingleSelectDialog(Context context, String team_id, OnSelectListener onSelectListener) {
        super(context);
        this.team_id = team_id;
        this.onSelectListener = onSelectListener;
    }

    public ShiftSingleSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        shiftScheduleSingleAdapter = new ShiftScheduleSingleAdapter();
        rvShift.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvShift.setAdapter(shiftScheduleSingleAdapter);
        shiftScheduleSingleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Looks the bean up by position in the list last set from the response.
                ShiftListBean shiftListBean = shiftScheduleSingleAdapter.getShiftListBeans().get(position);
                if (onSelectListener!=null){
                    onSelectListener.OnSelected(view, shiftListBean);
                }
                // Dismisses even without a listener, so every tap on a cell closes the popup.
                dismiss();
            }
        });

        // Runs after initView because the response handlers reach slShift through getStatusLayout.
        getShift();

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void getShift(){
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                        .setData_id(team_id)
                        .setRole_type(2))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }
                ) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // A false success flag, null data and an empty list all lead to showEmpty.
                        // Only a non-empty list replaces the adapter's data.
                        if (result.getSuccess()){
                            if (result.getData()!= null&& result.getData().size()!=0){
                                //填充数据
                                showComplete();
                                shiftScheduleSingleAdapter.setShiftListBeans(result.getData());
                            }else {
                                showEmpty();
                            }

                        }else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Passes the failure to the base class first, then switches the status
                        // layout to its empty view.
                        super.onFail(e);
                        showEmpty();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    private void initView(){
        llContent = findViewById(R.id.ll_content);
        slShift = findViewById(R.id.sl_shift);
        rvShift = findViewById(R.id.rv_shift);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_shift_single_select;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return slShift;
    }

    public interface OnSelectListener{
        void OnSelected(View view, ShiftListBean shiftListBean);
    }
}
