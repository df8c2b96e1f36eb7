/*
 * Base screen for the app's activities. onCreate locks portrait, sets a shared shell layout
 * holding a title bar and a content frame, inflates the subclass layout into that frame, then
 * calls init, initLayout, initView and initData in that order. initLayout connects the title bar's
 * clicks to this activity and, when the layout id is positive, hides the keyboard on taps in the
 * content root. It also applies a transparent status bar with dark text, built once and cached in
 * mImmersionBar. As the default HTTP listener it toasts a response message on success; on failure
 * it shows a dialog for permission errors and toasts other messages.
 */
package com.dl.schedule.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dl.schedule.R;
import com.dl.schedule.base.action.KeyboardAction;
import com.dl.schedule.base.action.TitleBarAction;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.exception.PermissionException;
import com.dl.schedule.widget.VipTipsDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

/**
 *    desc   : 项目中的 BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements KeyboardAction,
        TitleBarAction, OnHttpListener<Object> {

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /**
     * Frame inside the shared layout that receives the subclass layout; it is assigned in onCreate
     * before any init hook runs.
     */
    private FrameLayout flContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the content view is set, so every subclass screen is portrait-only
        // unless it requests another orientation itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_base);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        mTitleBar = (TitleBar) findViewById(R.id.tb_base);

        // Inflating with flContent as root attaches the subclass views to it, so they can be found
        // with findViewById from initView onward; getLayoutId must return a valid layout resource
        // here, since the positive check in initLayout comes later.
        LayoutInflater.from(this).inflate(getLayoutId(), flContent);

        // The hooks run in this fixed order and only after the views exist, so initView can rely
        // on the title bar and content frame already being found.
        init();
        initLayout();
        initView();
        initData();
    }

    protected void init() {
    }

    /**
     * 初始化布局
     */
    protected void initLayout() {
        // Only a positive layout id turns on the tap-to-hide-keyboard listener.
        if (getLayoutId() > 0) {
            initSoftKeyboard();

        }
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // Built once by createStatusBarConfig and cached, so subclasses change status bar
            // colours by overriding that method.
            getStatusBarConfig().init();
            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                // Adjusts the title bar for the transparent status bar so the two do not overlap.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }



    /**
     * Returns true only when every given permission is granted and stops at the first one that is
     * not; with no arguments the loop is skipped and the result is true.
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 点击空白处隐藏软键盘
     */
    protected void initSoftKeyboard() {
        // 点击外部隐藏软键盘，将这个 View 的内容区域设置好点击事件就可以了，这是一个比较偷懒的方法
        getContentView().setOnClickListener(view -> hideKeyboard(getCurrentFocus()));
    }

    /**
     * 获取内容布局
     */
    public ViewGroup getContentView() {
        // The framework content root, which wraps the whole shared layout rather than just
        // flContent.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Lazy creation: once the object exists, createStatusBarConfig is not called again for
        // this activity.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .transparentStatusBar()
                .statusBarDarkFont(true);
    }


    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体是否使用深色
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the string resource and delegates, so both overloads end up updating the title
        // bar.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the framework title and the custom TitleBar showing the same text.
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // Falls back to a lookup when called before onCreate assigns the field; returns null if
        // the layout has no tb_base view.
        if (mTitleBar == null) {
            mTitleBar = findViewById(R.id.tb_base);
        }
        return mTitleBar;
    }

    public void hideTitleBar() {
        if (getTitleBar() != null) {
            // GONE rather than INVISIBLE, so the bar no longer takes up space.
            getTitleBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button behaves like the system back action.
        onBackPressed();
    }

    /**
     * {@link OnHttpListener}
     * 请求成功的回调
     */
    @Override
    public void onSucceed(@NonNull Object result) {
        // Only BaseResponse results produce a toast; any other result type is ignored.
        if (result instanceof BaseResponse) {
            ToastUtils.show(((BaseResponse) result).getMessage());
        }
    }

    @Override
    public void onFail(@NonNull Exception e) {
        // Permission failures open a VipTipsDialog carrying the exception message instead of a
        // toast.
        if (e instanceof PermissionException) {
            new XPopup.Builder(getActivityContext())
                    .asCustom(new VipTipsDialog(getActivityContext(),e.getMessage()))
                    .show();
        } else {
            // Other failures toast their message, except a null message or the exact text 暂无数据,
            // which are dropped without any feedback.
            if (e.getMessage()!=null&&!e.getMessage().equals("暂无数据"))
            {
                ToastUtils.show(e.getMessage());

            }
        }
    }

    /**
     * 子类实现布局id
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Supplies the context used for dialogs; it returns this activity unless a subclass overrides
     * it.
     */
    public Context getActivityContext() {
        return this;
    }
}
