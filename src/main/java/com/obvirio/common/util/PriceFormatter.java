package com.obvirio.common.util;

import java.math.BigDecimal;

/**
 * 价格格式化：两位小数，四舍五入，例：12.5 → 12.50
 */
public class PriceFormatter {

    public static String format(float price) {
        // via the float's decimal text, so 0.125f rounds as 0.125 and not as 0.12499999
        return new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
