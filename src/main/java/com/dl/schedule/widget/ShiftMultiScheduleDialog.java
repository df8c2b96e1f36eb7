/*
 * Centre popup for picking several shifts of one team. onCreate binds the views, puts a
 * ShiftScheduleMultiAdapter in a three-column grid, and calls getShift, which POSTs
 * GetShiftListApi for team_id. Each tap flips the tapped bean's isSelected flag between 0 and 1
 * and adds or removes its shift id in selectShiftBeans, so the list holds the ids currently
 * checked. Confirm hands that list to OnSelectListener unless it holds more than three ids.
 * slShift shows either the content or the empty state, depending on the response.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 多选班次弹窗
 */
public class ShiftMultiScheduleDialog extends CenterPopupView implements StatusAction {

    private Button btnConfirm;

    private RecyclerView rvShift;

    private StatusLayout slShift;

    private ShiftScheduleMultiAdapter shiftScheduleMultiAdapter;

    private ImageView ivClose;

    private LinearLayout llContent;

    /**
     * Sent as data_id in the shift list request; it stays null with the context-only constructor.
     */
    private String team_id;

    private OnSelectListener onSelectListener;

    /**
     * Holds the ids of the currently checked shifts, in the order they were checked. The same list
     * object is passed to the listener on confirm.
     */
    private List<String> selectShiftBeans = new ArrayList<>();

    public ShiftMultiScheduleDialog(Context context) {
        super(context);
    }

    public ShiftMultiScheduleDialog(Context context, String team_id) {
        super(context);
        this.team_id = team_id;
    }

    public ShiftMultiScheduleDialog(Context context, String team_id, OnSelectListener onSelectListener) {
        super(context);
        this.team_id = team_id;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        shiftScheduleMultiAdapter = new ShiftScheduleMultiAdapter();
        rvShift.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvShift.setAdapter(shiftScheduleMultiAdapter);

        shiftScheduleMultiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                ShiftListBean shiftListBean = shiftScheduleMultiAdapter.getShiftListBeans().get(position);
                // isSelected drives the adapter's display. Any value other than 0 counts as
                // selected and is reset to 0.
                if (shiftListBean.getIsSelected() == 0){
                    shiftListBean.setIsSelected(1);
                }else {
                    shiftListBean.setIsSelected(0);
                }

                try {
                    // Counts matching ids instead of reading the bean's flag, so the id list
                    // toggles on its own membership. For ids ["a","b"], tapping "b" removes it and
                    // tapping "c" appends it.
                    long selected = selectShiftBeans.stream().filter(shiftId -> shiftId.equals(shiftListBean.getShiftId())).count();
                    if (selected != 0){
                        // remove(Object) drops the first equal id. That is the only one, since
                        // this code adds an id only when it is absent.
                        selectShiftBeans.remove(shiftListBean.getShiftId());
                    }else {
                        selectShiftBeans.add(shiftListBean.getShiftId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Redraws just the tapped cell so that its checked state follows isSelected.
                shiftScheduleMultiAdapter.notifyItemChanged(position);
            }
        });

        getShift();


        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener!=null){
                    // The limit is enforced only here. A fourth tick is allowed while choosing,
                    // and confirming with four ids toasts "at most 3 shifts" and keeps the popup
                    // open.
                    if (selectShiftBeans.size() > 3){
                        ToastUtils.show("最多只能选择3个班次");
                        return;
                    }
                    onSelectListener.OnSelected(v, selectShiftBeans);
                    dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Must run after initView, since showComplete and showEmpty act on slShift through
     * getStatusLayout.
     */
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
                        // Three cases show the empty state: a false success flag, null data, or an
                        // empty list. Only a non-empty list reaches the adapter.
                        if (result.getSuccess()){
                            if (result.getData()!= null&& result.getData().size()!=0){
                                //填充数据
                                showComplete();
                                shiftScheduleMultiAdapter.setShiftListBeans(result.getData());
                            }else {
                                showEmpty();
                            }

                        }else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base class still receives the failure before the empty state is
                        // shown.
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
        rvShift = findViewById(R.id.rv_shift);
        btnConfirm = findViewById(R.id.btn_confirm);
        slShift = findViewById(R.id.sl_shift);
        ivClose = findViewById(R.id.iv_close);
        llContent = findViewById(R.id.ll_content);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_shift_schedule;
    }

    public interface OnSelectListener{
        void OnSelected(View view, List<String> shiftIds);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return slShift;
    }
}
