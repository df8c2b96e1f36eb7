/*
 * A bubble-style popup that shows a remark read-only. The constructor stores the text, and
 * onCreate puts it into the layout's TextView once the views exist.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;

public class RemarkDialog extends BubbleAttachPopupView {
    private String txtContent;

    private TextView tvContent;

    public RemarkDialog(Context context, String txtContent) {
        super(context);
        this.txtContent = txtContent;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        // A null or empty remark leaves the layout's default text in place.
        if (!StringUtils.isEmpty(txtContent))
            tvContent.setText(txtContent);
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_remark;
    }
}
