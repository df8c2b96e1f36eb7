/*
 * Holds eight Boolean LiveData flags for login state, reminder sound, shift and schedule updates,
 * calendar display options and visitor mode. Each getter creates its holder on first use, and each
 * setter replaces the holder outright.
 */
package com.dl.schedule.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
    /**
     * These fields stay null until the matching getter or setter runs.
     */
    private MutableLiveData<Boolean> isLogin;//用户登录状态
    private MutableLiveData<Boolean> isPlaySound;//提醒声音
    private MutableLiveData<Boolean> isUpdateShift;//班次信息更新状态
    private MutableLiveData<Boolean> isUpdateSchedule;//班次计划更新状态
    private MutableLiveData<Boolean> isShowLunar;//显示农历
    private MutableLiveData<Boolean> isShowHoliday;//显示节假日
    private MutableLiveData<Boolean> isFirstDay;//显示每周第一天
    private MutableLiveData<Boolean> isVisitorLogin;//游客模式标识

    /**
     * A holder created here starts with a null value, so observers receive nothing and getValue
     * returns null until a value is set; callers unboxing the Boolean must allow for that.
     */
    public MutableLiveData<Boolean> getIsLogin() {
        if (isLogin == null) {
            isLogin = new MutableLiveData<>();
        }
        return isLogin;
    }

    /**
     * Replacing the holder leaves observers attached to the old instance behind, so they see no
     * later changes, while the next getter call returns the new one. Passing null makes the next
     * getter build a fresh empty holder.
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

    public MutableLiveData<Boolean> getIsShowLunar() {
        if (isShowLunar == null) {
            isShowLunar = new MutableLiveData<>();
        }
        return isShowLunar;
    }

    public void setIsShowLunar(MutableLiveData<Boolean> isShowLunar) {
        this.isShowLunar = isShowLunar;
    }

    public MutableLiveData<Boolean> getIsShowHoliday() {
        if (isShowHoliday == null) {
            isShowHoliday = new MutableLiveData<>();
        }
        return isShowHoliday;
    }

    public void setIsShowHoliday(MutableLiveData<Boolean> isShowHoliday) {
        this.isShowHoliday = isShowHoliday;
    }

    public MutableLiveData<Boolean> getIsFirstDay() {
        if (isFirstDay == null) {
            isFirstDay = new MutableLiveData<>();
        }
        return isFirstDay;
    }

    public void setIsFirstDay(MutableLiveData<Boolean> isFirstDay) {
        this.isFirstDay = isFirstDay;
    }


    /**
     * Same lazy creation as the other getters, so the visitor flag starts unset rather than false.
     */
    public MutableLiveData<Boolean> getIsVisitorLogin() {
        if(isVisitorLogin == null){
            isVisitorLogin = new MutableLiveData<>();
        }
        return isVisitorLogin;
    }

    /**
     * The replacement rule described at setIsLogin applies to every setter here.
     */
    public void setIsVisitorLogin(MutableLiveData<Boolean> isVisitorLogin) {
        this.isVisitorLogin = isVisitorLogin;
    }
}
