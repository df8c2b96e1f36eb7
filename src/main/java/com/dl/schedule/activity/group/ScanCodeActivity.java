/*
 * Reads a QR code, either live through a camera capture fragment or from one image picked from the
 * gallery, and opens the group guide details screen with the decoded text as its "qr_code" extra.
 * Both paths end the same way: success starts that screen and failure shows a toast. The title bar
 * is hidden, a close button finishes the activity, and this screen stays in the back stack under
 * the details screen.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.utils.CameraPermissionDescription;
import com.dl.schedule.utils.GlideEngine;
import com.dl.schedule.utils.ImageFileUtils;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class ScanCodeActivity extends BaseActivity {

    private FrameLayout flMyContainer;
    private ImageView ivScanImage;
    private ImageButton ivClose;


    @Override
    protected void initView() {
        hideTitleBar();
        flMyContainer = findViewById(R.id.fl_my_container);
        ivScanImage = findViewById(R.id.iv_scan_image);
        ivClose = findViewById(R.id.iv_close);
        // The capture fragment handles the camera preview and decoding, and reports each result
        // through this callback.
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent intent = new Intent(getActivityContext(), GroupGuideDetailsActivity.class);
                intent.putExtra("qr_code", result);
                startActivity(intent);
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtils.show("解析二维码失败");
            }
        });
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // camera view appears after the transaction runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        ivScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection mode means the result list holds one image, which get(0) below
                // reads; cancelling the picker does nothing.
                PictureSelector.create(ScanCodeActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setPermissionDescriptionListener(new CameraPermissionDescription())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // analyzeBitmap takes a path, so the picked media's available path
                                // is first passed through ImageFileUtils.getFilePathFromUri. The
                                // callback repeats the camera path's handling.
                                CodeUtils.analyzeBitmap(ImageFileUtils.getFilePathFromUri(result.get(0).getAvailablePath(), getActivityContext()), new CodeUtils.AnalyzeCallback() {
                                    @Override
                                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                        Intent intent = new Intent(getActivityContext(), GroupGuideDetailsActivity.class);
                                        intent.putExtra("qr_code", result);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAnalyzeFailed() {
                                        ToastUtils.show("解析二维码失败");
                                    }
                                });
                            }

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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initData() {

    }
}
