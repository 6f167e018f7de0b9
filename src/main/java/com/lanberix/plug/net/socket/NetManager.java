package com.lanberix.plug.net.socket;
// SKELETON (issue 6): replaced by the real class in issue 6.

import android.os.AsyncTask;
import android.os.Handler;

import java.util.concurrent.Executor;

public class NetManager {
	public static Executor executor = AsyncTask.SERIAL_EXECUTOR;

	private static final NetManager instance = new NetManager();

	public static NetManager getInstance() {
		return instance;
	}

	public byte[] sendAndReceive(byte[] frame) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void upload(Handler handler, int requestType, byte[] frame, String tag, int timeout) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void close() {
	}
}
