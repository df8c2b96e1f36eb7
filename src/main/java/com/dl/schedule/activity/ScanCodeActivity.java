/*
 * Reads a QR code, either from the live camera view hosted in a fragment or from one image picked
 * from the gallery, and sends the decoded text as a team code to join a group for the user whose
 * id is saved under user_id. Both sources end in the same joinGroup call, so a code read either
 * way takes the same path. After a successful join it closes GroupJoinActivity if that screen is
 * in the stack, posts a bus event tagged group_change and finishes itself. A code that can't be
 * decoded only shows a toast.
 */
package com.dl.schedule.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.JoinGroupApi;
import com.dl.schedule.utils.GlideEngine;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

/**
 * @Description 描述:扫码页面
 */
public class ScanCodeActivity extends BaseActivity {
    private ImageButton ivClose;
    private FrameLayout flMyContainer;
    private ImageView ivScanImage;

    @Override
    protected void initView() {
        hideTitleBar();
        flMyContainer = (FrameLayout) findViewById(R.id.fl_my_container);
        ivScanImage = (ImageView) findViewById(R.id.iv_scan_image);
        ivClose = (ImageButton) findViewById(R.id.iv_close);

        // The capture fragment does the camera scanning and reports through this callback; the
        // decoded text goes straight to joinGroup as the team code.
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                joinGroup(result);
            }

            @Override
            public void onAnalyzeFailed() {
                // Only a toast is shown here; the activity is not finished, so the user stays on
                // the scan page.
                ToastUtils.show("解析二维码失败");
            }
        });
        // replace() swaps the fragment into the container in place of whatever was there. commit()
        // is carried out asynchronously, so the fragment starts after initView returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, fragment).commit();


        ivScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image from the gallery as a second way to read a code. No compress
                // engine is set (PictureSelector v3), so the image comes back uncompressed.
                PictureSelector.create(ScanCodeActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectionMode(1)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first item of the result list is read.
                                LocalMedia media = result.get(0);
                                // Path order: the compressed file if one was made. On Android Q
                                // and later it uses the real file path, because the raw path
                                // there is a content:// URI, not a readable file path.
                                // Otherwise it uses the raw path.
                                String path = "";
                                if (media.isCompressed()) {
                                    path = media.getCompressPath();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    path = media.getRealPath();
                                } else {
                                    path = media.getPath();
                                }
                                // The chosen file is decoded through the same success and failure
                                // pair as the camera fragment, so a code from the gallery joins
                                // exactly like a scanned one.
                                CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
                                    @Override
                                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                        joinGroup(result);
                                    }

                                    @Override
                                    public void onAnalyzeFailed() {
                                        ToastUtils.show("解析二维码失败");
                                    }
                                });
                            }

                            // Cancelling the picker does nothing, and the user remains on the scan
                            // page.
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the decoded text unchanged as the team code, together with the user id read from
     * shared preferences. Failures go to the callback's default onFail handling.
     */
    private void joinGroup(String qrcode) {
        EasyHttp.post(this)
                .api(new JoinGroupApi().setTeam_code(qrcode).setUser_id(SPStaticUtils.getString("user_id")))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("加入成功");
                        // Closing the join screen only when it is in the stack means that, once
                        // this page finishes, the user does not land back on the screen they came
                        // through.
                        if (ActivityUtils.isActivityExistsInStack(GroupJoinActivity.class)) {
                            ActivityUtils.finishActivity(GroupJoinActivity.class);
                        }
                        // The tag must match the one that subscribers register for; it is posted
                        // before finish() so they are told of the new group while this page is
                        // still up.
                        BusUtils.post("group_change");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initData() {

    }
}
