/*
 * Supplies the three fixed wheels of a linkage picker: two day labels, then hours and minutes.
 * Neither of the later wheels depends on the earlier choices, so each call returns the same
 * content in a newly built list.
 */
package com.dl.schedule.widget;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wheel data of MyTimeWheelLayout: the day (当日 or 次日), the hour 00-23 and the minute 00-59.
 */
public class MyTimeProvider implements LinkageProvider {

    @Override
    public boolean firstLevelVisible() {
        return true;
    }

    @Override
    public boolean thirdLevelVisible() {
        return true;
    }

    @Override
    public List<?> provideFirstData() {
        return Arrays.asList("当日", "次日");
    }

    @Override
    public List<?> linkageSecondData(int firstIndex) {
        // firstIndex is ignored, so 次日 offers the same 24 hours as 当日.
        return twoDigits(24);
    }

    @Override
    public List<?> linkageThirdData(int firstIndex, int secondIndex) {
        return twoDigits(60);
    }

    /**
     * Builds zero-padded strings from 00 to count minus 1. For example, count 24 gives 00 up to
     * 23.
     */
    private static List<String> twoDigits(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }
}
