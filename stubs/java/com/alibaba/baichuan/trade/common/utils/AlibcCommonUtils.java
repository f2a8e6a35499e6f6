// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.baichuan.trade.common.utils;

public final class AlibcCommonUtils {
    private static boolean openAnalysisTool;

    private AlibcCommonUtils() {
    }

    public static void setOpenAnalysisTool(boolean open) {
        openAnalysisTool = open;
    }

    public static boolean isOpenAnalysisTool() {
        return openAnalysisTool;
    }
}
