/*
 * Keeps one TCP connection to the address from Configuration and exchanges length-prefixed frames
 * over it through a single shared instance. sendAndReceive connects lazily, writes the caller's
 * frame unchanged, then reads a 4-byte length and that many body bytes. Any failure closes the
 * socket so the next call reconnects. upload wraps that exchange and posts the body, or
 * WHAT_NET_ERROR, to a Handler. It blocks the calling thread for the whole round trip.
 */
package com.lanberix.plug.net.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanberix.plug.net.Configuration;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支付平台socket连接：一条长连接，请求帧（已带长度头）原样写出，读回一帧（4字节长度 + 报文体）。
 * 连接断开或调用close后，下一次请求重新连接。
 */
public class NetManager {
	/**
	 * 网络任务共用的线程池：常驻 plug.net.async.numThreads 个线程，都在忙时（如短信倒计时）另开线程，任务不排队
	 */
	public static Executor executor = new ThreadPoolExecutor(
			Math.max(1, Configuration.getInt("plug.net.async.numThreads")), Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Daemon threads do not keep the JVM alive, so pending network tasks cannot
					// block process exit.
					Thread t = new Thread(r, "plug.net");
					t.setDaemon(true);
					return t;
				}
			});

	/** 通讯失败时发给handler的what，obj为失败原因 */
	public static final int WHAT_NET_ERROR = -1;

	private static final NetManager instance = new NetManager();

	/**
	 * Null means not connected. volatile because close() runs without the lock and must clear the
	 * same field sendAndReceive reads.
	 */
	private volatile Socket socket;

	public static NetManager getInstance() {
		return instance;
	}

	/**
	 * 发送一帧并读回一帧，返回不含长度头的报文体；失败返回null
	 */
	public synchronized byte[] sendAndReceive(byte[] frame) {
		if (frame == null) {
			return null;
		}
		try {
			// Read once into a local, so a concurrent close() nulling the field does not change
			// which socket this call uses.
			Socket s = socket;
			if (s == null) {
				String[] address = Configuration.getSocketAddresses();
				s = new Socket();
				// address[0] is the host and address[1] the port; a non-numeric port throws and
				// ends up in the catch below. The timeout is configured in seconds, e.g. 10
				// becomes 10000 ms.
				s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])),
						Configuration.getConnectionTimeout() * 1000);
				s.setSoTimeout(Configuration.getReadTimeout() * 1000);
				// Published only after connect succeeded, so a failed connect leaves the field
				// null and the next call tries again.
				socket = s;
			}
			s.getOutputStream().write(frame);
			s.getOutputStream().flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			// readInt takes 4 bytes big-endian: 00 00 00 0A gives a 10-byte body. A negative
			// length throws NegativeArraySizeException, which the catch turns into a failure.
			byte[] body = new byte[in.readInt()];
			// Blocks until the whole body arrives; a short stream throws EOFException and a
			// silence longer than the read timeout throws SocketTimeoutException.
			in.readFully(body);
			return body;
		} catch (Exception e) {
			// Drops the connection so a half-read frame cannot be mistaken for the next reply.
			close();
			return null;
		}
	}

	/**
	 * 发送一帧，应答交给handler：what=requestType，arg1=arg1，data中"data"为应答报文体，"callbackName"为tag。
	 * 失败时发送 WHAT_NET_ERROR。
	 */
	public void upload(Handler handler, int requestType, byte[] frame, String tag, int arg1) {
		byte[] body = sendAndReceive(frame);
		if (body == null) {
			handler.sendMessage(handler.obtainMessage(WHAT_NET_ERROR, "网络连接失败"));
			return;
		}
		Message msg = handler.obtainMessage(requestType);
		msg.arg1 = arg1;
		Bundle data = new Bundle();
		data.putByteArray("data", body);
		data.putString("callbackName", tag);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 关闭连接（不等待进行中的请求，其读操作随之失败）
	 */
	public void close() {
		// The field is cleared before closing, so later calls reconnect even when close throws;
		// that exception is ignored.
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
