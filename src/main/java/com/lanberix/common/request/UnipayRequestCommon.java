/*
 * A request whose XML comes from Message.buildCupMobilesXml instead of the base request format.
 */
package com.lanberix.common.request;

import com.lanberix.protocol.Message;

public class UnipayRequestCommon extends BaseRequestCommon {
    @Override
    public String buildRequestXml() {
        return Message.buildCupMobilesXml(header, body);
    }
}
