/*
 * Converts between JSON request and response objects and the XML wire format. buildRequestXml
 * writes a req document with three parts: a head of session values taken from the static common
 * UserInfo fields, a message body produced by writeJsonElements, and an empty sign element.
 * buildCupMobilesXml writes only the body, under a cupMobiles root. writeJsonElements recurses
 * through nested objects and arrays and hands selected fields to MessageExtSdcard for SD card
 * encryption. parseXmlResponse turns response XML into JSON, decrypts fields through
 * MessageExtSdcard, and advances the shared counter that each later request carries in its seq
 * attribute.
 */
package com.lanberix.protocol;

import android.util.Xml;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.protocol.sdcard.MessageExtSdcard;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xmlpull.v1.XmlSerializer;

public class Message {
    /**
     * Static and unsynchronized, so every caller on every thread shares one counter. It moves only
     * when a response is parsed, so two requests built with no parse between them carry the same
     * seq.
     */
    private static int sequence = 0;

    public static String parseXmlResponse(String xml) throws JSONException {
        // The counter is advanced before parsing, so it has already moved even if XML.toJSONObject
        // throws.
        nextSequence();
        JSONObject jsonObject = XML.toJSONObject(xml);
        // Encrypted message fields are replaced with their plaintext before the JSON is logged and
        // returned.
        jsonObject = MessageExtSdcard.decryptMessage(jsonObject);
        String result = jsonObject.toString();
        Logger.log("response json:" + result);
        return result;
    }

    /**
     * Returns the serialized XML, or an empty string if any step throws, because the exception is
     * only printed.
     */
    public static String buildRequestXml(JSONObject jsonHeader, JSONObject jsonData) {
        String resultXml = "";
        try {
            XmlSerializer serializer = Xml.newSerializer();

            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            XmlSerializer req = serializer.startTag(null, "req");
            // Attributes must be written right after startTag and before any child or text, since
            // XmlSerializer rejects attributes once content has started.
            req.attribute(null, "rev", JsonUtil.getString(jsonHeader, "version"));
            req.attribute(null, "seq", String.valueOf(sequence));
            req.attribute(null, "mid", JsonUtil.getString(jsonHeader, "funCode"));
            
            XmlSerializer head = req.startTag(null, "head");
            head.startTag(null, "sessionid");
            head.text(UserInfo.token);
            head.endTag(null, "sessionid");
            
            head.startTag(null, "encrypted");
            head.text(JsonUtil.getString(jsonData, "encrypt"));
            head.endTag(null, "encrypted");
            
            head.startTag(null, "userId");
            head.text(UserInfo.customerId);
            head.endTag(null, "userId");
            
            // The timestamp element carries UserInfo.sessionId and the token element carries
            // UserInfo.macAddress. SessionKeep.scb fills those two fields from the timestamp and
            // token entries of the user log info, so the wire names match the source entries.
            head.startTag(null, "timestamp");
            head.text(UserInfo.sessionId);
            head.endTag(null, "timestamp");
            
            head.startTag(null, "devId");
            head.text(UserInfo.deviceToken);
            head.endTag(null, "devId");
            
            head.startTag(null, "token");
            head.text(UserInfo.macAddress);
            head.endTag(null, "token");
            req.endTag(null, "head");

            XmlSerializer messageTag = req.startTag(null, "message");
            // Only the data object is written as the body; its string fields become attributes of
            // message.
            JSONObject jsonouterMessage = JsonUtil.getJsonObject(jsonData, "data");
            writeJsonElements(messageTag, jsonouterMessage, JsonUtil.getString(jsonData, "encrypt"));
            req.endTag(null, "message");

            req.startTag(null, "sign");
            req.endTag(null, "sign");

            serializer.flush();

            serializer.endDocument();

            resultXml = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultXml;
    }

    private static void nextSequence() {
        sequence++;
    }

    /**
     * Writes a JSON object into the element the serializer has just opened, in two passes over the
     * keys. The first pass turns each string value, except content and encrypt, into an attribute,
     * because attributes must precede any text or child. The second pass writes content as text,
     * nested objects as child elements, and arrays as a single element. Values that are neither
     * strings, objects nor arrays, such as numbers, are written in neither pass.
     */
    public static void writeJsonElements(XmlSerializer serializer, JSONObject json, String encryptValue) throws IOException,
            JSONException {
        String keyObj = null;
        Object valObj = null;
        Iterator it = json.keys();
        for (; it.hasNext();) {
            keyObj = (String) it.next();
            valObj = json.get(keyObj);
            // For example, {"a":"1","content":"x"} yields the attribute a="1" in this pass and the
            // text x in the next.
            if (!(keyObj.equals("content") || keyObj.equals("encrypt")) && valObj instanceof String)
                serializer.attribute(null, keyObj, (String) valObj);
        }

        it = json.keys();
        for (; it.hasNext();) {
            keyObj = (String) it.next();
            valObj = json.get(keyObj);
            // When an encrypt key is present, content is left to the encrypt branch so that the
            // text is not written twice.
            if (keyObj.equals("content") && !json.has("encrypt")) {
                serializer.text((String) valObj);
                continue;
            }
            
            if (keyObj.equals("encrypt"))
            {
                // The encrypt value is cast to String, so a non-string value throws
                // ClassCastException.
                String encryptMode = (String) valObj;
                String xmlElement = JsonUtil.getString(json, "content");
                // mode 3: the content is encrypted through the SD card
                if(encryptMode.equals("3"))
                {
                    MessageExtSdcard.writeEncryptedData(serializer, "00", xmlElement);
                    // The break ends the second pass, so any keys not yet visited are not written.
                    break;
                }
                // Any other encrypt value writes content as plain text.
                serializer.text(xmlElement);
                continue;
            }
            if (valObj instanceof JSONObject)
            {
                XmlSerializer nestedSerializer = serializer.startTag(null, keyObj.toString());
                // For a key listed in encryptTags, the object's content is encrypted and written
                // inside the tag, in place of the object's own attributes and children.
                if (MessageExtSdcard.encryptTags.contains(keyObj)) {
                    MessageExtSdcard.writeEncryptedData(nestedSerializer, "00", JsonUtil.getContent((JSONObject) valObj));
                    serializer.endTag(null, keyObj.toString());
                }
                else {
                    writeJsonElements(nestedSerializer, (JSONObject) valObj, encryptValue);
                    serializer.endTag(null, keyObj.toString());
                }
                continue;
            }

            if (valObj instanceof JSONArray) {
                XmlSerializer nestedSerializer = serializer.startTag(null, keyObj.toString());
                JSONArray array = (JSONArray) valObj;
                // Every array item must be a JSONObject, or getJSONObject throws JSONException.
                // All items are written into the same element named by the key; no element is
                // created per item.
                for (int i = 0; i < array.length(); i++) {
                    writeJsonElements(nestedSerializer, array.getJSONObject(i), encryptValue);
                }
                serializer.endTag(null, keyObj.toString());
                continue;
            }
        }
    }
    
    /**
     * Only jsonData is written, wrapped in a cupMobiles root and trimmed. Returns an empty string
     * on failure, with the exception message logged.
     */
    public static String buildCupMobilesXml(JSONObject jsonHeader, JSONObject jsonData) {
        String resultXml = "";
        try {
            XmlSerializer serializer = Xml.newSerializer();

            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            XmlSerializer req = serializer.startTag(null, "cupMobiles");
            writeJsonElements(req, jsonData, "");
            req.endTag(null, "cupMobiles");

            serializer.flush();

            serializer.endDocument();

            resultXml = writer.toString();
            resultXml = resultXml.trim();
            Logger.log("xml parse result:" + resultXml);
        } catch (Exception e) {
            Logger.log("xml parse exception:" + e.getMessage());
        }
        return resultXml;
    }
}
