/*
 * Bottom popup for picking a start date and an end date with one shared wheel. Tapping the start
 * or end row shows the wheel and sets isStart, which routes later wheel changes to that side; if
 * that side is still empty, the wheel's current date is copied into it. Both dates are stored as
 * yyyy-MM-dd strings and mirrored into the row texts. Confirm passes both strings to
 * OnSelectedListener only when neither is empty, and cancel just dismisses.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class ShiftCustomDateDialog extends BottomPopupView{

    private TextView tvCancel;
    private TextView tvConfirm;

    private LinearLayout llStartDate;
    private DrawableTextView tvStartDate;

    private LinearLayout llEndDate;
    private DrawableTextView tvEndDate;

    private DateWheelLayout wlDate;
    private TextView tvDateTips;


    /**
     * Decides which date the wheel edits. It stays true until the end row is tapped, so wheel
     * changes go to the start date by default.
     */
    private boolean isStart = true;

    private OnSelectedListener onSelectedListener;

    /**
     * Both dates start from the constructor values and may be null; row taps and wheel changes
     * overwrite them.
     */
    private String startDate;
    private String endDate;

    public ShiftCustomDateDialog(Context context, String startDate, String endDate, OnSelectedListener onSelectedListener) {
        super(context);
        this.onSelectedListener = onSelectedListener;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        if (!StringUtils.isEmpty(startDate)){
            tvStartDate.setText(startDate);
        }
        if (!StringUtils.isEmpty(endDate)){
            tvEndDate.setText(endDate);
        }

        llStartDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wlDate.setVisibility(VISIBLE);
                // Set before any wheel change arrives, so later scrolls update the start date
                // rather than the end date.
                isStart = true;
                tvDateTips.setVisibility(VISIBLE);
                tvDateTips.setText("选择开始时间");

                if (StringUtils.isEmpty(startDate)){
                    // The wheel returns unpadded numbers. For year 2024, month 3 and day 5 the
                    // built string is "2024-3-5", which parses against yyyy-MM-dd, and %tF turns
                    // it back into "2024-03-05", the format used elsewhere in this class.
                    startDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", wlDate.getSelectedYear(), wlDate.getSelectedMonth(), wlDate.getSelectedDay()), "yyyy-MM-dd"));

                    tvStartDate.setText(startDate);
                }
            }
        });

        llEndDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wlDate.setVisibility(VISIBLE);
                isStart = false;
                tvDateTips.setText("选择结束时间");
                tvDateTips.setVisibility(VISIBLE);

                // Fills only an empty end date, so a preset value from the constructor is kept
                // until the wheel is moved.
                if (StringUtils.isEmpty(endDate)){
                    endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", wlDate.getSelectedYear(), wlDate.getSelectedMonth(), wlDate.getSelectedDay()), "yyyy-MM-dd"));

                    tvEndDate.setText(endDate);
                }

            }
        });

        // year-month-day mode
        wlDate.setDateMode(0);
        wlDate.setDateLabel("年","月","日");
        // Limits the wheel to 1 Jan 1970 through 31 Dec 2999 and opens it on today's date.
        wlDate.setRange(DateEntity.target(1970, 1, 1), DateEntity.target(2999, 12, 31));
        wlDate.setDefaultValue(DateEntity.today());
        wlDate.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Sends the change to whichever row was tapped last.
                if (isStart){
                    startDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd"));
                    tvStartDate.setText(startDate);
                }else {
                    endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd"));
                    tvEndDate.setText(endDate);
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check returns early with a toast asking for the missing date, so the
                // listener fires only once both dates are non-empty.
                if (StringUtils.isEmpty(startDate)){
                    ToastUtils.show("请设置开始时间");
                    return;
                }
                if (StringUtils.isEmpty(endDate)){
                    ToastUtils.show("请设置结束时间");
                    return;
                }

                // Without a listener, a confirm tap leaves the popup open.
                if (onSelectedListener!=null){
                    onSelectedListener.OnSelected(view, startDate, endDate);
                    dismiss();
                }
            }
        });
    }

    private void initView(){
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        llStartDate = findViewById(R.id.ll_start_date);
        tvStartDate = findViewById(R.id.tv_start_date);

        llEndDate = findViewById(R.id.ll_end_date);
        tvEndDate = findViewById(R.id.tv_end_date);

        wlDate = findViewById(R.id.wl_date);
        tvDateTips = findViewById(R.id.tv_date_tips);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_shift_custom_date;
    }

    public interface OnSelectedListener{
        void OnSelected(View view, String startDate, String endDate);
    }
}
