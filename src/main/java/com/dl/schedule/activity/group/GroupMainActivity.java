/*
 * Hosts the team mode screen: a four-tab bar switches among schedule, management, report and
 * personal fragments stacked in one container, and event-bus handlers relay changes from other
 * screens into two shared view models. init reads the team id, name and admin flag from the
 * intent; initTab then needs them, together with the fragment manager, to build the fragments, so
 * init must run before initView. initData checks for an app update and validates the team list
 * from the server. Team selection and list reloads store team_id, team_name, qr_code and is_admin
 * in SPStaticUtils and re-add the team fragments for the new team. An empty or failed list sends
 * the user to GroupGuideActivity and closes this screen.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UpdateBean;
import com.dl.schedule.fragment.GroupFormsFragment;
import com.dl.schedule.fragment.GroupManageFragment;
import com.dl.schedule.fragment.GroupScheduleFragment;
import com.dl.schedule.fragment.MyFragment;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckUpdateApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.viewModel.GroupMainViewModel;
import com.dl.schedule.viewModel.PersonalMainViewModel;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.kongzue.tabbar.Tab;
import com.kongzue.tabbar.TabBarView;
import com.kongzue.tabbar.interfaces.OnTabChangeListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class GroupMainActivity extends BaseActivity {
    private TabBarView tbGroupMain;
    private FrameLayout nsGroupMain;
    /**
     * Used by initTab, the tab listener and every re-add, which look fragments up by tag in this
     * one manager.
     */
    public FragmentManager fragmentManager;
    /**
     * Tab order fixes the index passed to onTabChanged: 0 schedule, 1 management, 2 reports, 3
     * personal.
     */
    private List<Tab> tabs = new ArrayList<>();
    private GroupMainViewModel groupMainViewModel;
    private PersonalMainViewModel personalMainViewModel;
    /**
     * Starts as the intent's team id, and is replaced when a team is selected or when the first
     * team of a reloaded list is used.
     */
    private String team_id;
    private String team_name;
    /**
     * The -1 start makes the first back press always show the toast, since any current time minus
     * -1 is at least 2000.
     */
    private long lasttime = -1;
    /**
     * Defaults to true when the intent carries no is_admin extra.
     */
    private boolean isAdmin = true;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance.
     */
    private NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_main;
    }

    @Override
    protected void init() {
        super.init();
        // Set to true up front; the group list callbacks set it back to false when the user has no
        // team.
        SPStaticUtils.put("group_mode", true);
        fragmentManager = getSupportFragmentManager();
        groupMainViewModel = new ViewModelProvider(this).get(GroupMainViewModel.class);
        personalMainViewModel = new ViewModelProvider(this).get(PersonalMainViewModel.class);
        team_id = getIntent().getStringExtra("team_id");
        team_name = getIntent().getStringExtra("team_name");
        isAdmin = getIntent().getBooleanExtra("is_admin", true);
        // Closes every other activity in the stack, so finishing this one through the double back
        // press leaves no earlier screen to return to.
        ActivityUtils.finishAllActivitiesExceptNewest();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        nsGroupMain = findViewById(R.id.ns_group_main);
        tbGroupMain = findViewById(R.id.tb_group_main);

        initTab();
    }

    @Override
    protected void initData() {
        // At start the update check runs only when a network is connected; the listener below
        // repeats it on every reconnection, and for optional updates the hourly throttle in
        // checkUpdate limits how often the dialog appears.
        if (NetworkUtils.isConnected())
            checkUpdate();

        NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                checkUpdate();
            }
        });

        // Checks the intent's team against the server list; the fragments already built in initTab
        // are not replaced when that team is found.
        checkGroupList();
    }

    private void initTab() {
        tabs.add(new Tab(GroupMainActivity.this, "团队排班", R.mipmap.ic_paibanbiao_off_v2, R.mipmap.ic_paibanbiao_on_v2));
        tabs.add(new Tab(GroupMainActivity.this, "团队管理", R.mipmap.ic_tuanduiguanli_off_v2, R.mipmap.ic_tuanduiguanli_on_v2));
        tabs.add(new Tab(GroupMainActivity.this, "统计报表", R.mipmap.ic_shujutongji_off_v2, R.mipmap.ic_shujutongji_v2));
        tabs.add(new Tab(GroupMainActivity.this, "我的", R.mipmap.ic_wode_off_v2, R.mipmap.ic_wode_on_v2));
        tbGroupMain.setTab(tabs);
        // The last argument is the hide flag: only the schedule fragment starts visible and the
        // other three are added hidden into the same container.
        FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, isAdmin), R.id.ns_group_main, "group_schedule", false);
        FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, isAdmin), R.id.ns_group_main, "group_manage", true);
        FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", true);
        FragmentUtils.add(fragmentManager, MyFragment.newInstance(), R.id.ns_group_main, "my", true);

        tbGroupMain.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(View view, int index) {
                switch (index) {
                    case 0:
                        // showHide shows the fragment with the given tag and hides every other
                        // fragment the manager holds, so exactly one page is visible.
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "group_schedule"), fragmentManager.getFragments());
                        break;
                    case 1:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "group_manage"), fragmentManager.getFragments());
                        break;
                    case 2:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "group_form"), fragmentManager.getFragments());
                        break;
                    case 3:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "my"), fragmentManager.getFragments());
                        break;
                }
            }
        });
    }

    /**
     * Delivered on the main thread. A true value reloads the team list, which switches to the
     * first team the server returns.
     */
    @BusUtils.Bus(tag = "login", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkLogin(Boolean isLogin) {
        personalMainViewModel.getIsLogin().postValue(isLogin);
        if (isLogin) {
            getGroupList();
        }
    }

    /**
     * Marked sticky, so a value posted before this activity registers is still handed to it at
     * registration.
     */
    @BusUtils.Bus(tag = "sound_change", sticky = true)
    public void checkSound(boolean isPlay) {
        if (isPlay) {
            groupMainViewModel.getIsPlaySound().postValue(true);
        } else {
            groupMainViewModel.getIsPlaySound().postValue(false);
        }
    }

    /**
     * No main thread mode is set here, so postValue is used, which is allowed from any thread and
     * delivers the flag later on the main thread.
     */
    @BusUtils.Bus(tag = "group_shift_change")
    public void updateShift() {
        groupMainViewModel.getIsUpdateShift().postValue(true);
    }

    @BusUtils.Bus(tag = "group_member_change")
    public void updateMember() {
        groupMainViewModel.getIsUpdateGroupMember().postValue(true);
    }

    /**
     * setValue is valid here only because the handler runs on the main thread; the flag is also
     * saved so it is available from preferences.
     */
    @BusUtils.Bus(tag = "group_admin_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateAdmin(boolean isAdmin) {
        SPStaticUtils.put("is_admin", isAdmin);
        groupMainViewModel.getIsAdmin().setValue(isAdmin);
    }

    /**
     * Makes the chosen team current: saves its fields, shares it through the view model, then adds
     * new schedule, management and report fragments under the same tags for the new team id. The
     * visible one follows the focused tab: index 2 keeps the reports page shown, index 1 the
     * management page, and any other index, including the personal tab 3, shows the schedule page
     * and moves focus back to tab 0. The personal fragment is not re-added.
     */
    @BusUtils.Bus(tag = "select_group_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateSelectGroup(GroupManageListBean groupManageListBean) {
        SPStaticUtils.put("team_id", groupManageListBean.getTeamId());
        SPStaticUtils.put("team_name", groupManageListBean.getTeamName());
        SPStaticUtils.put("qr_code", groupManageListBean.getTeamQcode());
        SPStaticUtils.put("is_admin", groupManageListBean.getIs_admin() == 1);
        groupMainViewModel.getGroupInfo().postValue(groupManageListBean);
        team_id = groupManageListBean.getTeamId();
        if (tbGroupMain.getFocusIndex() == 2) {
            FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_schedule", true);
            FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_manage", true);
            FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", false);

        } else if (tbGroupMain.getFocusIndex() == 1) {
            FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_schedule", true);
            FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_manage", false);
            FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", true);
        } else {
            FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_schedule", false);
            FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, groupManageListBean.getIs_admin() == 1), R.id.ns_group_main, "group_manage", true);
            FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", true);
            tbGroupMain.setNormalFocusIndex(0);
        }
    }

    /**
     * Reloading after leaving a team either switches to the first remaining team or, when none
     * remain, opens the guide screen.
     */
    @BusUtils.Bus(tag = "group_exit", threadMode = BusUtils.ThreadMode.MAIN)
    public void exitGroup() {
        getGroupList();
    }

    @BusUtils.Bus(tag = "group_cycle_change")
    public void updateSchedule() {
        groupMainViewModel.getIsUpdateSchedule().postValue(true);
    }

    @BusUtils.Bus(tag = "calendar_config_change")
    public void updateCalendar() {
        groupMainViewModel.getIsConfigChange().postValue(true);
    }

    @BusUtils.Bus(tag = "get_userinfo")
    public void getUserinfo() {
        personalMainViewModel.getIsGetUserINfo().postValue(true);
    }

    /**
     * Takes the first team in the returned list as current, saves its fields, rebuilds the three
     * team fragments with the schedule page visible and resets tab focus to 0. An unsuccessful,
     * null or empty result and a request failure are handled the same way: group mode is cleared,
     * the guide screen opens and this activity finishes.
     */
    private void getGroupList() {
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                            SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                            SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                            SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("group_mode", true);
                            team_id = result.getData().get(0).getTeamId();
                            FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, result.getData().get(0).getIs_admin() == 1), R.id.ns_group_main, "group_schedule", false);
                            FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, result.getData().get(0).getIs_admin() == 1), R.id.ns_group_main, "group_manage", true);
                            FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", true);
                            tbGroupMain.setNormalFocusIndex(0);
                        } else {
                            SPStaticUtils.put("group_mode", false);
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        SPStaticUtils.put("group_mode", false);
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        finish();
                    }
                });
    }

    /**
     * With a team id from the intent, looks for the matching entry and only refreshes its stored
     * fields and the admin flag, because initTab already built the fragments for that id; if no
     * entry matches, nothing is stored or changed. Without an intent team id it acts like
     * getGroupList and switches to the first team. An empty or failed result opens the guide
     * screen.
     */
    private void checkGroupList() {
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            if (!StringUtils.isEmpty(team_id)) {
                                for (GroupManageListBean groupManageListBean : result.getData()) {
                                    if (groupManageListBean.getTeamId().equals(team_id)) {
                                        SPStaticUtils.put("team_id", groupManageListBean.getTeamId());
                                        SPStaticUtils.put("team_name", groupManageListBean.getTeamName());
                                        SPStaticUtils.put("qr_code", groupManageListBean.getTeamQcode());
                                        SPStaticUtils.put("is_admin", groupManageListBean.getIs_admin() == 1);
                                        isAdmin = groupManageListBean.getIs_admin() == 1;
                                        // setValue works here because the HTTP callback is bound
                                        // to this activity as its lifecycle owner, and its results
                                        // reach this code on the main thread.
                                        groupMainViewModel.getIsAdmin().setValue(isAdmin);
                                        return;
                                    }
                                }
                            } else {
                                SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                                SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                                SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                                SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("group_mode", true);
                                team_id = result.getData().get(0).getTeamId();
                                FragmentUtils.add(fragmentManager, GroupScheduleFragment.newInstance(team_id, result.getData().get(0).getIs_admin() == 1), R.id.ns_group_main, "group_schedule", false);
                                FragmentUtils.add(fragmentManager, GroupManageFragment.newInstance(team_id, result.getData().get(0).getIs_admin() == 1), R.id.ns_group_main, "group_manage", true);
                                FragmentUtils.add(fragmentManager, GroupFormsFragment.newInstance(team_id), R.id.ns_group_main, "group_form", true);
                                tbGroupMain.setNormalFocusIndex(0);
                            }
                        } else {
                            SPStaticUtils.put("group_mode", false);
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        SPStaticUtils.put("group_mode", false);
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        finish();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus handlers above receive events only after this registration; unregistering happens in
        // onDestroy.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener);
    }

    /**
     * The OnHttpListener passed to the callback has empty bodies; the overridden onSucceed and
     * onFail on the callback itself decide what happens. A failed check is ignored.
     */
    private void checkUpdate() {
        EasyHttp.get(this).api(new CheckUpdateApi())
                .request(new HttpCallback<BaseResponse<UpdateBean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<UpdateBean> update) {
                        if (update.getSuccess()) {
                            // A forced upgrade (1) shows a dialog that cannot be dismissed by
                            // outside touch, back press or confirm, has no cancel button, and
                            // whose confirm opens the download URL in a viewer, so the dialog
                            // stays up after returning.
                            if (update.getData().getForcedUpgrade() == 1) {
                                new XPopup.Builder(GroupMainActivity.this).autoDismiss(false)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), null,
                                                "立即更新",
                                                new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri.parse(update.getData().getUrl());
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                    }
                                                }, null, true).show();
                            } else if (update.getData().getForcedUpgrade() == 0 && (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), SPStaticUtils.getLong("checkUpdateTime"), 3600000) >= 1 || !SPStaticUtils.contains("checkUpdateTime"))) {
                                // The time is saved before the dialog shows, so the hour is
                                // counted from showing the prompt, whichever button is chosen.
                                SPStaticUtils.put("checkUpdateTime", TimeUtils.getNowMills());
                                new XPopup.Builder(GroupMainActivity.this)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), "暂不更新", "去更新",
                                                new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri.parse(update.getData().getUrl());
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                    }
                                                }, new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        }, false).show();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        long nowtime = TimeUtils.getNowMills();
        // Exits only on a second press within 2000 ms: presses at 10000 and 11500 finish, while a
        // second press at 12500 shows the toast again and restarts the window.
        if (nowtime - lasttime >= 2000) {
            ToastUtils.show("再按一次退出！");
            lasttime = nowtime;
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event is checked; every event is still passed on to super so the
        // views handle it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusView = getCurrentFocus();
            // 以下是隐藏键盘
            if (isShouldHideKeyboard(currentFocusView, ev)) {
                // The view model flag lets the hosted fragments drop focus from their input fields
                // while the keyboard is hidden.
                groupMainViewModel.getIsClearFocus().postValue(true);
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lands outside its on-screen
     * rectangle; a null focus fails instanceof and gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);//获取当前控件的位置
            int left = l[0], top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside: with left
            // 100 and width 200, right is 300 and a touch at x 300 hides the keyboard.
            return !(event.getRawX() > left) || !(event.getRawX() < right)
                    || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        return false;
    }
}
