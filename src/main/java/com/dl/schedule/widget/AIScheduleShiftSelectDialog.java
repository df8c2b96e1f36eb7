/*
 * Shows a centered popup that lists one team's shifts in a three-column grid; taps toggle
 * selection and the confirm button hands the selected shifts to a callback. onCreate binds the
 * views, attaches the adapter and its toggle handler, then starts the shift request. The outcome
 * of that request switches the status layout between content and empty. team_id comes from the
 * constructors and is sent as the data id, and onSelectListener is set only by the three-argument
 * constructor.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftScheduleMultiAdapter;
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
import java.util.stream.Collectors;

import okhttp3.Call;

/**
 * ai排班选择需要排班班次的对话框
 */

public class AIScheduleShiftSelectDialog extends CenterPopupView implements StatusAction {


    private RecyclerView rvShift;
    private Button btnConfirm;
    private ShiftScheduleMultiAdapter shiftScheduleMultiAdapter;
    private StatusLayout slShift;
    private ImageView ivClose;
    private LinearLayout llContent;
    private String team_id;

    /**
     * Without a listener, confirm later neither reports nor closes the dialog; only the close icon
     * dismisses it.
     */
    public AIScheduleShiftSelectDialog(@NonNull Context context,String data_id){
        super(context);
        this.team_id=data_id;
    }

    public AIScheduleShiftSelectDialog(@NonNull Context context,String data_id,OnSelectListener onSelectListener) {
        super(context);
        this.team_id = data_id;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Leaves team_id null, and getShift then sends that null as the data id.
     */
    public AIScheduleShiftSelectDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 选择回调
     */
    public interface OnSelectListener{
        /**
         * Receives the clicked confirm button and the shifts whose isSelected equals 1, in adapter
         * order; the list may be empty.
         */
        void OnSelected(View view,List<ShiftListBean> atList);
    }

    private OnSelectListener onSelectListener;


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_ai_schedule_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views must be bound first, because every step below dereferences rvShift, btnConfirm or
        // ivClose.
        initView();

        shiftScheduleMultiAdapter = new ShiftScheduleMultiAdapter();
        // Three columns: seven shifts lay out as rows of 3, 3 and 1.
        rvShift.setLayoutManager(new GridLayoutManager(getContext(),3));
        rvShift.setAdapter(shiftScheduleMultiAdapter);
        shiftScheduleMultiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                ShiftListBean bean = shiftScheduleMultiAdapter.getShiftListBeans().get(position);
                // Flips the flag in place on the adapter's own bean, and any value other than 0,
                // not just 1, becomes 0. Only the tapped row is redrawn.
                if(bean.getIsSelected()==0){
                    bean.setIsSelected(1);
                }else {
                    bean.setIsSelected(0);
                }

                shiftScheduleMultiAdapter.notifyItemChanged(position);

            }
        });

        // The request returns asynchronously, so confirm can be pressed before the list is filled.
        getShift();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the toggled beans; for example, toggling the first and third of five
                // shifts yields just those two, in that order.
                List<ShiftListBean> list = shiftScheduleMultiAdapter.getShiftListBeans().stream().filter(item -> item.getIsSelected() == 1).collect(Collectors.toList());
                if (onSelectListener!=null) {
                    onSelectListener.OnSelected(v, list);
                    dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Requests the shift list with role type 2. The OnHttpListener passed to the callback
     * constructor has empty bodies, so all handling lives in the overrides below.
     */
    private void getShift() {
        //获取班次
        EasyHttp.post(this)
                .api(new GetShiftListApi().setData_id(team_id).setRole_type(2))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // Content shows only for a successful response with a non-empty list. A
                        // null or empty list, an unsuccessful response or a request failure all
                        // end in the empty state.
                        if (result.getSuccess()&&result.getData()!=null) {
                            List<ShiftListBean> data = result.getData();
                            if(data != null && data.size()!=0){
                                showComplete();
                                shiftScheduleMultiAdapter.setShiftListBeans(data);
                            }else{
                                showEmpty();
                            }

                        } else {
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showEmpty();

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    private void initView() {
        rvShift = findViewById(R.id.rv_shift);
        btnConfirm = findViewById(R.id.btn_confirm);
        slShift = findViewById(R.id.sl_shift);
        ivClose = findViewById(R.id.iv_close);
        llContent = findViewById(R.id.ll_content);
    }


    @Override
    public StatusLayout getStatusLayout() {
        return slShift;
    }
}
