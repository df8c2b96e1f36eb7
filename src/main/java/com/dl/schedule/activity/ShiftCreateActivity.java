/*
 * A form for creating a shift from a name, a start and an end time picked from wheel dialogs, and
 * an icon chosen from a grid whose items come from the server. init decides who owns the shift:
 * role_type comes from the intent (default 1), and for role 1 data_id is replaced by the saved
 * user id; both values go with the create request. getShiftIcon fills the adapter that initIcon
 * creates, so initView must run before initData. Tapping the Save action checks the three required
 * values, posts the shift, then sets RESULT_OK and finishes so the calling list can reload.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.adapter.ShiftIconAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftIconBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateShiftApi;
import com.dl.schedule.http.api.GetShiftIconListApi;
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

public class ShiftCreateActivity extends BaseActivity {
    private RecyclerView rvShiftIcon;
    private ShiftIconAdapter shiftIconAdapter;
    private List<ShiftIconBean> shiftIconBeans;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private EditText edShiftTitle;
    /**
     * Holds the picker's text, made of the day text followed by HH:mm. It stays null until a time
     * is picked, and the save check rejects that as empty.
     */
    private String startTime;
    private String endTime;
    /**
     * Set to the first icon once the list loads and replaced on each grid tap. If the list comes
     * back empty or fails to load it stays null and is passed to the request as it stands.
     */
    private String iconId;
    private LinearLayout llShiftIconConfig;
    private CardView cvShiftBg;
    private ImageView ivShiftIcon;
    private LinearLayout llShiftIcon;
    /**
     * Owner id sent with the new shift: the saved user id when role_type is 1, otherwise the value
     * from the intent.
     */
    private String data_id;
    private int role_type = 1;
    private ConstraintLayout clShiftStartTime;
    private TextView tvStartTimeTitle;
    private ImageView ivSelected;
    private ConstraintLayout clShiftEndTime;
    private TextView tvEndTimeTitle;
    private ImageView ivEndSelected;

    @Override
    protected void init() {
        super.init();
        data_id = getIntent().getStringExtra("data_id");
        // A missing extra yields 1, which then makes the saved user id take the place of any
        // data_id from the intent.
        role_type = getIntent().getIntExtra("role_type", 1);
        if (role_type == 1) {
            data_id = SPStaticUtils.getString("user_id");
        }
    }

    @Override
    protected void initView() {
        setTitle("新增班次");
        setRightTitle("保存");
        rvShiftIcon = (RecyclerView) findViewById(R.id.rv_shift_icon);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        edShiftTitle = (EditText) findViewById(R.id.ed_shift_title);
        llShiftIconConfig = (LinearLayout) findViewById(R.id.ll_shift_icon_config);
        cvShiftBg = (CardView) findViewById(R.id.cv_shift_bg);
        llShiftIcon = (LinearLayout) findViewById(R.id.ll_shift_icon);
        ivShiftIcon = (ImageView) findViewById(R.id.iv_shift_icon);
        clShiftStartTime = (ConstraintLayout) findViewById(R.id.cl_shift_start_time);
        tvStartTimeTitle = (TextView) findViewById(R.id.tv_start_time_title);
        ivSelected = (ImageView) findViewById(R.id.iv_selected);
        clShiftEndTime = (ConstraintLayout) findViewById(R.id.cl_shift_end_time);
        tvEndTimeTitle = (TextView) findViewById(R.id.tv_end_time_title);
        ivEndSelected = (ImageView) findViewById(R.id.iv_end_selected);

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
                finish();
            }

            @Override
            public void onRightClick(View view) {
                // The checks run in the order name, start, end, and the first empty one shows its
                // toast and returns, so each tap shows at most one message.
                if (StringUtils.isEmpty(edShiftTitle.getText().toString())) {
                    ToastUtils.show("请输入班次名称");
                    return;
                }
                if (StringUtils.isEmpty(startTime)) {
                    ToastUtils.show("请输入班次开始时间");
                    return;
                }
                if (StringUtils.isEmpty(endTime)) {
                    ToastUtils.show("请输入班次结束时间");
                    return;
                }
                // The name is read from the field at save time, while the two times come from the
                // values the pickers stored.
                createShift(edShiftTitle.getText().toString(), startTime, endTime);
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        initIcon();
    }

    @Override
    protected void initData() {
        getShiftIcon();
    }

    /**
     * The grid starts with an empty list in six columns. The real icons arrive later through
     * setShiftIconBeans in getShiftIcon.
     */
    public void initIcon() {
        shiftIconBeans = new ArrayList<>();
        shiftIconAdapter = new ShiftIconAdapter(shiftIconBeans);
        rvShiftIcon.setAdapter(shiftIconAdapter);
        rvShiftIcon.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));
        shiftIconAdapter.setOnItemClickListener(new ShiftIconAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap marks the position in the adapter, then copies that icon's image, id and
                // colour into the preview card. Color.parseColor throws IllegalArgumentException
                // for a colour string it cannot parse.
                shiftIconAdapter.setSelectedPos(position);
                // Reads from the adapter's list, which getShiftIcon replaced with the server's
                // list, so the position matches what the grid shows.
                Glide.with(getActivityContext()).load(shiftIconAdapter.getShiftIconBeans().get(position).getIcon()).into(ivShiftIcon);
                iconId = shiftIconAdapter.getShiftIconBeans().get(position).getIcon_id();
                cvShiftBg.setCardBackgroundColor(Color.parseColor(shiftIconAdapter.getShiftIconBeans().get(position).getColor()));
            }
        });
    }

    /**
     * Opens a wheel picker whose columns carry no label, 时 and 分. The hour and minute are parsed
     * as HH:mm and rewritten with %tR; for example, hour "8" and minute "5" give "08:05", which
     * follows the day text on both the label and startTime.
     */
    public void showStartPicker() {
        // The dialog style is a global setting in the dialog library, so it is set again before
        // each picker is built.
        DialogConfig.setDialogStyle(0);
        MyTimePicker picker = new MyTimePicker(this);
        picker.setBodyWidth(240);
        ((MyTimeWheelLayout) picker.getWheelLayout()).setLabel("", "时", "分");
        picker.setMyTimePickedListener(new MyTimePickedListener() {
            @Override
            public void onTimePicked(String day, String hour, String minute) {
                tvStartTime.setText(String.format("%s%tR", day,
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                startTime = String.format("%s%tR", day,
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm"));
            }
        });
        picker.show();
    }

    /**
     * Mirrors showStartPicker but fills the end label and endTime. Each tap builds a new dialog.
     */
    public void showEndPicker() {
        DialogConfig.setDialogStyle(0);
        MyTimePicker picker = new MyTimePicker(this);
        picker.setBodyWidth(240);
        ((MyTimeWheelLayout) picker.getWheelLayout()).setLabel("", "时", "分");
        picker.setMyTimePickedListener(new MyTimePickedListener() {
            @Override
            public void onTimePicked(String day, String hour, String minute) {
                tvEndTime.setText(String.format("%s%tR", day,
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                endTime = String.format("%s%tR", day,
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm"));
            }
        });
        picker.show();
    }

    /**
     * Sends data_id and role_type from init, the current iconId and the three form values. On
     * success RESULT_OK is set before finish(), and ShiftListActivity checks for it on request
     * 2000 to reload its list.
     */
    private void createShift(String shift_name, String shift_start_time, String shift_end_time) {
        EasyHttp.post(this)
                .api(new CreateShiftApi().setData_id(data_id).setRole_type(role_type)
                        .setIcon_id(iconId)
                        .setShift_name(shift_name).setStart_time(shift_start_time).setEnd_time(shift_end_time))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("创建成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Keeps only the callback's default failure handling; the form stays open
                        // so the user can save again.
                        super.onFail(e);
                    }
                });
    }

    /**
     * Shows the icon section on any successful response, even an empty one. Only a non-empty list
     * replaces the adapter's data and preselects entry 0 as the preview and iconId, so the user
     * can save without tapping an icon.
     */
    public void getShiftIcon() {
        EasyHttp.get(this)
                .api(new GetShiftIconListApi())
                .request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                        llShiftIconConfig.setVisibility(View.VISIBLE);
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            shiftIconBeans = result.getData();
                            shiftIconAdapter.setShiftIconBeans(shiftIconBeans);
                            Glide.with(getActivityContext()).load(shiftIconBeans.get(0).getIcon()).into(ivShiftIcon);
                            cvShiftBg.setCardBackgroundColor(Color.parseColor(shiftIconBeans.get(0).getColor()));
                            iconId = shiftIconBeans.get(0).getIcon_id();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id that initView looks up; findViewById returns null
        // for any id it lacks.
        return R.layout.activity_shiftconfig;
    }
}
