/*
 * Holds seven observable flags for the personal screens: login, sound, shift and schedule changes,
 * visitor login, config changes and a request to reload user info. Every holder is a plain
 * MutableLiveData that its getter creates on first use and then keeps returning, so all callers
 * that use the getters share one instance per ViewModel. A setter swaps the instance, and
 * observers of the old one no longer receive later values.
 */
package com.dl.schedule.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PersonalMainViewModel extends ViewModel {
    // 是否登录
    private MutableLiveData<Boolean> isLogin;

    // 是否播放声音
    private MutableLiveData<Boolean> isPlaySound;

    // 是否更换班次
    private MutableLiveData<Boolean> isUpdateShift;

    // 是否更换排班
    private MutableLiveData<Boolean> isUpdateSchedule;

    // 是否是访客登录
    private MutableLiveData<Boolean> isVisitorLogin;

    // 配置是否变更
    private MutableLiveData<Boolean> isConfigChange;

    // 是否重新获取用户信息
    private MutableLiveData<Boolean> isGetUserINfo;

    /**
     * Unlike GroupMainViewModel, nothing here uses UnPeekLiveData, so a new observer of any flag
     * receives the last value set, as standard LiveData does.
     */
    public MutableLiveData<Boolean> getIsLogin() {
        if (isLogin == null) {
            isLogin = new MutableLiveData<>();
        }
        return isLogin;
    }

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

    public MutableLiveData<Boolean> getIsVisitorLogin() {
        if (isVisitorLogin == null) {
            isVisitorLogin = new MutableLiveData<>();
        }
        return isVisitorLogin;
    }

    public void setIsVisitorLogin(MutableLiveData<Boolean> isVisitorLogin) {
        this.isVisitorLogin = isVisitorLogin;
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

    /**
     * Same lazy pattern: the field is null until the first call, then this one cached holder is
     * returned. A value set before any observer attaches is delivered when one does.
     */
    public MutableLiveData<Boolean> getIsGetUserINfo() {
        if (isGetUserINfo == null) {
            isGetUserINfo = new MutableLiveData<>();
        }
        return isGetUserINfo;
    }

    /**
     * Passing null resets the field, so the next getter call rebuilds an empty holder that has no
     * observers.
     */
    public void setIsGetUserINfo(MutableLiveData<Boolean> isGetUserINfo) {
        this.isGetUserINfo = isGetUserINfo;
    }
}
