/*
 * Adds a member from a single name field: the right title-bar action rejects an empty name,
 * otherwise it posts CreateGroupMemberApi with the stored user_id, role type 1 and the name, and
 * on success shows a toast, sets RESULT_OK and closes.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateGroupMemberApi;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public class UserCreateActivity extends BaseActivity {
    private TextView tvTitleTips;
    private EditText edName;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercreate;
    }

    @Override
    protected void initView() {
        setTitle("创建个人");
        setRightTitle("保存");
        getTitleBar().setRightTitleColor(Color.parseColor("#ffffff"));
        tvTitleTips = findViewById(R.id.tv_title_tips);
        edName = findViewById(R.id.ed_name);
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
                // isEmpty tests only for null or zero length, so a name of spaces is sent as
                // typed.
                if (StringUtils.isEmpty(edName.getText().toString())){
                    ToastUtils.show("请输入名称");
                } else {
                    createUser(edName.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void createUser(String name){
        EasyHttp.post(this)
                .api(new CreateGroupMemberApi()
                        .setUser_id(SPStaticUtils.getString("user_id"))
                        .setRole_type(1)
                        .setRelated_user_name(name))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("创建成功");
                        // RESULT_OK tells the caller a member was added.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The screen stays open with the typed name, so the user can retry.
                        super.onFail(e);
                    }
                });
    }
}
