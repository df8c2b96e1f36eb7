/*
 * Entry screen for group mode. It offers creating a team, joining one by search, joining by
 * scanning a QR code, and switching back to personal mode. Create and search open their screens
 * with type 1, and scanning first makes sure camera permission is granted. createGroup posts a new
 * team and then calls getGroupList. That method stores the user's first team in SharedPreferences
 * with group_mode set to true, opens GroupMainActivity and closes every other activity. The
 * personal switch writes group_mode as false before closing the other screens.
 */
package com.dl.schedule.activity.group;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupSearchAdapter;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateGroupApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.widget.DrawableTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class GroupGuideActivity extends BaseActivity {

    private LinearLayout llGroupCreate;
    private LinearLayout llGroupSearch;
    private LinearLayout llGroupScan;
    private ImageView ivBack;
    private TextView ivTitle;
    private DrawableTextView tvChangePersonal;

    private GroupSearchAdapter searchAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_join_v2;
    }

    @Override
    protected void initView() {
        hideTitleBar();
        ivBack = findViewById(R.id.iv_back);
        ivTitle = findViewById(R.id.iv_title);
        llGroupCreate = findViewById(R.id.ll_group_create);
        llGroupSearch = findViewById(R.id.ll_group_search);
        llGroupScan = findViewById(R.id.ll_group_scan);
        tvChangePersonal = findViewById(R.id.tv_change_personal);

        // Makes the status bar transparent and uses ivBack as the title-bar view, so ImmersionBar
        // keeps the back button clear of the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .autoDarkModeEnable(true,0.2f)
                .transparentStatusBar()
                .titleBar(ivBack)
                .init();

        //create
        llGroupCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(),GroupCreateActivity.class);
                // Passes type 1, the same extra this screen passes to the join-by-search screen.
                intent.putExtra("type",1);
                GroupGuideActivity.this.startActivity(intent);
            }
        });

        //scan to join
        llGroupScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //检查权限
                if(XXPermissions.isGranted(getActivityContext(), Manifest.permission.CAMERA)){
                    ActivityUtils.startActivity(GroupGuideScanCodeActivity.class);
                }else{
                    XXPermissions.with(getActivityContext()).permission(Manifest.permission.CAMERA).interceptor(new PermissionInterceptor()).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            ActivityUtils.startActivity(GroupGuideScanCodeActivity.class);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.show("您拒绝了权限，无法使用！");
                        }
                    });
                }

            }
        });

        //search
        llGroupSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(),GroupJoinActivity.class);
                intent.putExtra("type",1);
                GroupGuideActivity.this.startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupGuideActivity.this.finish();
            }
        });

        // The switch to personal mode is shown explicitly on this screen.
        tvChangePersonal.setVisibility(View.VISIBLE);
        tvChangePersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The personal screen is started first, then
                // finishAllActivitiesExceptNewest and finish close everything else. Clearing
                // group_mode records the switch.
                ActivityUtils.startActivity(PersonalMainActivity.class);
                SPStaticUtils.put("group_mode",false);
                ActivityUtils.finishAllActivitiesExceptNewest();
                GroupGuideActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * An empty name stops at the toast before any request is sent. After a successful create, the
     * team list is reloaded to enter group mode.
     */
    private void createGroup(String name){
        if(StringUtils.isEmpty(name)){
            ToastUtils.show("请输入团队名称");
            return;
        }

        EasyHttp.post(this)
                .api(new CreateGroupApi()
                        .setName(name))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        ToastUtils.show("创建成功");
                        getGroupList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    //获取团队列表并跳转团队主界面
    private void getGroupList() {
        //查询我的团队
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this){
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // Needs a successful, non-null and non-empty list. The first entry becomes
                        // the current team; for example, if the list returns three teams, index 0
                        // is stored and opened.
                        if(result.getSuccess() && result.getData() != null && result.getData().size() != 0){
                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                            intent.putExtra("team_id",result.getData().get(0).getTeamId());
                            // Converts the numeric admin flag to a boolean: 1 is true and any
                            // other value is false. The same conversion is stored in preferences.
                            intent.putExtra("is_admin",result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_id",result.getData().get(0).getTeamId());
                            SPStaticUtils.put("is_admin",result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_name",result.getData().get(0).getTeamName());
                            SPStaticUtils.put("qr_code",result.getData().get(0).getTeamQcode());
                            SPStaticUtils.put("group_mode",true);
                            GroupGuideActivity.this.startActivity(intent);
                            // GroupMainActivity is started first so that it is the newest activity
                            // and survives the close-all.
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            GroupGuideActivity.this.finish();
                        }else{
                            ToastUtils.show("获取团队信息失败，请稍候再试");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Unlike the other callbacks, this one does not call super.onFail and only
                        // shows the toast.
                        ToastUtils.show("获取团队信息失败，请稍候再试");
                    }
                });
    }

}
