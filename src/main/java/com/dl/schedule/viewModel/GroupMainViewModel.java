/*
 * Holds the observable state shared by the group screens: nine holders for login, sound, shift and
 * schedule changes, group info, member updates, config changes, admin role and focus clearing.
 * Each getter creates its holder lazily on the first call and then keeps returning that one
 * object, so observers and writers that go through the getters share one instance for the life of
 * the ViewModel. A setter swaps in another holder, and observers registered on the previous
 * instance stay on it and see none of the values set on the replacement. Four holders are
 * UnPeekLiveData from the kunminx architecture library; the other five are plain MutableLiveData.
 */
package com.dl.schedule.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dl.schedule.bean.GroupManageListBean;
import com.kunminx.architecture.ui.callback.UnPeekLiveData;

public class GroupMainViewModel extends ViewModel {

    // 是否登录
    private MutableLiveData<Boolean> isLogin;

    // 是否播放声音
    private MutableLiveData<Boolean> isPlaySound;

    // 是否更换班次
    private MutableLiveData<Boolean> isUpdateShift;

    // 是否更换排班
    private MutableLiveData<Boolean> isUpdateSchedule;

    // 群信息
    private UnPeekLiveData<GroupManageListBean> groupInfo;

    // 更换群员
    private UnPeekLiveData<Boolean> isUpdateGroupMember;

    // 配置是否变更
    private MutableLiveData<Boolean> isConfigChange;

    // 是否是管理员
    private UnPeekLiveData<Boolean> isAdmin;

    // 是否清除焦点
    private UnPeekLiveData<Boolean> isClearFocus;

    /**
     * Lazy creation: the first call builds an empty holder whose value stays null until something
     * sets it. Later calls return that same object, so a fragment that observes and another that
     * posts meet on one instance.
     */
    public MutableLiveData<Boolean> getIsLogin() {
        if (isLogin == null) {
            isLogin = new MutableLiveData<>();
        }
        return isLogin;
    }

    /**
     * Replaces the holder outright; passing null makes the next getIsLogin call build a fresh
     * empty one.
     */
    public void setIsLogin(MutableLiveData<Boolean> isLogin) {
        this.isLogin = isLogin;
    }

    public MutableLiveData<Boolean> getIsPlaySound() {
        if (isPlaySound == null) {
            isPlaySound = new MutableLiveData<>();
        }
        return isPlaySound;
    }

    public void setIsPlaySound(MutableLiveData<Boolean> isPlaySound) {
        this.isPlaySound = isPlaySound;
    }

    public MutableLiveData<Boolean> getIsUpdateShift() {
        if (isUpdateShift == null) {
            isUpdateShift = new MutableLiveData<>();
        }
        return isUpdateShift;
    }

    public void setIsUpdateShift(MutableLiveData<Boolean> isUpdateShift) {
        this.isUpdateShift = isUpdateShift;
    }

    public MutableLiveData<Boolean> getIsUpdateSchedule() {
        if (isUpdateSchedule == null) {
            isUpdateSchedule = new MutableLiveData<>();
        }
        return isUpdateSchedule;
    }

    public void setIsUpdateSchedule(MutableLiveData<Boolean> isUpdateSchedule) {
        this.isUpdateSchedule = isUpdateSchedule;
    }

    /**
     * Group info travels in an UnPeekLiveData instead of a MutableLiveData. That library type is
     * designed not to replay its stored value to observers that subscribe after it was set. Member
     * updates, admin role and focus clearing use the same type.
     */
    public UnPeekLiveData<GroupManageListBean> getGroupInfo() {
        if (groupInfo == null) {
            groupInfo = new UnPeekLiveData<>();
        }
        return groupInfo;
    }

    /**
     * Observers of the old groupInfo holder are not moved over, so setGroupInfo should come before
     * anything observes getGroupInfo.
     */
    public void setGroupInfo(UnPeekLiveData<GroupManageListBean> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public UnPeekLiveData<Boolean> getIsUpdateGroupMember() {
        if (isUpdateGroupMember == null) {
            isUpdateGroupMember = new UnPeekLiveData<>();
        }
        return isUpdateGroupMember;
    }

    public void setIsUpdateGroupMember(UnPeekLiveData<Boolean> isUpdateGroupMember) {
        this.isUpdateGroupMember = isUpdateGroupMember;
    }

    public MutableLiveData<Boolean> getIsConfigChange() {
        if (isConfigChange == null) {
            isConfigChange = new MutableLiveData<>();
        }
        return isConfigChange;
    }

    public void setIsConfigChange(MutableLiveData<Boolean> isConfigChange) {
        this.isConfigChange = isConfigChange;
    }

    public UnPeekLiveData<Boolean> getIsAdmin() {
        if (isAdmin == null) {
            isAdmin = new UnPeekLiveData<>();
        }
        return isAdmin;
    }

    public void setIsAdmin(UnPeekLiveData<Boolean> isAdmin) {
        this.isAdmin = isAdmin;
    }

    public UnPeekLiveData<Boolean> getIsClearFocus() {
        if (isClearFocus == null) {
            isClearFocus = new UnPeekLiveData<>();
        }
        return isClearFocus;
    }

    public void setIsClearFocus(UnPeekLiveData<Boolean> isClearFocus) {
        this.isClearFocus = isClearFocus;
    }
}
