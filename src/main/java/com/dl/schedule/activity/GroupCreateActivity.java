/*
 * Creates a team from a name typed into a ClearEditText. The title bar's right "save" action
 * checks that the name is not empty and then posts CreateGroupApi. On success it shows a toast and
 * posts the "group_change" bus event so listeners can refresh their team lists. It then closes the
 * screen.
 */
package com.dl.schedule.activity;

import android.view.View;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateGroupApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public class GroupCreateActivity extends BaseActivity {
    private ClearEditText cetGroupName;

    protected void initData() {

    }

    protected void initView() {
        cetGroupName = findViewById(R.id.cet_group_name);
        setTitle("创建团队");
        setRightTitle("保存");
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // isEmpty rejects only a null or zero-length string; any other text, spaces
                // included, is sent exactly as typed.
                if (!StringUtils.isEmpty(cetGroupName.getEditableText().toString())) {
                    createGroup(cetGroupName.getEditableText().toString());
                } else {
                    ToastUtils.show("请输入团队名称");
                }
            }
        });
    }

    private void createGroup(String name) {
        // Failures are left to the HttpCallback base handling, and finish is called only on
        // success, so the screen stays open for another try.
        EasyHttp.post(this).api(new CreateGroupApi().setName(name)).request(new HttpCallback<BaseResponse<Object>>(this) {
            public void onSucceed(BaseResponse<Object> result) {
                super.onSucceed(result);
                ToastUtils.show("创建成功");
                // The event is posted before finish, so subscribers learn of the new team as this
                // screen closes.
                BusUtils.post("group_change");
                finish();
            }

            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_group_create;
    }
}
