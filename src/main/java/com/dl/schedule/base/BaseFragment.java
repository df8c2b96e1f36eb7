/*
 * Base fragment whose onCreateView applies global density adaptation for the host activity,
 * inflates the subclass layout without attaching it and caches the view and context. It then calls
 * init, initView and initData before returning the view. Its findViewById searches the cached
 * view, so subclasses can look up views inside initView. HTTP callbacks work as in the activity
 * base: success toasts a BaseResponse message, a PermissionException opens a VipTipsDialog, and
 * other failures toast their message.
 */
package com.dl.schedule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.exception.PermissionException;
import com.dl.schedule.widget.VipTipsDialog;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import me.jessyan.autosize.AutoSize;

/**
 *    desc   : 项目中的 Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements OnHttpListener<Object> {

    private Context mContext;
    private View mContentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null) {
            // Runs before inflating, so the layout is built after the density change has been
            // applied.
            AutoSize.autoConvertDensityOfGlobal(getActivity()); //如果没有自定义需求用这个方法
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(setLayoutResourceID(), container,
                false);
        mContext = getContext();
        // The hooks run before the view is returned and attached, so they should work only through
        // mContentView and mContext.
        init();
        initView();
        initData();
        return mContentView;
    }

    public View getContentView() {
        return mContentView;
    }

    public Context getMContext() {
        return mContext;
    }

    protected void init() {
    }

    public abstract int setLayoutResourceID();

    public abstract void initView();

    public abstract void initData();

    public <V extends View> V findViewById(int id) {
        // Throws NullPointerException if called before onCreateView has set mContentView.
        return mContentView.findViewById(id);
    }

    @Override
    public void onSucceed(@NonNull Object result) {
        if (result instanceof BaseResponse) {
            ToastUtils.show(((BaseResponse) result).getMessage());
        }

    }

    @Override
    public void onFail(@NonNull Exception e) {
        if (e instanceof PermissionException) {
            new XPopup.Builder(getMContext())
                    .asCustom(new VipTipsDialog(getMContext(),e.getMessage()))
                    .show();
        } else {
            // A null message or the exact text 暂无数据 produces no toast.
            if (e.getMessage()!=null&&!e.getMessage().equals("暂无数据"))
            {
                ToastUtils.show(e.getMessage());

            }
        }
    }
}
