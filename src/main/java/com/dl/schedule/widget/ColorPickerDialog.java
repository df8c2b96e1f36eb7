/*
 * Shows a centered color picker whose alpha and brightness bars feed into the chosen color,
 * mirrors each picked color as a hex label and a swatch, and hands the label's text to the caller
 * on confirm. The constructors only store the listener and the optional start color. All view work
 * waits for onCreate, where views are looked up, the picker is seeded and the click handlers are
 * wired. Cancel closes without calling back.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public class ColorPickerDialog extends CenterPopupView {
    private ColorPickerView cpColor;
    private AlphaSlideBar asbColor;
    private BrightnessSlideBar bsbColor;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvColor;
    private View vColor;
    /**
     * Start color used when the two-argument constructor is chosen; a null or empty value passed
     * to the other constructor skips seeding the picker.
     */
    private String initColor = "#3564D1";

    private OnColorSelectListener onColorSelectListener;


    public ColorPickerDialog(@NonNull Context context, OnColorSelectListener onColorSelectListener) {
        super(context);
        this.onColorSelectListener = onColorSelectListener;
    }

    public ColorPickerDialog(@NonNull Context context, OnColorSelectListener onColorSelectListener, String initColor) {
        super(context);
        this.onColorSelectListener = onColorSelectListener;
        this.initColor = initColor;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The lookups need the layout from getImplLayoutId to be inflated already, so they run
        // here rather than in a constructor.
        initView();

        cpColor.attachAlphaSlider(asbColor);
        cpColor.attachBrightnessSlider(bsbColor);
        if (!StringUtils.isEmpty(initColor)) {
            // Color.parseColor throws on text it cannot read, such as "blue-ish"; the catch only
            // logs it, leaving the picker at its own start color.
            try {
                cpColor.setInitialColor(Color.parseColor(initColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cpColor.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                // Adding the leading # lets the same string serve as the label text and as valid
                // input to Color.parseColor for the swatch.
                tvColor.setText(String.format("#%s", envelope.getHexCode()));
                vColor.setBackgroundColor(Color.parseColor(String.format("#%s", envelope.getHexCode())));
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onColorSelectListener != null) {
                    // Sends the label text, so the result is the last color the color listener
                    // wrote there; the dialog closes whether or not a listener was given.
                    onColorSelectListener.OnColorSelect(tvColor.getText().toString());
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void initView() {
        cpColor = findViewById(R.id.cp_color);
        asbColor = findViewById(R.id.asb_color);
        bsbColor = findViewById(R.id.bsb_color);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvColor = findViewById(R.id.tv_color);
        vColor = findViewById(R.id.v_color);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_color_picker;
    }

    public interface OnColorSelectListener{
        void OnColorSelect(String color);
    }
}
