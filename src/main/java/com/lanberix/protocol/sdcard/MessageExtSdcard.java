/*
 * Moves message fields through the SD card's encryption applet. writeEncryptedData selects the
 * applet and encrypts one plaintext value. It then writes an enMacFun element followed by a msg
 * block with the card number, the split ciphertext and its length. decryptMessage selects the
 * applet, finds message fields that hold procData and data, and replaces each one with the
 * plaintext that SDcardTools returns. When the applet cannot be selected, values pass through
 * unchanged.
 */
package com.lanberix.protocol.sdcard;

import com.lanberix.common.encrypt.sdcard.SDcardTools;
import com.lanberix.common.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class MessageExtSdcard {

    /**
     * Keys of nested objects whose content Message.writeJsonElements encrypts as a whole. This is
     * a raw, mutable static list shared by all callers.
     */
    public static List encryptTags = new ArrayList();

    static {
        encryptTags.add("accountIn");
        encryptTags.add("accountOut");
    }
    
    /**
     * Parses the digits and left-pads them with zeros, so zeroPad("42", 6) gives "000042".
     * Non-numeric input throws NumberFormatException.
     */
    public static String zeroPad(String digit, int nChar) {
        long unpadltong = Long.parseLong(digit);
        return String.format("%0" + nChar + "d", unpadltong);
    }
    
    public static JSONObject decryptMessage(JSONObject jsonRes)
    {
        boolean isEnableSdcard = SDcardTools.selectApplet();
        if(isEnableSdcard)
        {
            JSONObject jsonResp = JsonUtil.getJsonObject(jsonRes, "res");
            JSONObject jsonMessage = JsonUtil.getJsonObject(jsonResp, "message");
            // Only existing keys are overwritten, so the key set does not change while it is being
            // iterated.
            Iterator it = jsonMessage.keys();
            for (; it.hasNext();) {
                String keyString = (String) it.next();
                Object objValue = JsonUtil.getValue(jsonMessage, keyString);
                if (!(objValue instanceof JSONObject))
                    continue;
                JSONObject objectValue = (JSONObject) objValue;
                // A field counts as encrypted only when it is an object with both procData and
                // data children; every other field is left as it is.
                if(!objectValue.has("procData") || !objectValue.has("data"))
                    continue;
                else
                    JsonUtil.putValue(jsonMessage, keyString, decryptField(objectValue));
            }
            JsonUtil.putValue(jsonResp, "message", jsonMessage);
            JsonUtil.putValue(jsonRes, "res", jsonResp);
        }
        // The transmission is ended whether or not the applet was selected.
        SDcardTools.endTransmission();
        return jsonRes;
    }
    
    public static void writeEncryptedData(XmlSerializer serializer, String algType, String valObj) {
        try {
            boolean isEnableSdcard = SDcardTools.selectApplet();

            if(!isEnableSdcard)
            {
                serializer.text(valObj);
                return;  
            }

            String dataString = valObj;

            if (valObj == null || valObj.equals("")) {
                serializer.text(valObj);
                SDcardTools.endTransmission();
                return;
            }

            String cardNum = SDcardTools.readCardNumber();
            String encryptData = SDcardTools.writeEncrypted(dataString);
            // The first 16 characters of the card output go into procData and the rest into data.
            String procData = encryptData.substring(0, 16);
            String outerData = encryptData.substring(16, encryptData.length());
            // Half the length of data, as four lowercase hex digits, counts two characters per
            // byte. A 40-character data field gives 20, written as 0014.
            String dataLen = String.format("%04x", outerData.length() / 2);

            // enMacFun and msg are written as siblings inside the element the caller has already
            // opened.
            serializer.startTag(null, "enMacFun");
            serializer.text("FP03007");
            serializer.endTag(null, "enMacFun");

            XmlSerializer msg = serializer.startTag(null, "msg");
            msg.startTag(null, "keySepData");
            msg.text(cardNum);
            msg.endTag(null, "keySepData");

            msg.startTag(null, "procData");
            msg.text(procData);
            msg.endTag(null, "procData");
            
            msg.startTag(null, "algType");
            msg.text(algType);
            msg.endTag(null, "algType");
            
            msg.startTag(null, "dataLen");
            msg.text(dataLen);
            msg.endTag(null, "dataLen");

            msg.startTag(null, "data");
            msg.text(outerData);
            msg.endTag(null, "data");
            serializer.endTag(null, "msg");

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SDcardTools.endTransmission();
    }
    
    /**
     * Returns the plaintext that SDcardTools reads back for procData and data. When data is null
     * or empty it returns an empty string without calling the card.
     */
    private static String decryptField(JSONObject jsonMessage) {
        String procName = "";
        String procData = JsonUtil.getContent(JsonUtil.getJsonObject(jsonMessage, "procData"));
        String data = JsonUtil.getContent(JsonUtil.getJsonObject(jsonMessage, "data"));
        if(data == null || data.equals(""))
            return "";
        procName = SDcardTools.readData(procData, data);
        return procName;
    }
}
