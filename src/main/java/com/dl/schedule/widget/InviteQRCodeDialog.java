/*
 * Shows the team code as a QR image in a centered popup and lets the user share it. onCreate binds
 * the views, draws the code into a 200 dp square bitmap and wires two buttons. Share saves a
 * bitmap of the whole QR container to the album and starts a share-image intent for that file;
 * close only dismisses.
 */
package com.dl.schedule.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.dl.schedule.R;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

/**
 * 邀请二维码弹框：把团队码画成二维码，可以把二维码图片分享出去。
 */
public class InviteQRCodeDialog extends CenterPopupView {

    private LinearLayout llQrImage;
    private ImageView ivQrCode;
    private TextView tvQrcodeShare;
    private TextView tvClose;
    /**
     * Fixed at construction; the bitmap is drawn from it once, in onCreate.
     */
    private final String qrcode;
    /** 用来打开分享界面，没有时用弹框的 Context */
    private Activity activity;

    public InviteQRCodeDialog(@NonNull Context context, String qrcode) {
        super(context);
        this.qrcode = qrcode;
    }

    public InviteQRCodeDialog(@NonNull Context context, String qrcode, Activity activity) {
        this(context, qrcode);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_invite_qr_code;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        llQrImage = findViewById(R.id.ll_qr_image);
        ivQrCode = findViewById(R.id.iv_qr_code);
        tvQrcodeShare = findViewById(R.id.tv_qrcode_share);
        tvClose = findViewById(R.id.tv_close);

        // dp2px turns 200 dp into pixels for the current density; null is passed for the logo.
        ivQrCode.setImageBitmap(CodeUtils.createImage(qrcode, ConvertUtils.dp2px(200), ConvertUtils.dp2px(200), null));
        tvQrcodeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享的是整个二维码区域的截图，先存到相册
                File file = ImageUtils.save2Album(ImageUtils.view2Bitmap(llQrImage), Bitmap.CompressFormat.JPEG);
                // save2Album returns null when saving fails; the dialog then shows a toast and
                // stays open.
                if (file == null) {
                    ToastUtils.show("二维码保存失败");
                    return;
                }
                // The popup's own Context is used only when no Activity was passed in.
                if (activity != null) {
                    activity.startActivity(IntentUtils.getShareImageIntent(file));
                } else {
                    getContext().startActivity(IntentUtils.getShareImageIntent(file));
                }
                // The dialog closes only after the file was saved and the share intent was
                // started.
                dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
