/*
 * Edits the display name of one managed person. init reads the row passed by UserManageActivity
 * under the "user" extra, and initView prefills the name field from it. The title bar's save
 * button posts the relation id and the new name through updateUser. A successful update ends with
 * RESULT_OK, which makes the list screen reload.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UserManageListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.UpdateUserApi;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public class UserUpdateActivity extends BaseActivity {

    private EditText edName;

    private TextView tvTitleTips;

    private UserManageListBean userManageListBean;

    @Override
    protected int getLayoutId() {
        // Reuses the create screen's layout, so the same name field and tips view ids are found
        // here.
        return R.layout.activity_usercreate;
    }

    @Override
    protected void init() {
        super.init();
        // Must run before initView, which reads this bean to prefill the name. The intent must
        // carry extras, since getExtras is dereferenced directly.
        userManageListBean = (UserManageListBean) getIntent().getExtras().getSerializable("user");
    }

    @Override
    protected void initView() {
        setTitle("修改个人");
        setRightTitle("保存");
        getTitleBar().setRightTitleColor(Color.parseColor("#ffffff"));
        tvTitleTips = findViewById(R.id.tv_title_tips);
        edName = findViewById(R.id.ed_name);
        edName.setText(userManageListBean.getRelatedUserName());
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // An empty name is rejected with a toast and no request is made.
                if (StringUtils.isEmpty(edName.getText().toString())) {
                    ToastUtils.show("请输入名称");
                    return;
                }
                updateUser(edName.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 更新个人
     */
    private void updateUser(String name) {
        EasyHttp.post(this)
                .api(new UpdateUserApi()
                        .setUser_relate_id(userManageListBean.getUserRelateId())
                        .setRelated_user_name(name))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("更新成功");
                        // UserManageActivity's onActivityResult checks for RESULT_OK, together
                        // with request code 1000, before refreshing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure no result is set and the screen stays open.
                        super.onFail(e);
                    }
                });
    }
}
