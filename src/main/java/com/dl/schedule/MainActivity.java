/*
 * Hosts the app's three-tab home screen and handles the session-wide work around it. On first
 * launch without a saved token it signs in anonymously as a visitor with the device id, and it
 * checks for a new app version now and again whenever the network comes back. Tab taps show one of
 * three fragments kept in a single container and hide the others. Events posted on the BusUtils
 * bus, which is registered in onStart and unregistered in onDestroy, are forwarded into
 * MainViewModel LiveData or trigger a rebuild of the scheduling page.
 */
package com.dl.schedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.bean.UpdateBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.fragment.FormsFragment;
import com.dl.schedule.fragment.GroupSchedulingFragment;
import com.dl.schedule.fragment.MyFragmentV2;
import com.dl.schedule.fragment.UserSchedulingFragment;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckUpdateApi;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.http.api.LoginV2Api;
import com.dl.schedule.viewModel.MainViewModel;
import com.hjq.http.EasyConfig;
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

/**
 * Relies on SharedPreferences keys (token, isVisitor, isGroup, isAdmin, selected_data_id, user_id,
 * checkUpdateTime) that other screens read and write, so the keys must stay in step with them.
 */
public class MainActivity extends AppCompatActivity {
    private TabBarView tbMain;
    private FrameLayout nsHome;
    /**
     * Tab order fixes the indexes used in the change listener: 0 is forms, 1 is scheduling, 2 is
     * the "my" page.
     */
    private List<Tab> tabs = new ArrayList<Tab>();
    /**
     * Starts at -1 so that the first back press always counts as more than two seconds after the
     * last one.
     */
    private long lasttime = -1L;
    public FragmentManager fragmentManager;
    /**
     * Mirrors the tab index that is really showing, so a refused tap on forms can move the
     * highlight back to it.
     */
    private int selectedTab = 1;
    private MainViewModel mainViewModel;
    /**
     * Kept in a field because onDestroy needs the same instance to unregister it.
     */
    private NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ViewModel is scoped to this activity, so the bus handlers below publish through the
        // same instance that observers of the activity's ViewModel read.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        fragmentManager = getSupportFragmentManager();

        // Visitor login runs only when there is no token and the visitor flag is not set.
        // visitorLogin sets both on success, so later launches skip it.
        if (!SPStaticUtils.contains("token") && !SPStaticUtils.getBoolean("isVisitor")) {
            visitorLogin();
        }

        initView();
        // Only the launch check is gated on connectivity. The listener below repeats the check on
        // every reconnect.
        if (NetworkUtils.isConnected()) {
            checkUpdate();
        }

        NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                //网络已连接，重新检查版本更新
                checkUpdate();
            }
        });

    }

    private void initView() {
        nsHome = findViewById(R.id.ns_home);
        tbMain = findViewById(R.id.tb_main);

        initTab();
    }

    //初始化底部导航按钮
    private void initTab() {
        tabs.add(new Tab(this, "报表", R.mipmap.ic_main_forms_unselected, R.mipmap.ic_main_forms_selected));
        tabs.add(new Tab(this, "排班", R.mipmap.ic_main_scheduing_unselected, R.mipmap.ic_main_scheduing_selected));
        tabs.add(new Tab(this, "我的", R.mipmap.ic_main_my_unselected, R.mipmap.ic_main_my_selected));

        tbMain.setTab(tabs);

        //初始化Fragment
        FragmentUtils.add(fragmentManager, new FormsFragment(), R.id.ns_home, "forms", true);
        // Chooses the scheduling page from saved preferences. The group page also receives the
        // admin flag, and the personal page receives only the selected data id.
        if (SPStaticUtils.getBoolean("isGroup", false)) {
            FragmentUtils.add(fragmentManager, GroupSchedulingFragment.newInstance(
                            SPStaticUtils.getString("selected_data_id"),
                            SPStaticUtils.getBoolean("isAdmin")),
                    R.id.ns_home, "scheduling", false);
        } else {
            FragmentUtils.add(fragmentManager, UserSchedulingFragment.newInstance(SPStaticUtils.getString("selected_data_id")), R.id.ns_home, "scheduling", false);
        }

        FragmentUtils.add(fragmentManager, new MyFragmentV2(), R.id.ns_home, "my", true);

        tbMain.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(View v, int index) {
                // The forms tab needs a token. Without one, the login screen opens and selectedTab
                // keeps its old value, so the highlight returns to whichever tab is still showing.
                if (index == 0) {
                    if (SPStaticUtils.contains("token")) {
                        //显示报表fragment
                        selectedTab = 0;
                        // showHide shows the fragment found by tag and hides every other fragment
                        // the manager holds.
                        FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "forms"), fragmentManager.getFragments());
                    } else {
                        //未登录，跳转到登录页
                        ToastUtils.show("请先登录");
                        ActivityUtils.startActivity(LoginActivity.class);
                    }
                } else if (index == 1) {
                    selectedTab = 1;
                    FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "scheduling"), fragmentManager.getFragments());
                } else {
                    selectedTab = 2;
                    FragmentUtils.showHide(FragmentUtils.findFragment(fragmentManager, "my"), fragmentManager.getFragments());
                }

                // Resets the highlight after every tap, including a refused one, so the bar always
                // matches the visible fragment.
                tbMain.setNormalFocusIndex(selectedTab);
            }
        });

        // Tab 1 (scheduling) is the one shown at start, and selectedTab defaults to the same
        // index.
        tbMain.setNormalFocusIndex(1);
    }

    /**
     * Nothing happens on failure or when the response is not successful. Only forcedUpgrade values
     * 1 and 0 open a dialog, and any other value is ignored.
     */
    private void checkUpdate() {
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
                    public void onSucceed(BaseResponse<UpdateBean> update) {
                        if (update.getSuccess()) {
                            // Forced upgrade: the dialog cannot be dismissed by tapping outside or
                            // by pressing back, has no cancel button, and stays open after confirm
                            // because autoDismiss is off. The only way forward is the download
                            // link.
                            if (update.getData().getForcedUpgrade() == 1) {
                                new XPopup.Builder(MainActivity.this)
                                        .autoDismiss(false)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), null, "立即更新", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent = new Intent();
                                                // ACTION_VIEW with the update URL lets the system
                                                // open it, usually in a browser.
                                                intent.setAction("android.intent.action.VIEW");
                                                //指定一个url
                                                Uri uri = Uri.parse(update.getData().getUrl());
                                                //指定intent的数据
                                                intent.setData(uri);
                                                //开启浏览器
                                                startActivity(intent);
                                            }
                                        }, null, true)
                                        .show();
                            } else if (update.getData().getForcedUpgrade() == 0) {
                                //每24小时最多提示1次
                                if (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), SPStaticUtils.getLong("checkUpdateTime"), 86400000) >= 1 || !SPStaticUtils.contains("checkUpdateTime")) {
                                    //更新检查更新的时间
                                    SPStaticUtils.put("checkUpdateTime", TimeUtils.getNowMills());

                                    // The timestamp is saved before this optional dialog opens, so
                                    // the 24-hour window counts from when the prompt was shown,
                                    // whatever the user picks. For example, a prompt 30 hours ago
                                    // gives 108000000 / 86400000 = 1 day and shows again, while 20
                                    // hours gives 0 and stays silent.
                                    new XPopup.Builder(MainActivity.this)
                                            .asConfirm("更新提示", update.getData().getUpdateContent(), "暂不更新", "去更新", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    //指定一个url
                                                    Uri uri = Uri.parse(update.getData().getUrl());
                                                    //指定intent的数据
                                                    intent.setData(uri);
                                                    //开启浏览器
                                                    startActivity(intent);
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {

                                                }
                                            }, false)
                                            .show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 登录状态变化后刷新排班页
     *
     * @param isLogin true-已登录
     */
    @BusUtils.Bus(tag = "login", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkLogin(boolean isLogin) {
        // Login: removes any existing scheduling fragment and adds a visible personal page for
        // selected_data_id, falling back to user_id when that key is absent, then highlights the
        // scheduling tab.
        if (isLogin) {
            String dataId = SPStaticUtils.getString("selected_data_id", SPStaticUtils.getString("user_id"));
            Fragment oldScheduling = FragmentUtils.findFragment(fragmentManager, "scheduling");
            if (oldScheduling != null) FragmentUtils.remove(oldScheduling);
            FragmentUtils.add(fragmentManager, UserSchedulingFragment.newInstance(dataId), R.id.ns_home, "scheduling", false);

            //刷新完成后，跳转到排班tab
            tbMain.setNormalFocusIndex(1);
        } else {
            //添加空的个人排班页并隐藏，再以游客身份登录
            FragmentUtils.add(fragmentManager, UserSchedulingFragment.newInstance(""), R.id.ns_home, "scheduling", true);
            // Logout: an empty, hidden personal page is added under the "scheduling" tag first,
            // then a visitor session is started.
            visitorLogin();
        }


    }

    /**
     * 用户更新了班次后刷新排班
     */
    @BusUtils.Bus(tag = "shift_change")
    public void checkShift() {
        // Bus events are only forwarded. postValue lets any thread set the value, and the
        // observers decide how to refresh.
        mainViewModel.getIsUpdateShift().postValue(true);
    }

    /**
     * 是否播放声音
     *
     * @param play
     */
    @BusUtils.Bus(tag = "sound_change", sticky = true)
    public void checkSound(boolean play) {
        // Sticky, so a value posted before this activity registered is still delivered on
        // registration. onDestroy removes it so it is not replayed to a later instance.
        if (play)
            mainViewModel.getIsPlaySound().postValue(true);
        else
            mainViewModel.getIsPlaySound().postValue(false);
    }

    @BusUtils.Bus(tag = "cycle_schedule")
    public void checkCycle() {
        mainViewModel.getIsUpdateSchedule().postValue(true);
    }

    @BusUtils.Bus(tag = "calendar_lunar_show")
    public void checkLunar(boolean show) {
        mainViewModel.getIsShowLunar().postValue(show);
    }

    @BusUtils.Bus(tag = "calendar_first_day")
    public void checkFirst(boolean first) {
        mainViewModel.getIsFirstDay().postValue(first);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart but unregistered only in onDestroy, so events keep arriving while
        // the activity is stopped.
        BusUtils.register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The sticky sound event is cleared before unregistering, and the network listener is
        // released here.
        BusUtils.removeSticky("sound_change");
        BusUtils.unregister(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener);
    }

    /**
     * 重写返回键关闭APP的逻辑，改为按两次返回键关闭APP。
     */
    @Override
    public void onBackPressed() {
        long nowMills = TimeUtils.getNowMills();
        // Double press to exit. With a press at time t, a second press at t+1500 ms finishes the
        // activity, while one at t+2500 ms shows the toast again and restarts the window.
        if (nowMills - lasttime >= 2 * 1000) {
            //大于2秒
            ToastUtils.show("再按一次退出！");
            lasttime = nowMills;
        } else {
            //小于2秒
            finish();
        }
    }

    /**
     * 游客登录
     */
    public void visitorLogin() {
        // Signs in as a visitor using the device's unique id as the identifier. Failures are
        // ignored, so the user stays without a token and the next launch tries again.
        EasyHttp.post(this)
                .api(new LoginV2Api()
                        .setLogin_type(LoginApi.LOGIN_VISITOR)
                        .setIdentifier(DeviceUtils.getUniqueDeviceId()))
                .request(new HttpCallback<BaseResponse<UserInfoBean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<UserInfoBean> result) {
                        // Saves the returned profile under the same keys the rest of the app
                        // reads. total_days and vip_usable_days are unboxed to int before storing.
                        SPStaticUtils.put("isVisitor", true);
                        SPStaticUtils.put("token", result.getData().getToken());
                        SPStaticUtils.put("user_id", result.getData().getUserId());
                        SPStaticUtils.put("user_no", result.getData().getUserNo());
                        SPStaticUtils.put("nick_name", result.getData().getNickName());
                        SPStaticUtils.put("mobile", result.getData().getMobile());
                        SPStaticUtils.put("user_type", result.getData().getUserType());

                        SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                        SPStaticUtils.put("total_days", result.getData().getTotalDays().intValue());
                        SPStaticUtils.put("avatar", result.getData().getAvatar());
                        SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                        SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays().intValue());

                        // Adds the token as a header to the shared EasyHttp config, so later
                        // requests carry it without reading preferences again.
                        EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());

                        // A visitor is never in a group or an admin, and the scheduling page shows
                        // the visitor's own data.
                        SPStaticUtils.put("isGroup", false);
                        SPStaticUtils.put("isAdmin", false);
                        SPStaticUtils.put("selected_data_id", result.getData().getUserId());

                        // Signals observers that the visitor session now exists and the saved keys
                        // are filled.
                        mainViewModel.getIsVisitorLogin().postValue(true);
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 点击软键盘外隐藏软键盘
     *
     * @param ev 触摸点击事件
     * @return dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹球或者实体按键会移动焦点）
        View view = getCurrentFocus();
        // Only ACTION_DOWN is checked, so hiding happens once at the start of a touch. The event
        // is always passed on to super, so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this); // 隐藏键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // Hides the keyboard only when the focused view is an EditText and the touch is outside
        // its on-screen bounds. Any other focused view, or none, keeps it.
        if (view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationOnScreen(l);
            // Bounds come from screen position plus size and are compared with raw screen
            // coordinates. For a field at left 100 and width 200, right is 300, and a touch at
            // x=300 counts as outside because the comparisons are strict.
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // 点击的是输入框区域，保留点击EditText的事件
            boolean isInEt =
                    event.getRawX() > left && event.getRawX() < right &&
                            event.getRawY() > top && event.getRawY() < bottom;
            return !isInEt;
        }
        return false;
    }
}
