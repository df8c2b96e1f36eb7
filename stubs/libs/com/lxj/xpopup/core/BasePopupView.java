package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Stand-in for XPopup's BasePopupView (library not served): a full-size view laid over the
 * activity's content (android.R.id.content), like a window over the activity. The first show()
 * inflates the subclass's getImplLayoutId() into it and runs onCreate(); dismiss() takes it off
 * again and ends its lifecycle (ON_DESTROY, then onDestroy()); a later show() puts the same views
 * back under a new lifecycle. It dims what is behind it (hasShadowBg), and closes on a tap outside
 * its content or on back, as the builder set.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    /** Settings from XPopup.Builder. */
    public PopupInfo popupInfo = new PopupInfo();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private View mImplView;
    private boolean mShow;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the popup's content; by default the subclass's layout. */
    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Places the content inside the popup; centred unless a subclass says otherwise. */
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    /** Runs once, after the content is built and before it is first shown. */
    protected void onCreate() {
    }

    /** Runs after the popup is dismissed. */
    public void onDestroy() {
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::show);
            return this;
        }
        Activity activity = findActivity(getContext());
        if (mShow || activity == null || activity.isFinishing()) {
            return this;
        }
        if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            mLifecycle = new LifecycleRegistry(this);
        }
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (mImplView == null) {
            mImplView = createImplView();
            FrameLayout.LayoutParams params = mImplView.getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) mImplView.getLayoutParams()
                    : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            applyContentLayout(params);
            addView(mImplView, params);
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        ViewGroup host = activity.findViewById(android.R.id.content);
        host.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShow = true;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            openSoftInput(mImplView);
        }
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::dismiss);
            return;
        }
        if (!mShow) {
            return;
        }
        mShow = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
    }

    /** Dismisses the popup from any thread. */
    public void smartDismiss() {
        dismiss();
    }

    public void delayDismiss(long delay) {
        mHandler.postDelayed(this::dismiss, delay);
    }

    public boolean isShow() {
        return mShow;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The popup is modal: it takes every touch that its content leaves.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            Rect rect = new Rect();
            mImplView.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void openSoftInput(View view) {
        EditText input = findEditText(view);
        if (input != null) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            post(() -> imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText input = findEditText(((ViewGroup) view).getChildAt(i));
                if (input != null) {
                    return input;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
