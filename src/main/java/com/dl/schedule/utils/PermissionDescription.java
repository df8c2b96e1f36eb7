/*
 * Static helpers that insert and remove a permission explanation panel in a container view.
 * addPermissionDescription inflates the panel, fills its title and text from string resources and
 * attaches it below the title bar. removePermissionDescription locates the panel by the same fixed
 * tag, and that tag is the only link between the two methods.
 */
package com.dl.schedule.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dl.schedule.R;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.widget.MediumBoldTextView;

public class PermissionDescription {
    /**
     * 在指定的ViewGroup中添加对权限描述的视图
     * @param fragmentRootView 权限描述视图的容器
     * @param descTitleID 描述权限的标题ID
     * @param descInfoID 描述权限的信息ID
     */
    public static void addPermissionDescription(ViewGroup fragmentRootView, int descTitleID, int descInfoID){
        // 15 dp converted to pixels for the current screen density, used as both side margins.
        int permission_desc_margin = DensityUtil.dip2px(fragmentRootView.getContext(), 15);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // These constraints take effect only if the container is a ConstraintLayout with a view
        // whose id is title_bar; leftToLeft 0 is the parent id, so the panel is pinned to the
        // parent's left edge.
        layoutParams.topToBottom = R.id.title_bar;
        layoutParams.leftToLeft = 0;
        layoutParams.leftMargin = permission_desc_margin;
        layoutParams.rightMargin = permission_desc_margin;
        // Inflated with no parent, so the layoutParams built above are the ones applied when the
        // panel is added.
        View permissionDescView = LayoutInflater.from(fragmentRootView.getContext()).inflate(R.layout.view_permission_desc, null);
        // removePermissionDescription finds the panel by this tag, so the two strings must stay
        // identical.
        permissionDescView.setTag("marry_permission_desc");
        MediumBoldTextView descTitle = permissionDescView.findViewById(R.id.tv_desc_titile);
        descTitle.setText(descTitleID);
        MediumBoldTextView descInfo = permissionDescView.findViewById(R.id.tv_desc_info);
        descInfo.setText(descInfoID);
        fragmentRootView.addView(permissionDescView, layoutParams);

    }

    /**
     * 删除已经添加的权限描述
     * @param fragmentRootView 权限描述所在的容器
     */
    public static void removePermissionDescription(ViewGroup fragmentRootView){
        // findViewWithTag returns the first match, so if the panel was added twice, each call
        // removes only one copy.
        fragmentRootView.removeView(fragmentRootView.findViewWithTag("marry_permission_desc"));
    }
}
