/*
 * Edits an existing shift: the shift arrives as a serialized ShiftListBean and fills the name,
 * times, icon preview and card colour, then the icon catalogue is fetched and the shift's current
 * icon is highlighted. The two wheel pickers rewrite both the time labels and the
 * startTime/endTime fields, and tapping a grid icon replaces iconId, the preview and the colour.
 * The right title-bar action checks name, start and end in that order, then posts the update and
 * closes with RESULT_OK on success. initData writes into views and into the adapter, so it depends
 * on initView and initIcon having set them up first.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.adapter.ShiftIconAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftIconBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetShiftIconListApi;
import com.dl.schedule.http.api.UpdateShiftApi;
import com.dl.schedule.widget.MyTimePickedListener;
import com.dl.schedule.widget.MyTimePicker;
import com.dl.schedule.widget.MyTimeWheelLayout;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShiftUpdateActivity extends BaseActivity {
    private RecyclerView rvShiftIcon;
    private TextView tvStartTime,tvStartTimeTitle;
    private TextView tvEndTime,tvEndTimeTitle;
    private EditText edShiftTitle;
    private LinearLayout llShiftIconConfig;
    private CardView cvShiftBg;
    private LinearLayout llShiftIcon;
    private ImageView ivShiftIcon,ivSelected,ivEndSelected;
    /**
     * Starts as the empty list given to the adapter; getShiftIcon replaces it with the server
     * list.
     */
    private List<ShiftIconBean> shiftIconBeans;
    private ShiftIconAdapter shiftIconAdapter;
    /**
     * Values sent on save, seeded from the edited shift and overwritten by the pickers as the day
     * prefix plus HH:mm.
     */
    private String startTime,endTime;
    private ConstraintLayout clShiftStartTime,clShiftEndTime;
    /**
     * Shift being edited; its data id, role type and shift id are sent back unchanged by
     * updateShift.
     */
    private ShiftListBean shiftInfos;
    /**
     * Icon sent on save; it starts as the shift's own icon and is also the key getShiftIcon uses
     * to find the highlighted grid item.
     */
    private String iconId;
    private String shiftId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shiftconfig;
    }

    @Override
    protected void initView() {
        setTitle("班次修改");
        // The right title acts as the save button, handled in onRightClick below.
        setRightTitle("保存");
        rvShiftIcon = findViewById(R.id.rv_shift_icon);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        edShiftTitle = findViewById(R.id.ed_shift_title);
        llShiftIconConfig = findViewById(R.id.ll_shift_icon_config);
        cvShiftBg = findViewById(R.id.cv_shift_bg);
        llShiftIcon = findViewById(R.id.ll_shift_icon);
        ivShiftIcon = findViewById(R.id.iv_shift_icon);
        clShiftStartTime = findViewById(R.id.cl_shift_start_time);
        tvStartTimeTitle = findViewById(R.id.tv_start_time_title);
        ivSelected = findViewById(R.id.iv_selected);
        clShiftEndTime = findViewById(R.id.cl_shift_end_time);
        tvEndTimeTitle = findViewById(R.id.tv_end_time_title);
        ivEndSelected = findViewById(R.id.iv_end_selected);
        // Each row tap builds a new picker dialog; the chosen value replaces the previous one.
        clShiftStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPicker();
            }
        });
        clShiftEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndPicker();
            }
        });
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // Closing this way sets no result, so the caller does not get RESULT_OK.
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // Only the first failing check shows a toast. StringUtils.isEmpty tests only for
                // null or zero length, so a name made of spaces passes.
                if (StringUtils.isEmpty(edShiftTitle.getText().toString())){
                    ToastUtils.show("请输入班次名称");
                } else if (StringUtils.isEmpty(startTime)){
                    ToastUtils.show("请输入班次开始时间");
                } else if (StringUtils.isEmpty(endTime)){
                    ToastUtils.show("请输入班次结束时间");
                } else {
                    updateShift(edShiftTitle.getText().toString(),startTime,endTime);
                }
            }
        });
        // Creates the adapter with an empty list now, so the network callback in getShiftIcon
        // always has an adapter to fill.
        initIcon();
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // The caller must put a Serializable ShiftListBean into the extras under the key "shift".
        shiftInfos = (ShiftListBean) extras.getSerializable("shift");
        // Seeding iconId means saving without tapping an icon keeps the shift's current icon.
        iconId = shiftInfos.getIconId();
        Glide.with(this).load(shiftInfos.getIcon()).into(ivShiftIcon);
        // The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB",
        // otherwise it throws IllegalArgumentException.
        cvShiftBg.setCardBackgroundColor(Color.parseColor(shiftInfos.getColor()));
        edShiftTitle.setText(shiftInfos.getShiftName());
        tvStartTime.setText(shiftInfos.getStartTime());
        tvEndTime.setText(shiftInfos.getEndTime());
        // Seeding both times lets validation pass even when neither picker is opened.
        startTime = shiftInfos.getStartTime();
        endTime = shiftInfos.getEndTime();
        shiftId = shiftInfos.getShiftId();
        // Runs after iconId is set, because the callback compares catalogue items against it.
        getShiftIcon();
    }

    public void initIcon(){
        shiftIconBeans = new ArrayList<>();
        shiftIconAdapter = new ShiftIconAdapter(shiftIconBeans);
        rvShiftIcon.setAdapter(shiftIconAdapter);
        // Six columns, so for example 14 icons lay out as rows of 6, 6 and 2.
        rvShiftIcon.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));
        shiftIconAdapter.setOnItemClickListener(new ShiftIconAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                shiftIconAdapter.setSelectedPos(position);
                // Preview, iconId and card colour all come from the same item of the adapter's
                // list, the list the clicked position indexes.
                Glide.with(getActivityContext()).load(shiftIconAdapter.getShiftIconBeans().get(position).getIcon()).into(ivShiftIcon);
                iconId = shiftIconAdapter.getShiftIconBeans().get(position).getIcon_id();
                cvShiftBg.setCardBackgroundColor(Color.parseColor(shiftIconAdapter.getShiftIconBeans().get(position).getColor()));
            }
        });
    }

    public void showStartPicker(){
        // Style and width are set again on every open, before the dialog is shown.
        DialogConfig.setDialogStyle(0);
        MyTimePicker startPicker = new MyTimePicker(this);
        startPicker.setBodyWidth(240);
        MyTimeWheelLayout timeWheelLayout = (MyTimeWheelLayout) startPicker.getWheelLayout();
        timeWheelLayout.setLabel("", "时", "分");
        startPicker.setMyTimePickedListener(new MyTimePickedListener() {
            @Override
            public void onTimePicked(String clock, String hour, String minute) {
                // day prefix followed by the picked time as HH:mm
                tvStartTime.setText(String.format("%s%tR", clock, TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                // The same expression as the label, so the label and the saved value stay
                // identical. For example, hour "9" and minute "30" parse as 09:30, and %tR prints
                // that Date as "09:30" after the prefix.
                startTime = String.format("%s%tR", clock, TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm"));
            }
        });
        startPicker.show();
    }

    /**
     * Mirrors showStartPicker but writes only the end label and endTime.
     */
    public void showEndPicker(){
        DialogConfig.setDialogStyle(0);
        MyTimePicker startPicker = new MyTimePicker(this);
        startPicker.setBodyWidth(240);
        MyTimeWheelLayout timeWheelLayout = (MyTimeWheelLayout) startPicker.getWheelLayout();
        timeWheelLayout.setLabel("", "时", "分");
        startPicker.setMyTimePickedListener(new MyTimePickedListener() {
            @Override
            public void onTimePicked(String clock, String hour, String minute) {
                tvEndTime.setText(String.format("%s%tR", clock, TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                endTime = String.format("%s%tR", clock, TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm"));
            }
        });
        startPicker.show();
    }

    /**
     * Only the name, the times and iconId can change here; the other ids come from the bean
     * received in initData.
     */
    private void updateShift(String shiftName, String start_time, String end_time){
        EasyHttp.post(this)
                .api(new UpdateShiftApi()
                        .setData_id(shiftInfos.getDataId())
                        .setRole_type(shiftInfos.getRoleType())
                        .setIcon_id(iconId)
                        .setShift_name(shiftName)
                        .setStart_time(start_time)
                        .setEnd_time(end_time)
                        .setShift_id(shiftId))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // RESULT_OK tells the caller the shift changed before this screen
                        // finishes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The screen stays open, so the user's edits remain and save can be tapped
                        // again.
                        super.onFail(e);
                    }
                });
    }

    public void getShiftIcon(){
        EasyHttp.get(this)
                .api(new GetShiftIconListApi())
                .request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                        // With null data the icon section is left as it is and the grid stays
                        // empty.
                        if (result.getData()!=null){
                            llShiftIconConfig.setVisibility(View.VISIBLE);
                            shiftIconBeans = result.getData();
                            shiftIconAdapter.setShiftIconBeans(shiftIconBeans);
                            for (ShiftIconBean item :shiftIconBeans){
                                // Every item is checked, so if several share iconId the last one
                                // stays selected, and if none matches no selection is set here.
                                if (item.getIcon_id().equals(iconId)){
                                    shiftIconAdapter.setSelectedPos(shiftIconBeans.indexOf(item));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
