/*
 * Wraps org.json reads and writes so callers never handle JSONException: each getter returns a
 * fallback on a missing, null or mistyped value, and the builders return their object even if a
 * put fails. The fallbacks differ: 0 for getInt, an empty string for the string getters, false for
 * getBoolean, an empty JSONObject or JSONArray for parseObject and the container getters, and null
 * for getValue.
 */
package com.lanberix.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
    //~ Methods ----------------------------------------------------------------

    public static int getInt(JSONObject json, String key)
    {
        int result = 0;

        try
        {
            // An absent key and a JSON null both give 0; a non-numeric string makes getInt throw,
            // which is also caught as 0.
            if (!json.isNull(key))
            {
                result = json.getInt(key);
            }
        }
        catch (Exception e)
        {

        }

        return result;
    }

    public static String getStringAt(JSONArray arr, int index)
    {
        String result = "";

        try
        {
            // Only a real String element is returned; a number at that index fails the cast and,
            // like an index out of range, yields the empty string.
            result = (String) arr.get(index);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static String getContent(JSONObject json)
    {
        return getString(json, "content");
    }

    public static JSONObject parseObject(String jsonString)
    {
        JSONObject result = null;

        try
        {
            result = new JSONObject(jsonString);
        }
        catch (Exception ex)
        {
            Logger.log(ex.getMessage());
            // Malformed or null input gives an empty object, so callers can keep chaining reads on
            // the result.
            result = new JSONObject();
        }

        return result;
    }

    public static JSONObject newEncryptedMessage(String content, String encrypt)
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("content", content);
            json.put("encrypt", encrypt);
        }
        catch (Exception e)
        {
        }

        return json;
    }

    public static void putValue(JSONObject json, String key, Object value)
    {
        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
        }
    }

    public static String getString(JSONObject json, String key)
    {
        String result = "";

        try
        {
            // A JSON null reads as empty rather than the text null, and getString turns a number
            // or boolean into its text form.
            result = json.isNull(key) ? "" : json.getString(key);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static JSONObject newContentJson(String content)
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("content", content);
        }
        catch (Exception e)
        {
        }

        return json;
    }

    /**
     * 订单字段：以content子元素的形式写出，空值写为""
     */
    public static JSONObject formatValue(String value)
    {
        return newContentJson(value == null ? "" : value);
    }

    public static JSONArray getJsonArray(JSONObject json, String key)
    {
        JSONArray array = null;

        try
        {
            array = json.getJSONArray(key);
        }
        catch (Exception e)
        {
            array = new JSONArray();
        }

        return array;
    }

    public static boolean getBoolean(JSONObject json, String key)
    {
        boolean result = false;

        try
        {
            // Only the exact text true, or a JSON true coerced to that text, gives true; TRUE, 1
            // and a missing key give false.
            result = getString(json, key).equals("true");
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public static JSONObject getJsonObject(JSONObject json, String key)
    {
        JSONObject object = null;

        try
        {
            object = json.getJSONObject(key);
        }
        catch (Exception e)
        {
            object = new JSONObject();
        }

        return object;
    }

    public static Object getValue(JSONObject json, String key)
    {
        Object result = null;

        try
        {
            // An explicit JSON null comes back as JSONObject.NULL, while a missing key leaves the
            // result null.
            result = json.get(key);
        }
        catch (Exception e)
        {
        }

        return result;
    }
}
