/*
 * Shows a bottom sheet with a title and a link, and lets the user copy the link to the clipboard
 * or open it with an outside app. Both actions read the url field set by the three-argument
 * constructor. With the context-only constructor the url stays null, so both buttons do nothing
 * and the layout text stays.
 */
package com.dl.schedule.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class FormExportDialog extends BottomPopupView {

    private TextView tvTitle;
    private LinearLayout llWechatPay;
    private TextView tvUrl;
    private ImageButton ivCopy;
    private ImageButton ivDownload;
    private View vvDivider;
    private TextView tvCancel;

    private String txtTitle;
    private String url;


    public FormExportDialog(@NonNull Context context, String txtTitle, String url) {
        super(context);
        this.txtTitle = txtTitle;
        this.url = url;
    }

    public FormExportDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // A non-empty title or url overwrites the layout default; otherwise the layout's text
        // stays.
        if (!StringUtils.isEmpty(txtTitle)) {
            tvTitle.setText(txtTitle);
        }
        if (!StringUtils.isEmpty(url)) {
            tvUrl.setText(url);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the url on the system clipboard as plain text under a short label and
                // confirms with a toast; this is skipped when the url is empty.
                if (!StringUtils.isEmpty(url)) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("链接", url);
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.show("链接已复制到粘贴板");
                }
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(url)) {
                    // Hands the url to whichever app handles ACTION_VIEW for it, so an http
                    // address would normally open in a browser.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    ActivityUtils.startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs once from onCreate after the dialog_export layout is inflated; the lookups rely on that
     * order.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llWechatPay = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        tvUrl = (TextView) findViewById(R.id.tv_url);
        ivCopy = (ImageButton) findViewById(R.id.iv_copy);
        ivDownload = (ImageButton) findViewById(R.id.iv_download);
        vvDivider = (View) findViewById(R.id.vv_divider);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_export;
    }
}
