/*
 * Callback contract for payment results and for received socket data, either whole buffers or
 * framed ranges.
 */
package com.lanberix.common.cp.callback;

import java.nio.ByteBuffer;

public interface ICallBack {
	void onPayResult(String funCode, String status, String info);
	void onBufferReceived(ByteBuffer buffer, String cipherType);
	void onFrameReceived(ByteBuffer buffer, String cipherType, int start, int end);
}
