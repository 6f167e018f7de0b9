/*
 * A themed loading dialog that inflates a layout with two animated images, sizes the main image
 * from the screen width and centers the window. show starts the main animation once the image has
 * been posted to, then after 1800 ms reveals and starts the point image. dismiss cancels that
 * pending reveal, stops both animations and hides the point image again, so the dialog can be
 * shown again. Both images need AnimationDrawable backgrounds, or the casts in the constructor
 * throw.
 */
package com.lanberix.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanberix.common.util.CommonUtil;
import com.lanberix.hxlife.R;

public class CustomProgressDialog extends Dialog {

	private ImageView view;
	private float density;
	private float sizeScale = 1f;
	private float ws;
	private float hs;
	AnimationDrawable animationDrawable;
	AnimationDrawable pointDrawable;
	ImageView pointImage;
	Runnable pointRunnable;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		// initScale has to run first because setLoadingSize reads ws.
		initScale(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View views = inflater.inflate(R.layout.lanberix_layout_custom_progress_dialog, null,
				false);
		view = (ImageView) views
				.findViewById(R.id.lanberix_custom_progress_dialog_imageView);
		pointImage = (ImageView) views
				.findViewById(R.id.point_imageView);
		animationDrawable = (AnimationDrawable) view
				.getBackground();
		pointDrawable = (AnimationDrawable) pointImage.getBackground();
		setLoadingSize();

		setContentView(views);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;

	}

	private void setLoadingSize() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (135 * CommonUtil.screenScaleX), (int) (80 * ws));
		view.setLayoutParams(lp);
	}

	// Derives the scale factors from the screen size and density
	private void initScale(Context context) {
		new DisplayMetrics();
		DisplayMetrics dm = null;
		dm = context.getResources().getDisplayMetrics();
		density = dm.scaledDensity;
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		ws = (float) dm.widthPixels / 320.0f;
		hs = (float) h_screen / 480.0f;
		// sizeScale picks a reference density for the screen's size bucket and divides it by the
		// real scaled density. For example, 320x480 at density 2.0 lands in the second bucket and
		// gets 1.0 / 2.0 = 0.5. When the densities match, and on screens wider than 600 pixels, it
		// stays 1.
		if ((w_screen <= 240) && (h_screen <= 320)) {
			if (this.density != 0.75f) {
				sizeScale = 0.75f / this.density;
			}
		} else {
			if ((w_screen <= 320) && (h_screen <= 500)) {
				if (this.density != 1.0f) {
					sizeScale = 1.0f / this.density;
				}
			} else {
				if ((w_screen <= 480) && (h_screen <= 900)) {
					if (this.density != 1.5f) {
						sizeScale = 1.5f / this.density;
					}
				} else {
					if ((w_screen <= 600) && (this.density != 2.0f)) {
						sizeScale = 2.0f / this.density;
					}
				}
			}
		}
	}

	@Override
	public void dismiss() {
		// Removing the pending runnable first stops the point image from appearing after the
		// dialog is gone.
		pointImage.removeCallbacks(pointRunnable);
		super.dismiss();
		animationDrawable.stop();
		pointDrawable.stop();
		pointImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void show() {
		super.show();
		// Posting defers the start until the view is attached in the shown window, where
		// AnimationDrawable.start takes effect.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();
				
			}
		});
		// The runnable is kept in pointRunnable so dismiss can cancel it.
		pointImage.postDelayed(pointRunnable = new Runnable() {
			
			@Override
			public void run() {
				pointImage.setVisibility(View.VISIBLE);
				pointDrawable.start();
			}
		}, 1800);
		
	}

	
}
