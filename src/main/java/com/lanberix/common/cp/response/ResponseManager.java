/*
 * Turns a received command payload into a string according to its command type. Types 0 and 1 are
 * read straight from the buffer. Types 2 and 3 first decrypt a byte block with the DES key held in
 * UserInfo. Type 5 RSA-decrypts a session block whose parts replace the global session id, token
 * and that same DES key. decodeResponse picks the path and getString reads either one string or
 * every remaining string as a JSON array text.
 */
package com.lanberix.common.cp.response;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.encrypt.DESede;
import com.lanberix.common.encrypt.RSA;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.plug.net.socket.ByteManager;
import com.lanberix.webkit.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseManager {

    /**
     * Reads from the buffer's current position. With intType 1 it reads one string and leaves
     * anything after it unread. Otherwise it keeps reading strings until position reaches limit
     * and returns them as a serialized JSONArray, so three strings give a three-element array
     * text.
     */
    private static String getString(ByteBuffer buffer, int intType) {
        if (intType != 1) {
            JSONArray arrayList = new JSONArray();
            Logger.log("buffer.limit=" + buffer.limit());
            // The loop ends only because each readString advances the position. A buffer already
            // at its limit yields "[]".
            while (buffer.position() < buffer.limit()) {
                String commandObject = ByteManager.readString(
                        buffer);
                arrayList.put(commandObject);
            }
            return arrayList.toString();
        } else {
            String commandObject =
                    ByteManager.readString(buffer);
            return commandObject;
        }
    }

    /**
     * 解析命令帧
     *
     * @param buffer      命令内容buffer
     * @param commandType 命令类型
     * @param intType     命令数据类型 1：单条，其他：多条
     * @return 命令对象
     */
    public static String decodeResponse(ByteBuffer buffer, int commandType,
                                        int intType) {
        // Stays null for any commandType outside 0 to 5, so callers get null back for unknown
        // types.
        String response = null;
        switch (commandType) {
            // Types 0 and 1 carry no encryption and decode identically.
            case 0:
                response = getString(buffer, intType);
                break;
            case 1:
                response = getString(buffer, intType);
                break;
            case 2:
                // The encrypted block is read from the frame as one byte array and decrypted with
                // the current session DES key. The plaintext is wrapped in a new buffer so
                // getString parses it from position 0.
                byte[] dateBytesDecode = ByteManager
                        .readBytes(buffer);
                byte[] decryptData = null;
                try {
                    decryptData = DESede.decrypt(dateBytesDecode,
                            UserInfo.desKey);
                    Logger.log("Desede decryptData length="
                            + decryptData.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is rethrown unchecked with its cause, so a wrong key or corrupt
                    // block stops decoding instead of passing null on to ByteBuffer.wrap.
                    throw new IllegalStateException("DESede decrypt failed", e);
                }
                ByteBuffer bufferTemp = ByteBuffer
                        .wrap(decryptData);
                response = getString(bufferTemp, intType);
                break;
            case 3:
                byte[] dateBytesDecodeR = ByteManager
                        .readBytes(buffer);
                byte[] decryptDataR = null;
                try {
                    // Same as type 2, but it goes through DESede.decryptAll and logs no length.
                    decryptDataR = DESede.decryptAll(dateBytesDecodeR,
                            UserInfo.desKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException("DESede decryptAll failed", e);
                }
                ByteBuffer bufferTempR = ByteBuffer.wrap(decryptDataR);
                response = getString(bufferTempR, intType);
                break;
            case 4:
                // Type 4 has no payload, and the buffer is not read.
                response = "";
                break;
            case 5:
                // Builds a JSON object whose code is "1" when the session block was decrypted and
                // stored, and "0" otherwise, e.g. {"code":"1"}.
                JSONObject responseObject = new JSONObject();
                Boolean isSuccess = decryptSession(buffer);
                if(isSuccess){
                    JsonUtil.putValue(responseObject, "code", "1");
                }else{
                    JsonUtil.putValue(responseObject, "code", "0");
                }
                response = responseObject.toString();
                break;
        }
        return response;
    }

    /**
     * RSA 解密会话数据并保存会话信息和 DES 密钥
     */
    private static boolean decryptSession(ByteBuffer buffer) {
        // Reads one byte block, RSA-decrypts it with UserInfo.privateKey and splits it with
        // ByteManager.splitBytes. Elements 1, 2 and 3 become the session id, the session token
        // (both UTF-8) and the new DES key. Element 0 is not read.
        boolean isSuccess = true;
        byte[] dateBytesDecode = ByteManager.readBytes(buffer);
        try {
            byte[] dataBytesDecodeStep1 = RSA.decrypt(
                    dateBytesDecode, UserInfo.privateKey);
            byte[][] sessions = ByteManager.splitBytes(
                    dataBytesDecodeStep1, 4);
            ConstantCenter.sessionId = new String(sessions[1], "UTF-8");
            ConstantCenter.sessionToken = new String(sessions[2], "UTF-8");
            UserInfo.desKey = sessions[3];
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

}
