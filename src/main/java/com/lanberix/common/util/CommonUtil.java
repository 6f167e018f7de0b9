/*
 * Gathers static helpers used across the app: device and screen lookups, random digit strings,
 * input format checks, masking of card and phone numbers, and the first stage of parsing server
 * reply packets. initScreenMetrics fills the shared static screenScaleX, screenScaleY and
 * fontScale fields, which stay at 1.0 until it runs. dispatchPacket splits a reply into a screen
 * id, an error code and a body, and routes it to one of three ICallBack methods depending on the
 * error code and whether an aid was given.
 */
package com.lanberix.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.plug.net.socket.ByteManager;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil
{
    
    //~ Static fields/initializers ---------------------------------------------
    public static float screenScaleX = 1.0f;
    /**
     * Like screenScaleX above, a ratio of real screen pixels to a 320 by 480 base; all three scale
     * fields are written by initScreenMetrics.
     */
    public static float screenScaleY = 1.0f;
    public static float fontScale    = 1.0f;

    //~ Methods ----------------------------------------------------------------

    public static final int randomInRange(int start, int range)
    {
        Random random = new Random();
        // The unsigned shift clears the sign bit so the modulo is never negative; the result lies
        // from start to start + range - 1, e.g. start 0 and range 10 give 0 to 9. range must be
        // positive.
        return ((random.nextInt() >>> 1) % range) + start;
    }

    public static String getSdkVersion()
    {
        String sdkVersion = null;

        // Build.VERSION.SDK holds the API level as a string.
        sdkVersion = Build.VERSION.SDK;

        return sdkVersion;
    }

    public static String randomString(int length)
    {
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; i++)
        {
            // Each call adds one digit from 0 to 9, so the result holds exactly length decimal
            // digits.
            buffer.append(randomInRange(0, 10));
        }
        return buffer.toString();
    }

    /**
     * 获取手机识别码IMEI
     */
    public static String getDeviceId3(Context context)
    {
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    public static void dispatchPacket(final byte[] data, final ICallBack callback)
    {
        // With no aid and -1 for sequence and total, a successful packet goes to onBufferReceived.
        dispatchPacket(data, callback, null, -1, -1);
    }

    public static void dispatchPacket(final byte[] data, final ICallBack callback, String aid, int sequenceId, int total)
    {
        // Packet layout: 8 bytes of screen id text, 8 bytes of error code text, then on error a
        // 4-byte length and that many bytes of message; on success the buffer is passed on
        // positioned just after the first 16 bytes.
        byte[]     segAction    = new byte[4];
        byte[]     segScreenId  = new byte[8];
        byte[]     segErrorCode = new byte[8];
        String     screenName   = "";

        try
        {
            ByteBuffer bf  = (ByteBuffer)ByteBuffer.wrap(data);                // wrap方式创建的缓冲区与原数组共用同一块数据。
            /**
             * 提前获取界面名称
             */
            bf.get(segScreenId);
            // Read before anything else, so a later parse failure can still report which screen
            // the packet belongs to.
            screenName = new String(segScreenId, "UTF-8").trim();
            /**
             * 判断是否错误
             */
            bf.get(segErrorCode);
            String errorCode = new String(segErrorCode, "UTF-8").trim();

            // Eight zero characters after trimming mean success; any other code takes the error
            // path.
            if (!errorCode.equals("00000000"))
            {
                bf.get(segAction);
                int errLength = ByteManager.bytesToInt(segAction);
                // The length is checked against the bytes that remain before the array is
                // allocated, so a negative or oversized value throws into the catch below instead.
                if ((errLength < 0) || (errLength > bf.remaining()))
                {
                    throw new BufferUnderflowException();
                }
                byte[] errInfo = new byte[errLength];
                bf.get(errInfo);
                String error_info = new String(errInfo, "UTF-8").trim();
                Logger.log("errorInfo = " + error_info);

                callback.onPayResult(screenName, error_info, aid);
            }
            else
            {
                // aid decides the route: null goes to onBufferReceived with the screen name,
                // otherwise onFrameReceived gets the aid, sequence number and total.
                if (aid == null)
                {
                    callback.onBufferReceived(bf, screenName);
                }
                else
                {
                    callback.onFrameReceived(bf, aid, sequenceId, total);
                }
            }
        }
        catch (final Exception e)
        {
            // Any short read, decoding error or exception thrown from the success callbacks lands
            // here and is reported through onPayResult as a parse error, with whatever screen name
            // was read so far.
            Logger.log("报文解析错误");
            callback.onPayResult(screenName, "报文解析错误", aid);
        }
    }

    /**
     * 判断一个字符是否是中文
     */
    public static boolean isChineseChar(char cha)
    {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(cha);
        // Treats CJK ideographs and also general, CJK and half-width or full-width punctuation
        // blocks as Chinese, so a full-width comma returns true.
        return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
               || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
               || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
               || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
               || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
               || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS));
    }

    public static boolean isEmpty(String str)
    {
        return ((str == null) || str.equals(""));
    }

    /**
     * 获取IMSI
     */
    public static String getImsi(Context cx)
    {
        TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static String maskBankCard(String numString)
    {
        // null and numbers shorter than 16 characters are returned unchanged.
        if ((numString == null) || (numString.length() < 16))
        {
            return numString;
        }

        // Keeps the first six and last four characters, e.g. 6222021234567890123 becomes 6222 02**
        // **** 0123.
        return new StringBuffer().append(numString.substring(0, 4)).append(" ")
                .append(numString.substring(4, 6)).append("**").append(" ").append("****").append(" ")
                .append(numString.substring(numString.length() - 4)).toString();
    }

    /**
     * 格式化手机号，中间占位符显示为****
     *
     * @param mobile
     *            手机号
     */
    public static String maskPhone(String mobile)
    {
        String formatMobile = mobile;

        // Only 11-character input is masked, e.g. 13812345678 becomes 138****5678; other lengths
        // come back as is, and mobile must not be null.
        if (mobile.length() == 11)
        {
            formatMobile = new StringBuilder(String.valueOf(mobile.substring(0, 3))).append("****").append(mobile
                        .substring(7, 11)).toString();
        }

        return formatMobile;
    }

    public static void initScreenMetrics(Context context)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getResources().getDisplayMetrics();

        // scaledDensity includes the user's font size setting, so fontScale follows it.
        float density = displayMetrics.scaledDensity;
        int   width   = displayMetrics.widthPixels;
        int   height  = displayMetrics.heightPixels;

        //---- 计算界面的缩放比例 ----//
        screenScaleX = (displayMetrics.widthPixels) / 320.0f;
        screenScaleY = (displayMetrics.heightPixels) / 480.0f;

        Logger.log("Screen width:" + displayMetrics.widthPixels + "---height:" + displayMetrics.heightPixels
                   + "-----density:" + density);
        Logger.log("Screen x:" + screenScaleX + "---y:" + screenScaleY);

        //--- 设置字号大小 ---//
        if ((width <= 240) && (height <= 320))
        {
            // The first bucket whose width and height limits the screen fits sets fontScale to the
            // bucket's nominal density divided by the real one, e.g. 480 by 800 at 3.0 gives 1.5 /
            // 3.0 = 0.5; a matching density, or a screen wider than 600 that fits no bucket,
            // leaves fontScale at its previous value.
            if (density != 0.75f)
            {
                fontScale = 0.75f / density;
            }
        }
        else if ((width <= 320) && (height <= 500))
        {
            if (density != 1.0f)
            {
                fontScale = 1.0f / density;
            }
        }
        else if ((width <= 480) && (height <= 900))
        {
            if (density != 1.5f)
            {
                fontScale = 1.5f / density;
            }
        }
        else if (width <= 600)
        {
            if (density != 2.0f)
            {
                fontScale = 2.0f / density;
            }
        }

        Logger.log("Screen font:" + fontScale);
    }

    /**
     * 字母账户格式的正则
     */
    public static final boolean isLetterAccount(String account)
    {
        // One to twenty letters, an optional slash, then one to ten letters, e.g. ZHANG/SAN
        // matches and ZHANG/ does not.
        final Pattern pattern = Pattern.compile("^[A-Za-z]{1,20}[/]{0,1}[A-Za-z]{1,10}$", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(account);

        return matcher.matches();
    }

    /**
     * 验证前端输入的验证码是否为6位数字
     */
    public static boolean isSixDigitCode(String securityCode)
    {
        // Exactly six ASCII digits, e.g. 012345 matches and 12345 does not; securityCode must not
        // be null.
        return securityCode.matches("\\p{Digit}{6}");
    }

    /**
     * 验证输入的手机号码
     */
    public static boolean isMobileNumber(String number)
    {
        // Accepts 11 digits starting with 13 and any third digit, 15 and any digit but 4, or 18
        // and 0 or 5 to 9, e.g. 15812345678 passes and 15412345678 does not.
        final Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        final Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    /**
     * 用户名验证
     */
    public static boolean isValidUserName(String userName)
    {
        // Removes Chinese characters, letters, slashes, digits, hyphens, underscores and
        // whitespace; anything left is a disallowed character. Spaces survive that check, so
        // containsSpace rejects them separately, e.g. 张三_01 passes while a b and a@b fail.
        String username = userName.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*/*\\d*-*_*\\s*", "");

        return (username.length() == 0) && (!containsSpace(userName));
    }

    /**
     * 身份证号码验证
     */
    public static final boolean isValidIdCard(String idCardNo)
    {
        return IdcardUtils.isValidIdCard(idCardNo);
    }

    private static boolean containsSpace(String str)
    {
        return (str.contains(" ")) ? true : false;
    }
}
