/*
 * Checks whether a Chinese resident ID number is valid, by length, character pattern and birth
 * date. For 18-character numbers it also checks the final check character. A 15-digit number is
 * read as a 19xx birth date in yyMMdd. An 18-character number needs 17 digits plus a digit or X, a
 * real birth date in yyyyMMdd, and a matching check character. The birth date is checked strictly
 * and may not be later than today.
 */
package com.lanberix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验
 */
public class IdcardUtils
{
    /** 18位号码前17位的加权因子 */
    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /** 加权和模11后对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 15位：全数字，第7-12位为出生日期yyMMdd（19xx年）；
     * 18位：前17位数字，第7-14位为出生日期yyyyMMdd，最后一位为校验码（X大小写均可）
     */
    public static boolean isValidIdCard(String idCard)
    {
        // A null number is invalid, and surrounding spaces are removed before the length test.
        if (idCard == null)
        {
            return false;
        }
        idCard = idCard.trim();
        if (idCard.length() == 15)
        {
            // Characters 7 to 12 hold yyMMdd and are prefixed with "19". For example, "850101" is
            // checked as 19850101.
            return idCard.matches("\\d{15}") && isValidBirth("19" + idCard.substring(6, 12));
        }
        // Only the last character may be X or x. Any other length, or a letter in any other place,
        // fails.
        if (idCard.length() != 18 || !idCard.matches("\\d{17}[\\dXx]"))
        {
            return false;
        }
        if (!isValidBirth(idCard.substring(6, 14)))
        {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. The
        // remainder mod 11 then indexes CHECK_CODES; a remainder of 2, for example, requires the
        // last character to be X.
        int sum = 0;
        for (int i = 0; i < 17; i++)
        {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The last character is upper-cased, so a trailing x passes the same as X.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 出生日期须为真实日期，且不晚于今天
     */
    private static boolean isValidBirth(String yyyyMMdd)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19990230 instead of rolling them over into March.
        format.setLenient(false);
        try
        {
            Date birth = format.parse(yyyyMMdd);
            // A birth date of today passes; any later date fails.
            return !birth.after(new Date());
        }
        catch (ParseException e)
        {
            // Text that cannot be parsed as yyyyMMdd makes the number invalid.
            return false;
        }
    }
}
