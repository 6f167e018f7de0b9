/*
 * Background job that fetches an image over HTTP, decodes it, rescales it to the requested size,
 * stores the result on the owning ImageComponent, then posts a BackgroundSetter to the UI thread
 * to show it. ImageComponent.downloadImage creates each instance with flag 0 and enqueues it on a
 * new ProgressTask.
 */
package com.zalnolia.tools.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;

class BitmapLoadTask extends Job {

	private final String url;
	private final int width, height;

	BitmapLoadTask(ImageComponent owner, int flag, String url, int w, int h) {
		super(flag);
		this.owner = owner;
		this.url = url;
		this.width = w;
		this.height = h;
	}

	@Override
	public void execute(ProgressTask loader) {
		String u = url;
		// "ewp_local:/" is replaced by the SERVER_URI config. A url without "http" is asked of
		// the server: SERVER_URI, then GET_PIC_URI, then the url.
		if (url.indexOf("ewp_local") != -1) {
			u = u.replace("ewp_local:/", CommonUtil2.getConfig(owner.getActivity(),"SERVER_URI"));
		} else if (url.indexOf("http") == -1) {
			u = CommonUtil2.getConfig(owner.getActivity(),"SERVER_URI")
					.concat(CommonUtil2.getConfig(owner.getActivity(),"GET_PIC_URI")).concat(url);
		}
		try {
			// The buffer stream is passed to fetchBytes and closed after the call; the array that
			// fetchBytes returns is what gets decoded.
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] bytes = new HttpRequester(owner.getActivity())
					.fetchBytes(u, out, null);
			out.close();
			owner.backgroundBitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
			// Both requested sides pass through scaleToWidth, the height included.
			owner.backgroundBitmap = Bitmap.createScaledBitmap(
					owner.backgroundBitmap,
					CommonUtil2.scaleToWidth((float) width),
					CommonUtil2.scaleToWidth((float) height), true);
			// The bitmap is assigned on owner before posting, since BackgroundSetter reads it from
			// there when it runs on the UI thread.
			owner.getActivity().runOnUiThread(new BackgroundSetter(this));
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
		} catch (OutOfMemoryError outOfMemory) {

		}
	}

	final ImageComponent owner;
}
