/*
 * Centred popup that asks the user to accept the privacy terms before using the app. onCreate
 * builds a paragraph in which two bracketed titles are clickable and open WebViewActivity on a
 * hosted page. It then routes the agree and disagree buttons to the supplied listener and puts the
 * app name in the title. The dialog takes no action on either choice itself: the listener gets the
 * clicked view on agree and the dialog on disagree.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.WebViewActivity;
import com.lxj.xpopup.core.CenterPopupView;

public class PrivacyDialog extends CenterPopupView {

    /**
     * May be null; both button handlers check it before calling.
     */
    private OnAgreeClickListener onAgreeClickListener;

    private TextView tvTitle,tvContent;
    private Button btnAgree,btnDisagree;

    public PrivacyDialog(Context context,OnAgreeClickListener onAgreeClickListener) {
        super(context);
        this.onAgreeClickListener = onAgreeClickListener;
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The views must be bound first, because the span builder and the listeners below
        // dereference these fields.
        initView();
        // Each setClickSpan applies to the segment appended just before it, in the given colour
        // and without underline; create() writes the finished text to tvContent.
        SpanUtils
                .with(tvContent)
                .append("我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读")
                .append("《隐私条款》")
                .setClickSpan(Color.parseColor("#1296db"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getContext(),WebViewActivity.class);
                        // The page address joins the host and the policy path, and is passed with
                        // its title as the extras "url" and "title".
                        intent.putExtra("url", String.format("%shtml/privacy_policy.htm", "https://app-host.example/"));
                        intent.putExtra("title","隐私条款");
                        ActivityUtils.startActivity(intent);
                    }
                })
                .append("和")
                .append("《用户协议》")
                .setClickSpan(Color.parseColor("#1296db"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getContext(),WebViewActivity.class);
                        // Built the same way as the privacy link, with the agreement path and
                        // title.
                        intent.putExtra("url", String.format("%shtml/user_agreement.htm", "https://app-host.example/"));
                        intent.putExtra("title","用户协议");
                        ActivityUtils.startActivity(intent);
                    }
                })
                .append("内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!")
                .create();
        btnAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAgreeClickListener !=  null){
                    onAgreeClickListener.onagree(v);
                }
            }
        });
        btnDisagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAgreeClickListener != null){
                    // The popup instance is passed, not the button, so the caller can act on the
                    // dialog itself.
                    onAgreeClickListener.ondisagree(PrivacyDialog.this);
                }
            }
        });
        // The title is filled with the app name that AppUtils reports at runtime.
        tvTitle.setText(String.format("感谢您使用%sAPP",AppUtils.getAppName()));
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnDisagree = (Button) findViewById(R.id.btn_disagree);
        btnAgree = (Button) findViewById(R.id.btn_agree);
    }

    public interface OnAgreeClickListener{
        void onagree(View v);
        void ondisagree(PrivacyDialog privacyDialog);
    }
}
