/*
 * Maps a numeric shift type to its icon resource.
 */
package com.dl.schedule.utils;

import com.dl.schedule.R;

public class YykIconUtils {

    public static int getIconByCode(int classType) {
        // Codes 1 to 8 and 10 to 14 map to the icon with the same number. Anything else, including
        // 9, 0 or 15, falls to default and gets icon_shift_9, so getIconByCode(9) and
        // getIconByCode(20) return the same resource.
        switch (classType) {
            case 1:
                return R.mipmap.icon_shift_1;
            case 2:
                return R.mipmap.icon_shift_2;
            case 3:
                return R.mipmap.icon_shift_3;
            case 4:
                return R.mipmap.icon_shift_4;
            case 5:
                return R.mipmap.icon_shift_5;
            case 6:
                return R.mipmap.icon_shift_6;
            case 7:
                return R.mipmap.icon_shift_7;
            case 8:
                return R.mipmap.icon_shift_8;
            case 10:
                return R.mipmap.icon_shift_10;
            case 11:
                return R.mipmap.icon_shift_11;
            case 12:
                return R.mipmap.icon_shift_12;
            case 13:
                return R.mipmap.icon_shift_13;
            case 14:
                return R.mipmap.icon_shift_14;
            default:
                return R.mipmap.icon_shift_9;
        }
    }
}
