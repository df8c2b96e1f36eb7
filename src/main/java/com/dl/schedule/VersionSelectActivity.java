/*
 * Lets the user pick the personal or the team version of the app. Personal opens its main screen
 * straight away. Team first asks the server for the user's teams: it opens a saved team or else
 * the first team returned, and it shows the team guide when the list is empty or the request
 * fails. Leaving for either main screen stores group_mode and finishes this and all other tracked
 * activities. Alongside this, it checks for updates on start and again on each network reconnect,
 * showing a forced dialog that cannot be dismissed or an optional one at most about once an hour.
 */
package com.dl.schedule;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UpdateBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckUpdateApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.viewModel.PersonalMainViewModel;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lihang.ShadowLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 选择版本
 * 个人 or 团队
 */
public class VersionSelectActivity extends BaseActivity {

    private ShadowLayout slPersonal, slGroup;
    private PersonalMainViewModel personalMainViewModel;
    private NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener;

    @Override
    protected void init() {
        super.init();
        // The view model is created in init, so it already exists before initData runs.
        personalMainViewModel = new ViewModelProvider(this).get(PersonalMainViewModel.class);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        setTitle("选择应用版本");
        slPersonal = findViewById(R.id.sl_personal);
        slGroup = findViewById(R.id.sl_group);
        slGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the team version needs the server's team list first, so the choice is
                // made in the callback of getGroupList.
                getGroupList();
            }
        });
        slPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PersonalMainActivity.class);
                // Records personal mode under group_mode, the same key that the team path sets to
                // true.
                SPStaticUtils.put("group_mode", false);
                // The target may not be tracked yet, so this activity can still be the newest. It
                // is finished explicitly after the rest are closed.
                ActivityUtils.finishAllActivitiesExceptNewest();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Wires the two choice buttons before the update check and the listener are set up.
        initView();
        if (NetworkUtils.isConnected()) {
            // An update check is made at once only when online; otherwise the first one waits for
            // the listener below to report a connection.
            checkUpdate();
        }
        //监听网络变化
        networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // Runs on every reconnect, so the forced dialog can appear again; how often the
                // optional one shows is limited by checkUpdateTime.
                checkUpdate();
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener);
    }

    /**
     * 当Activity启动的时候
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registration starts in onStart and ends in onDestroy, so bus events can reach this
        // activity from the time it is first shown until it is destroyed.
        BusUtils.register(this);
    }

    /**
     * 当Activity销毁的时候
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
        if (networkStatusChangedListener != null) {
            // Removes the network listener registered in initData, so a reconnect after this
            // activity is gone does not run checkUpdate for it.
            NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener);
        }
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        EasyHttp.get(this)
                .api(new CheckUpdateApi())
                .request(new HttpCallback<BaseResponse<UpdateBean>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<UpdateBean> update) {
                        if (update.getSuccess()) {
                            // A forcedUpgrade of 1 gives the forced dialog and 0 gives the
                            // optional one; any other value shows nothing.
                            if (update.getData().getForcedUpgrade() == 1) {    // 强制更新
                                // The dialog ignores taps outside and the back key and does not
                                // close on confirm, so it still blocks the screen when the user
                                // returns from the browser; the cancel button is hidden by the
                                // final true.
                                new XPopup.Builder(VersionSelectActivity.this)
                                        .autoDismiss(false)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), null, "立即更新", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        intent.setData(Uri.parse(update.getData().getUrl()));
                                                        startActivity(intent);
                                                    }
                                                }, null,
                                                true)
                                        .show();
                            } else if (update.getData().getForcedUpgrade() == 0 && (TimeUtils.getTimeSpan(TimeUtils.getNowMills(), SPStaticUtils.getLong("checkUpdateTime"), 3600000) >= 1 || !SPStaticUtils.contains("checkUpdateTime"))) {   // 选择更新，每小时最多提示一次
                                // The time is saved before the dialog opens, so the hour counts
                                // from when the dialog was shown. With the span measured in
                                // 3600000 ms units, a dialog shown 90 minutes ago gives 1 and
                                // shows again, while one shown 30 minutes ago gives 0 and is
                                // skipped.
                                SPStaticUtils.put("checkUpdateTime", TimeUtils.getNowMills());
                                new XPopup.Builder(VersionSelectActivity.this)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(), "暂不更新", "去更新", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                intent.setData(Uri.parse(update.getData().getUrl()));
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

    private void getGroupList() {
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // A failed response, a null list and an empty list all lead to the guide
                        // screen, and this activity stays open underneath it.
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            // A team saved earlier is reused instead of the server's first entry,
                            // and is_admin defaults to true when it was never stored.
                            if (SPStaticUtils.contains("team_id")) {
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            } else {
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                // With no saved team, the first team in the list becomes the
                                // current one, and its id, admin flag (is_admin 1 means admin),
                                // name and QR code are stored for later starts.
                                intent.putExtra("team_id", result.getData().get(0).getTeamId());
                                intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                                SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                                SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                                SPStaticUtils.put("group_mode", true);
                                // The new screen is started before the other activities are
                                // closed, and finish also ends this one in case it is still the
                                // newest.
                                startActivity(intent);
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            }
                        } else {
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A network or parse failure is treated the same as having no teams.
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                    }
                });
    }
    /**
     * 设置布局id
     *
     * @return 布局的id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
