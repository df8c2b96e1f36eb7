/*
 * Collects a group's automatic-scheduling inputs and submits them, then opens a preview of the
 * result. init reads the team id from the launching intent and creates one GroupAIScheduleApi
 * request object that the whole screen reuses. initView attaches listeners that write the chosen
 * date range and scene into fields. initData builds the member, cycle-rule and weight adapters and
 * starts the member fetch. The listeners set in initView call adapters that are only created in
 * initData, so both must have run before the user interacts. aiSchedule validates those fields,
 * copies them onto the request, posts it and, on success, starts GroupAISchedulePreviewActivity
 * with the returned id.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.activity.adapter.AIScheduleRoleAdapter;
import com.dl.schedule.activity.adapter.AIScheduleWeightAdapter;
import com.dl.schedule.activity.adapter.GroupShiftLoopMemberAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.CycleDayListBean;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.bean.SceneBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.WeightItemListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetGroupMemberListApi;
import com.dl.schedule.http.api.GroupAIScheduleApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.AIScheduleShiftSelectDialog;
import com.dl.schedule.widget.CustomBubbleAttachPopup;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.GroupMemberSingleSelectDialog;
import com.dl.schedule.widget.SceneSelectDialog;
import com.dl.schedule.widget.ShiftCustomDateDialog;
import com.dl.schedule.widget.ShiftSingleSelectDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.Call;

public class GroupAIScheduleActivity extends BaseActivity {

    /**
     * Toggling this box forwards the new state to the member adapter's setCheckAll, which selects
     * or clears every member in the grid.
     */
    private CheckBox swAllCheck;
    private RecyclerView rvGroupMember; //成员列表
    private RadioGroup rgDate;
    private RadioButton rbDateCustom, rbDate3, rbDate7, rbDate15, rbDate30;
    private RecyclerView rvScheduleRole, rvScheduleWeight;
    /**
     * team_id comes from the intent and is used for every request and shift dialog. startDate and
     * endDate are "yyyy-MM-dd" strings that stay null until a date option is chosen, and
     * aiSchedule refuses to submit while either is empty.
     */
    private String team_id, startDate, endDate;
    /**
     * One request object serves every submission. The scene rule number is written onto it as soon
     * as a scene is picked, while all other fields are only set inside aiSchedule.
     */
    private GroupAIScheduleApi groupAIScheduleApi;
    private GroupShiftLoopMemberAdapter groupShiftLoopMemberAdapter;
    private ImageView ivTips;
    private AIScheduleRoleAdapter aiScheduleRoleAdapter;
    private AIScheduleWeightAdapter aiScheduleWeightAdapter;
    private Button btnSave;
    /**
     * Handed to AIScheduleRoleAdapter at construction and later set on the request as its cycle
     * list. The add handler appends to this list directly, and aiSchedule requires it to be
     * non-empty.
     */
    private List<CycleDayListBean> cycleDayListBeans = new ArrayList<>();
    /**
     * Handed to AIScheduleWeightAdapter at construction. The add and delete handlers change this
     * list directly, while the shift, member and weight handlers reach items through the adapter's
     * getWeightItemListBeans. The request accepts it even when it is empty.
     */
    private List<WeightItemListBean> weightItemListBeans = new ArrayList<>();
    /**
     * A new loading popup is created for each submission; the request's onEnd dismisses it.
     */
    private BasePopupView loadView;
    private TextView tvSelectMemberTitle, tvSelectDateTitle, tvScheduleRoleTitle, tvScheduleWeightTitle, tvSceneTitle;
    private CheckBox rbSkipHoliday, rbSkipSaturday, rbSkipSunday;

    private DrawableTextView tvSelectScene;
    private TextView tvSelectDate;
    /**
     * Null at first, an empty string after the scene is cleared, otherwise the chosen rule number.
     * The scene dialog receives it as the current selection.
     */
    private String sceneNo;

    @Override
    protected void init() {
        super.init();
        groupAIScheduleApi = new GroupAIScheduleApi();
        // May be null if the launcher did not supply the extra; it is passed through unchanged to
        // the member request, the shift dialogs and the preview screen.
        team_id = getIntent().getStringExtra("team_id");
    }

    @Override
    protected void initView() {

        setTitle("智能排班");
        // 找视图
        tvSelectMemberTitle = findViewById(R.id.tv_select_member_title);
        swAllCheck = findViewById(R.id.sw_all_check);
        rvGroupMember = findViewById(R.id.rv_group_member);
        tvSelectDateTitle = findViewById(R.id.tv_select_date_title);
        ivTips = findViewById(R.id.iv_tips);
        rgDate = findViewById(R.id.rg_date);

        rbDateCustom = findViewById(R.id.rb_date_custom);
        rbDate3 = findViewById(R.id.rb_date_3);
        rbDate7 = findViewById(R.id.rb_date_7);
        rbDate15 = findViewById(R.id.rb_date_15);
        rbDate30 = findViewById(R.id.rb_date_30);

        tvSelectDate = findViewById(R.id.tv_select_date);

        tvScheduleRoleTitle = findViewById(R.id.tv_schedule_role_title);
        rvScheduleRole = findViewById(R.id.rv_schedule_role);
        tvScheduleWeightTitle = findViewById(R.id.tv_schedule_weight_title);
        rvScheduleWeight = findViewById(R.id.rv_schedule_weight);
        btnSave = findViewById(R.id.btn_save);
        tvSceneTitle = findViewById(R.id.tv_scene_title);
        tvSelectScene = findViewById(R.id.tv_select_scene);

        rbSkipHoliday = findViewById(R.id.rb_skip_holiday);
        rbSkipSaturday = findViewById(R.id.rb_skip_saturday);
        rbSkipSunday = findViewById(R.id.rb_skip_sunday);

        //全选
        swAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Relies on groupShiftLoopMemberAdapter already existing from initData.
                groupShiftLoopMemberAdapter.setCheckAll(b);
            }
        });

        // The right title-bar action opens WebViewActivity with a page url and a title passed as
        // extras.
        getTitleBar().setRightTitle("场景示例");
        getTitleBar().setRightIconGravity(3); //Gravity.LEFT
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url", String.format("%s/html/example.html", "https://schedule.example/"));
                intent.putExtra("title", "场景示例");
                startActivity(intent);
            }
        });

        // The second append gets a 12sp font, with true meaning the size is in sp, so the optional
        // note renders smaller than the main title text.
        SpanUtils.with(tvScheduleWeightTitle).append("自定义设置排班权重").append("（可选）").setFontSize(12, true).create();
        SpanUtils.with(tvSceneTitle).append("选择场景").append("（可选）").setFontSize(12, true).create();

        // The custom-range dialog opens prefilled with the current startDate and endDate, which
        // may still be null. Picking a range overwrites both fields and shows them as "start 至
        // end".
        rbDateCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出自定义日期
                new XPopup.Builder(getActivityContext())
                        .asCustom(new ShiftCustomDateDialog(getActivityContext(), startDate, endDate, new ShiftCustomDateDialog.OnSelectedListener() {
                            @Override
                            public void OnSelected(View view, String selectedStartTime, String selectedEndTime) {
                                startDate = selectedStartTime;
                                endDate = selectedEndTime;
                                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
                            }
                        }))
                .show();
            }
        });

        // Each preset sets the start to today and the end to today plus N days. For example,
        // choosing 3 on the 10th of a month gives the 10th to the 13th; the 7, 15 and 30 buttons
        // differ only in N.
        rbDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                // getStringByNow adds 3 × one day in milliseconds to the current time and formats
                // the result with the same yyyy-MM-dd pattern as the start.
                endDate = TimeUtils.getStringByNow(3, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        rbDate7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(7, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        rbDate15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(15, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        // Same pattern as the other presets with N = 30, so the end lands thirty days after today.
        rbDate30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(30, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        ivTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the skip-holiday explanation text as a bubble anchored to the tips icon.
                new XPopup.Builder(getActivityContext())
                        .atView(ivTips)
                        .asCustom(new CustomBubbleAttachPopup(getActivityContext(), getString(R.string.skip_holiday_time_tips)))
                        .show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aiSchedule();
            }
        });

        tvSelectScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getActivityContext())
                        .isViewMode(true)
                        .asCustom(new SceneSelectDialog(getActivityContext(), new SceneSelectDialog.OnSelectListener() {
                            @Override
                            public void OnSelect(View view, SceneBean sceneBean) {
                                // A null selection means the scene was cleared: sceneNo becomes
                                // empty and the label goes back to the placeholder.
                                if (sceneBean == null) {
                                    sceneNo = "";
                                    tvSelectScene.setText("-- 请选择 --");
                                } else {
                                    sceneNo = sceneBean.getSceneRuleNo();
                                    tvSelectScene.setText(sceneBean.getSceneRuleName());
                                }
                                // Because the value is written straight onto the shared request
                                // object, it is sent with the next save without aiSchedule setting
                                // it again.
                                groupAIScheduleApi.setScene_rule_no(sceneNo);
                            }
                        }, sceneNo))
                        .show();
            }
        });
    }

    @Override
    protected void initData() {
        //成员
        groupShiftLoopMemberAdapter = new GroupShiftLoopMemberAdapter();
        groupShiftLoopMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // A tap toggles that member's selection in the adapter; aiSchedule later reads the
                // selection flags from the adapter's beans.
                groupShiftLoopMemberAdapter.setMemberSelected(position);
            }
        });
        rvGroupMember.setAdapter(groupShiftLoopMemberAdapter);
        // The member grid shows four members per row.
        rvGroupMember.setLayoutManager(new GridLayoutManager(getActivityContext(), 4));

        aiScheduleRoleAdapter = new AIScheduleRoleAdapter(cycleDayListBeans);
        rvScheduleRole.setAdapter(aiScheduleRoleAdapter);
        rvScheduleRole.setLayoutManager(new LinearLayoutManager(this));
        aiScheduleRoleAdapter.setOnAIScheduleClickListener(new AIScheduleRoleAdapter.OnAIScheduleClickListener() {
            @Override
            public void OnAddClick(View view, int position) {
                // 新增周期
                CycleDayListBean cycleDayListBean = new CycleDayListBean();
                cycleDayListBeans.add(cycleDayListBean);
                aiScheduleRoleAdapter.notifyItemInserted(position);
            }

            @Override
            public void OnShiftAddClick(View view, int position, int childPosition) {
                // 添加班次
                new XPopup.Builder(getActivityContext())
                .asCustom(new AIScheduleShiftSelectDialog(getActivityContext(), team_id, new AIScheduleShiftSelectDialog.OnSelectListener() {
                    @Override
                    public void OnSelected(View view, List<ShiftListBean> shiftListBeans) {
                        aiScheduleRoleAdapter.setPositionChild(position, shiftListBeans);
                    }
                }))
                .show();
            }

            @Override
            public void OnShiftItemClick(View view, int position, int childPosition) {
                // 替换班次
                new XPopup.Builder(getActivityContext())
                .asCustom(new ShiftSingleSelectDialog(getActivityContext(), team_id, new ShiftSingleSelectDialog.OnSelectListener() {
                    @Override
                    public void OnSelected(View view, ShiftListBean shiftListBean) {
                        aiScheduleRoleAdapter.changePositionChild(position, childPosition, shiftListBean);
                    }
                }))
                .show();
            }

            @Override
            public void OnDeleteClick(View view, int position) {
                // Removing a cycle row is left entirely to the adapter.
                aiScheduleRoleAdapter.deletePositionChild(position);
            }
        });

        aiScheduleWeightAdapter = new AIScheduleWeightAdapter(weightItemListBeans);
        rvScheduleWeight.setAdapter(aiScheduleWeightAdapter);
        rvScheduleWeight.setLayoutManager(new LinearLayoutManager(this));
        aiScheduleWeightAdapter.setOnAIScheduleWeightClickListener(new AIScheduleWeightAdapter.OnAIScheduleWeightClickListener() {
            @Override
            public void OnAddClick(View view, int position) {
                WeightItemListBean bean = new WeightItemListBean();
                weightItemListBeans.add(bean);
                aiScheduleWeightAdapter.notifyItemInserted(position);
            }

            @Override
            public void OnDeleteClick(View view, int position) {
                try {
                    // The bounds check ignores a stale or out-of-range position, so remove never
                    // receives an invalid index. Removal comes first, then the adapter is told
                    // which row disappeared.
                    if (position > -1 && position < weightItemListBeans.size()) {
                        weightItemListBeans.remove(position);
                        aiScheduleWeightAdapter.notifyItemRemoved(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnShiftClick(View view, int position) {
                // 选班次
                new XPopup.Builder(getActivityContext())
                .asCustom(new ShiftSingleSelectDialog(getActivityContext(), team_id, new ShiftSingleSelectDialog.OnSelectListener() {
                    @Override
                    public void OnSelected(View view, ShiftListBean shiftListBean) {
                        // Uses the position captured when the dialog opened. The item is mutated
                        // in place, then only that row is redrawn.
                        WeightItemListBean bean = aiScheduleWeightAdapter.getWeightItemListBeans().get(position);
                        bean.setShiftListBean(shiftListBean);
                        // Both the full shift bean and its id are stored on the weight item.
                        bean.setShift_id(shiftListBean.getShiftId());
                        aiScheduleWeightAdapter.notifyItemChanged(position);
                    }
                }))
                .show();
            }

            @Override
            public void OnMemberClick(View view, int position) {
                // 选人
                new XPopup.Builder(getActivityContext())
                .asCustom(new GroupMemberSingleSelectDialog(getActivityContext(), groupShiftLoopMemberAdapter.getMemberBeans(), new GroupMemberSingleSelectDialog.OnSelectListener() {
                    @Override
                    public void OnSelect(View view, GroupShiftLoopMemberBean groupMemberBean) {
                        WeightItemListBean bean = aiScheduleWeightAdapter.getWeightItemListBeans().get(position);
                        // The chosen member's user id and name are copied onto the weight item.
                        bean.setUser_id(groupMemberBean.getRelatedUserId());
                        bean.setUser_name(groupMemberBean.getRelatedUserName());
                        aiScheduleWeightAdapter.notifyItemChanged(position);
                    }
                }))
                .show();
            }

            @Override
            public void OnWeightClick(View view, int position) {
                // 选择权重
                new XPopup.Builder(getActivityContext())
                .asBottomList("选择权重", new String[]{"0（不排该班次）", "10（必排该班次）"},
                new OnSelectListener() {
                    @Override
                    public void onSelect(int childPosition, String text) {
                        WeightItemListBean bean = aiScheduleWeightAdapter.getWeightItemListBeans().get(position);
                        try {
                            // The stored value is the option's weight: 0 for the first entry and
                            // 10 for the second.
                            bean.setWeight(childPosition * 10);
                            aiScheduleWeightAdapter.notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .show();
            }
        });

        // The member request starts only after all adapters exist, so its success callback can
        // fill the grid.
        getGroupMember(team_id);
    }

    private void aiSchedule() {

        // Guards the case where the adapter holds no member list yet, for example before the
        // member request has returned.
        if (groupShiftLoopMemberAdapter.getMemberBeans() == null) {
            ToastUtils.show("未获取到人员信息，请稍候再试！");
            return;
        }

        // Keeps only the selected members and maps each to its related user id, in the adapter's
        // order.
        List<String> user_id_list = groupShiftLoopMemberAdapter.getMemberBeans().stream().filter(GroupShiftLoopMemberBean::isSelected).map(new Function<GroupShiftLoopMemberBean, String>() {
            @Override
            public String apply(GroupShiftLoopMemberBean memberBean) {
                return memberBean.getRelatedUserId();
            }
        }).collect(Collectors.toList());

        // The checks run in order: members, start date, end date, then cycle rules. The first
        // failure shows a toast and returns before any loading popup exists.
        if (user_id_list.size() == 0) {
            ToastUtils.show("请选择人员！");
            return;
        }

        if (StringUtils.isEmpty(startDate)) {
            ToastUtils.show("请选择开始日期！");
            return;
        }

        if (StringUtils.isEmpty(endDate)) {
            ToastUtils.show("请选择结束日期！");
            return;
        }

        if (cycleDayListBeans == null || cycleDayListBeans.size() == 0) {
            ToastUtils.show("请设置排班规则！");
            return;
        }

        // The loading popup appears only after every check has passed, so none of the early
        // returns above leaves a popup open.
        loadView = new XPopup.Builder(getActivityContext()).asLoading().show();

        // Every field except the scene is rewritten on each save, so a retry sends the screen's
        // current state. The three skip checkboxes are sent as 1 when checked and 0 otherwise.
        groupAIScheduleApi.setTeam_id(team_id);
        groupAIScheduleApi.setStart_date(startDate);
        groupAIScheduleApi.setEnd_date(endDate);
        groupAIScheduleApi.setUser_id_list(user_id_list);
        groupAIScheduleApi.setCycle_day_list(cycleDayListBeans);
        groupAIScheduleApi.setWeight_item_list(weightItemListBeans);
        groupAIScheduleApi.setIs_skip_holiday(rbSkipHoliday.isChecked()?1:0);
        groupAIScheduleApi.setIs_skip_saturday(rbSkipSaturday.isChecked()?1:0);
        groupAIScheduleApi.setIs_skip_sunday(rbSkipSunday.isChecked()?1:0);

        EasyHttp.post(this)
                .api(groupAIScheduleApi)
                .request(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<String> result) {
                        super.onSucceed(result);
                        // The preview opens only when the response reports success; its data is
                        // passed along as the id of the generated schedule group.
                        if (result.getSuccess()) {
                            Intent intent = new Intent(GroupAIScheduleActivity.this, GroupAISchedulePreviewActivity.class);
                            intent.putExtra("data_group_id", result.getData());
                            intent.putExtra("team_id", team_id);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd runs after both success and failure, so the loader is dismissed
                        // either way; the null check covers an end callback with no popup.
                        if (loadView != null) {
                            loadView.dismiss();
                        }
                    }

                });
    }

    //获取组成员列表
    private void getGroupMember(String team_id) {
        // Fetches the team's members with a GET request built from the team id.
        GetGroupMemberListApi getGroupMemberListApi = new GetGroupMemberListApi().setTeam_id(team_id);
        EasyHttp.get(this)
                .api(getGroupMemberListApi)
                .request(new HttpCallback<BaseResponse<List<GroupShiftLoopMemberBean>>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<List<GroupShiftLoopMemberBean>> result) {
                        // A response with null data leaves the grid unchanged. Unlike the schedule
                        // request, this success handler does not call super.
                        if (result.getData() != null) {
                            groupShiftLoopMemberAdapter.setMemberBeans(result.getData());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 点击空白区域隐藏键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so drags and the later events of the same gesture
        // do not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A null focus view fails the instanceof test inside isShouldHideKeyboard, so
            // clearFocus is reached only with a focused EditText.
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this);
                v.clearFocus();
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof android.widget.EditText)) {
            int[] l = {0, 0};
            //计算点击的区域是否在edittext之外，是则需要隐藏键盘。
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with left 100 and width 200, right is 300: a raw x of 300 hides the
            // keyboard, while 299 keeps it.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }



    @Override
    protected int getLayoutId() {
        // Inflates the third version of the automatic-scheduling layout, which holds every view
        // found in initView.
        return R.layout.activity_group_ai_schedule_v3;
    }

}
