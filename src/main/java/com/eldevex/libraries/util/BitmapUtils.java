package com.eldevex.libraries.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * Utility class to handle bitmap transformations
 * 
 */
public class BitmapUtils {

	/**
	 * Capture a scaled-down screenshot of a view. Can also pass in bitmap to
	 * reuse the reference instead of allocating a new one.
	 *
	 */
	public static Bitmap captureView(Bitmap out, View view, int downsample, int overlayColor) {
		// For example, a downsample of 4 on a 1080x1920 view gives a 270x480 bitmap.
		float scale = 1f / downsample;
		
		int origWidth = view.getWidth();
		int origHeight = view.getHeight();
		final int width = Math.round(scale * origWidth);
		final int height = Math.round(scale * origHeight);

		// The passed bitmap is only reused when its size matches exactly, so callers must use the
		// returned bitmap.
		if (out == null || out.getWidth() != width || out.getHeight() != height) {
			out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(out);

		// Fill the canvas with the overlay color.
		canvas.drawColor(overlayColor);

		// A downsample of 1 gives a scale of 1, so scaling is skipped.
		if (downsample > 1) {
			canvas.scale(scale, scale);
		}

		view.draw(canvas);
		return out;
	}

	/**
	 * RenderScript bitmap blur. The source bitmap is recycled; returns null
	 * if RenderScript fails.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, float blurRadius) {
		Bitmap blurredBitmap = null;
		RenderScript rs = null;
		try {
			rs = RenderScript.create(context);
			blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			Allocation allocIn = Allocation.createFromBitmap(rs, bitmap);
			Allocation allocOut = Allocation.createFromBitmap(rs, blurredBitmap);
			script.setRadius(blurRadius);
	
			script.setInput(allocIn);
			script.forEach(allocOut);
			// The blur result is copied back from the allocation into the output bitmap.
			allocOut.copyTo(blurredBitmap);
	
			// The source is only recycled on success; after an RSRuntimeException it stays usable
			// and null is returned.
			bitmap.recycle();
			rs.destroy();
		}
		catch (RSRuntimeException e) {
			if (blurredBitmap != null) {
				blurredBitmap.recycle();
			}
			blurredBitmap = null;
			if (rs != null) {
				rs.destroy();
			}
		}
		return blurredBitmap;
	}
	
}
