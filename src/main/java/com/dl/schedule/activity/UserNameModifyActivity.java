/*
 * Lets the user change their nickname. The field is prefilled from the locally stored "nick_name"
 * value, and the title bar's right button sends a non-empty entry to the server through
 * setNickName. On success the server's returned value is stored back under the same key before the
 * screen closes.
 */
package com.dl.schedule.activity;

import android.view.View;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.SetNickNameApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public class UserNameModifyActivity extends BaseActivity {

    private ClearEditText cetUsername;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usernamemodify;
    }

    @Override
    protected void initView() {
        setTitle("昵称修改");
        setRightTitle("保存");
        cetUsername = findViewById(R.id.cet_username);
        // Shows the nickname last saved on this device, which setNickName updates after a
        // successful change.
        cetUsername.setText(SPStaticUtils.getString("nick_name"));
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
                // Only an empty field is blocked here; otherwise the text is sent as typed.
                if (!StringUtils.isEmpty(cetUsername.getEditableText().toString())) {
                    setNickName(cetUsername.getEditableText().toString());
                } else {
                    ToastUtils.show("请输入昵称~");
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置昵称
     */
    private void setNickName(String nickName) {
        EasyHttp.post(this)
                .api(new SetNickNameApi()
                        .setNickName(nickName))
                .request(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<String> result, boolean cache) {
                        // The stored value is the one in the response data, not the typed text, so
                        // the saved nickname follows what the server returns.
                        SPStaticUtils.put("nick_name", result.getData());
                        ToastUtils.show("设置成功");
                        UserNameModifyActivity.this.finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the screen stays open with the entered text still in the
                        // field.
                        super.onFail(e);

                    }
                });
    }


}
