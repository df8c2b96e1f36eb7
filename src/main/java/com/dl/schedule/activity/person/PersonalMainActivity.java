/*
 * Hosts the personal (non-group) main screen: a three-tab bar switches among schedule,
 * shift-management and profile fragments that share one container and are toggled by show/hide
 * rather than replaced. BusUtils events that arrive while the activity is registered are forwarded
 * into PersonalMainViewModel LiveData flags, which fragments can observe because the model is
 * scoped to this activity. At data setup, and again on each network reconnect, it asks the server
 * for an update and shows either a blocking dialog or an optional one limited to once an hour. It
 * also handles press-back-twice-to-exit and hides the soft keyboard when a tap lands outside a
 * focused EditText.
 */
package com.dl.schedule.activity.person;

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
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UpdateBean;
import com.dl.schedule.fragment.MyFragment;
import com.dl.schedule.fragment.PersonalScheduleFragment;
import com.dl.schedule.fragment.PersonalShiftManageFragment;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckUpdateApi;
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

public class PersonalMainActivity extends BaseActivity {

    private TabBarView tbPersonalMain;
    /**
     * Tab descriptors in display order; a tab's position here is the index passed to onTabChanged,
     * so the switch cases in initTab depend on this order.
     */
    private List<Tab> tabs = new ArrayList<>();
    private FrameLayout nsPersonalMain;
    /**
     * Time in milliseconds of the last back press that only showed the exit toast; -1 means none
     * yet, so the first press can never exit.
     */
    private long lasttime = -1;
    public FragmentManager fragmentManager;
    private PersonalMainViewModel personalMainViewModel;
    /**
     * Kept so that onDestroy can unregister the same listener instance that initData registered.
     */
    private NetworkUtils.OnNetworkStatusChangedListener networkStatusListener;

    @Override
    protected void init() {
        super.init();
        //全局一个标识，获取判断当前页面是不是小组模式
        SPStaticUtils.put("group_mode", false);
        //获取fragment管理器
        fragmentManager = getSupportFragmentManager();
        //绑定viewmodel
        personalMainViewModel = new ViewModelProvider(this).get(PersonalMainViewModel.class);
        //关闭所有其他页面
        ActivityUtils.finishAllActivitiesExceptNewest();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        nsPersonalMain = (FrameLayout) findViewById(R.id.ns_personal_main);
        tbPersonalMain = (TabBarView) findViewById(R.id.tb_personal_main);
        // Uses the tab bar found just above and the fragmentManager field, so both must already be
        // set.
        initTab();
    }

    @Override
    protected void initData() {
        // Covers startup only; the reconnect listener below handles later checks.
        if (NetworkUtils.isConnected()) {
            checkUpdate();
        }

        // The assignment inside the call stores the listener, so onDestroy can pass the same
        // instance to unregister.
        NetworkUtils.registerNetworkStatusChangedListener(networkStatusListener = new NetworkUtils.OnNetworkStatusChangedListener() {

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                checkUpdate();
            }
        });
    }

    private void initTab() {
        tabs.add(new Tab(this, "排班", R.mipmap.ic_personal_schedule));
        tabs.add(new Tab(this, "班次", R.mipmap.ic_personal_shift));
        tabs.add(new Tab(this, "我的", R.mipmap.ic_my));
        tbPersonalMain.setTab(tabs);
        // The last argument marks the fragment hidden: schedule is added visible and the other two
        // start hidden, so the schedule screen shows first.
        FragmentUtils.add(fragmentManager, PersonalScheduleFragment.newInstance(), R.id.ns_personal_main, "personal_schedule", false);
        FragmentUtils.add(fragmentManager, PersonalShiftManageFragment.newInstance(), R.id.ns_personal_main, "personal_shift", true);
        FragmentUtils.add(fragmentManager, MyFragment.newInstance(), R.id.ns_personal_main, "my", true);
        tbPersonalMain.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(View view, int index) {
                // Each case shows the fragment with that tag and hides every other fragment the
                // manager holds; any index other than 0 to 2 does nothing.
                switch (index) {
                    case 0:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "personal_schedule"), fragmentManager.getFragments());

                        break;
                    case 1:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "personal_shift"), fragmentManager.getFragments());

                        break;
                    case 2:
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "my"), fragmentManager.getFragments());

                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_main;
    }

    /**
     * Runs on the main thread. Publishes the login state to the view model; on login it also adds
     * new schedule and shift fragments, both hidden.
     */
    @BusUtils.Bus(tag = "login", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkLogin(Boolean isLogin){
        personalMainViewModel.getIsLogin().postValue(isLogin);
        if(isLogin){
            FragmentUtils.add(fragmentManager, PersonalScheduleFragment.newInstance(), R.id.ns_personal_main, "personal_schedule", true);
            FragmentUtils.add(fragmentManager, PersonalShiftManageFragment.newInstance(), R.id.ns_personal_main, "personal_shift", true);
        }
    }

    /**
     * Sticky, so a value posted before registration in onStart is still delivered once this
     * activity registers. The flag is forwarded unchanged to the view model.
     */
    @BusUtils.Bus(tag = "sound_change", sticky = true)
    public void checkSound(boolean useDefaultSound){
        if(useDefaultSound){
            personalMainViewModel.getIsPlaySound().postValue(true);
        }else{
            personalMainViewModel.getIsPlaySound().postValue(false);
        }
    }

    /**
     * This handler and the ones below have no thread mode; postValue may be called from any
     * thread, observers receive the value on the main thread, and several posts before delivery
     * collapse into the last one.
     */
    @BusUtils.Bus(tag = "personal_shift_change")
    public void updateShift(){
        personalMainViewModel.getIsUpdateShift().postValue(true);
    }

    @BusUtils.Bus(tag = "calendar_config_change")
    public void updateCalendar() {
        personalMainViewModel.getIsConfigChange().postValue(true);
    }

    /**
     * Highlights tab 1 and shows the shift fragment, matching what case 1 of the tab listener
     * does.
     */
    @BusUtils.Bus(tag = "goto_shift_manage", threadMode = BusUtils.ThreadMode.MAIN)
    public void goToShiftMange() {
        tbPersonalMain.setNormalFocusIndex(1);
        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "personal_shift"), fragmentManager.getFragments());
    }

    @BusUtils.Bus(tag = "cycle_schedule")
    public void checkCycle() {
        personalMainViewModel.getIsUpdateSchedule().postValue(true);
    }

    @BusUtils.Bus(tag = "get_userinfo")
    public void getUserinfo(){
        personalMainViewModel.getIsGetUserINfo().postValue(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received from onStart until onDestroy, including while the activity is
        // stopped in the background.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusListener);
    }

//双击返回========================================================================================================================
    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
        // second press finishes; had it come at 12500 ms, lasttime would be reset and the toast
        // shown again.
        long mils = TimeUtils.getNowMills();

        if (mils - lasttime < 2000) {
            finish();
        } else {
            lasttime = mils;
            ToastUtils.show("再按一次退出！");
        }
    }

//更新========================================================================================================================
    private void checkUpdate() {

        // EasyHttp.get(this) ties the request to this activity. The OnHttpListener passed to the
        // constructor has empty methods; the overrides on the anonymous HttpCallback subclass
        // handle the response.
        EasyHttp.get(this)
                .api(new CheckUpdateApi())
                .request(new HttpCallback<BaseResponse<UpdateBean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<UpdateBean> updateBeanBaseResponse) {
                        final BaseResponse<UpdateBean> update = updateBeanBaseResponse;

                        // Only a successful response is acted on; an unsuccessful response or a
                        // failed request shows nothing.
                        if (updateBeanBaseResponse.getSuccess()) {
                            //强制更新
                            if (update.getData().getForcedUpgrade() == 1) {
                                // Forced upgrade: autoDismiss off keeps the dialog on screen after
                                // the button is pressed, outside touches and Back cannot close it,
                                // and the final true hides the cancel button, leaving only the
                                // update action.
                                new XPopup.Builder(PersonalMainActivity.this)
                                        .autoDismiss(false)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), null, "立即更新",
                                                new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // Opens the update URL with ACTION_VIEW so the
                                                        // system picks an app, usually a browser, to handle
                                                        // it.
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri.parse(update.getData().getUrl());
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                    }
                                                }, null, true).show();
                            } else if (update.getData().getForcedUpgrade() == 0) {
                                //非强制更新，每小时最多提示一次
                                if (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), SPStaticUtils.getLong("checkUpdateTime"), 1000 * 3600) >= 1
                                        || !SPStaticUtils.contains("checkUpdateTime")) {
                                    // The time is saved before the dialog shows, so the hour
                                    // counts from when the prompt appears, whatever the user
                                    // picks. Example: a prompt at minute 0 is stored; a check at
                                    // minute 40 gives a span of 0 hours and shows nothing, while
                                    // one at minute 65 gives 1 and prompts again. When the key is
                                    // missing, the contains check lets the first prompt through.
                                    SPStaticUtils.put("checkUpdateTime", TimeUtils.getNowMills());
                                    // Optional update: default dismiss behavior, the final false
                                    // keeps the cancel button, and cancelling does nothing.
                                    new XPopup.Builder(PersonalMainActivity.this)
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

                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so each tap hides the keyboard once; the event is always
        // passed on, so the tapped view still handles it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // Builds the focused EditText's on-screen rectangle and compares it with the touch's
            // raw screen coordinates; the strict comparisons count a touch exactly on an edge as
            // outside. Example: a field at left 100, top 200, 300 wide and 80 tall spans 100 to
            // 400 by 200 to 280, so a tap at (150, 250) keeps the keyboard and one at (150, 300)
            // hides it.
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
