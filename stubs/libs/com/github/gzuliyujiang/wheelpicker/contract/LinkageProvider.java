package com.github.gzuliyujiang.wheelpicker.contract;

import java.util.List;

/**
 * Stand-in for AndroidPicker's LinkageProvider (com.github.gzuliyujiang, library not served): the
 * items of a LinkageWheelLayout's three wheels, the second depending on the first and the third on
 * both.
 */
public interface LinkageProvider {

    boolean firstLevelVisible();

    boolean thirdLevelVisible();

    List<?> provideFirstData();

    List<?> linkageSecondData(int firstIndex);

    List<?> linkageThirdData(int firstIndex, int secondIndex);
}
