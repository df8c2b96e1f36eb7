/*
 * Reads a team QR code either live through the camera or from one picked gallery image. Each
 * decoded text is passed as the qr_code extra to GroupGuideDetailsActivity, where it becomes the
 * lookup keyword. Both paths handle success the same way. This activity stays open, so going back
 * from the details screen returns to the scanner.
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
import com.dl.schedule.utils.GlideEngine;
import com.dl.schedule.utils.ImageFileUtils;
import com.dl.schedule.utils.RestorePermissionDescription;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class GroupGuideScanCodeActivity extends BaseActivity {
    private FrameLayout flMyContainer;
    private ImageButton ivClose;
    private ImageView ivScanImage;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initView() {
        // The scanning layout takes the whole screen, so the base title bar is hidden.
        hideTitleBar();
        flMyContainer = findViewById(R.id.fl_my_container);
        ivScanImage = findViewById(R.id.iv_scan_image);
        ivClose = findViewById(R.id.iv_close);
        // The analyze callback is set before the fragment is committed, so the first scan result
        // already has a handler.
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent intent = new Intent(getActivityContext(),GroupGuideDetailsActivity.class);
                // The decoded text goes in as qr_code with no team_id, so the details screen looks
                // the team up by this text.
                intent.putExtra("qr_code",result);
                startActivity(intent);
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtils.show("解析二维码失败");
            }
        });
        // The camera fragment replaces whatever is in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        ivScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker allows a single image only, so result.get(0) below is the chosen
                // image.
                PictureSelector.create(GroupGuideScanCodeActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setPermissionDescriptionListener(new RestorePermissionDescription())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The picked media's available path is turned into a file path
                                // with ImageFileUtils and then decoded.
                                CodeUtils.analyzeBitmap(ImageFileUtils.getFilePathFromUri(result.get(0).getAvailablePath(), getActivityContext()), new CodeUtils.AnalyzeCallback() {
                                    @Override
                                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                        Intent intent = new Intent(getActivityContext(),GroupGuideDetailsActivity.class);
                                        intent.putExtra("qr_code",result);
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
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * All work is set up in initView, so there is nothing to load here.
     */
    @Override
    protected void initData() {

    }
}
