/*
 * Positioned popup that explains a permission. The title and content given to the constructor are
 * held in fields. They are written into the layout's two text views once onCreate has built the
 * view.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.widget.TextView;

import com.dl.schedule.R;
import com.lxj.xpopup.core.PositionPopupView;

/**
 * @description: 权限说明组件
 * @className: PermissionDescDialog
 */
public class PermissionDescDialog extends PositionPopupView {

    private String mTitle;
    private String mContent;
    private TextView tvDescTitle;
    private TextView tvDescContent;

    public PermissionDescDialog(Context context, String title, String content) {
        super(context);
        this.mTitle = title;
        this.mContent = content;
    }

    @Override
    protected void onCreate() {
        // The text views can only be found after super.onCreate has inflated the layout, so the
        // text is set here and not in the constructor.
        super.onCreate();
        tvDescTitle = findViewById(R.id.tv_desc_titile);
        tvDescContent = findViewById(R.id.tv_desc_info);
        tvDescTitle.setText(mTitle);
        tvDescContent.setText(mContent);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_permission_desc;
    }

}
