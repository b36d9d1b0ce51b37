/*
 * Starts a camera shot or album pick for a result and later turns that result into a Bitmap for an
 * IVGetPictureListener. An album pick is copied into CAMERA_FILE, so both sources are decoded from
 * that one file. The zoomed JPEG and the thumbnail are then made from the decoded bitmap.
 * getPicture and handleActivityResult should carry the same CAMERA_FILE, because the camera writes
 * to the file given at the start and the result is read from the one given at the end.
 */
package org.vwork.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the camera or the album, then makes the zoomed copy and the thumbnail its
 * keys ask for.
 */
public class VGetPictureUtil {

	/**
	 * True opens the camera and false the album; it also picks the request code.
	 */
	public static final VParamKey<Boolean> CAMERA = new VParamKey<Boolean>(true);
	/**
	 * The camera writes here and an album pick is copied here, so either source needs it.
	 */
	public static final VParamKey<File> CAMERA_FILE = new VParamKey<File>(null);
	public static final VParamKey<Boolean> CROP = new VParamKey<Boolean>(false);
	public static final VParamKey<Integer> CROP_WIDTH = new VParamKey<Integer>(-1);
	public static final VParamKey<Integer> CROP_HEIGHT = new VParamKey<Integer>(-1);
	public static final VParamKey<Boolean> ZOOM_IN = new VParamKey<Boolean>(false);
	public static final VParamKey<Integer> ZOOM_IN_QUALITY = new VParamKey<Integer>(100);
	public static final VParamKey<File> ZOOM_IN_FILE = new VParamKey<File>(null);
	/**
	 * A width of zero or less, or one at least as large as the picture's, leaves the picture at
	 * full size.
	 */
	public static final VParamKey<Integer> ZOOM_IN_WIDTH = new VParamKey<Integer>(-1);
	public static final VParamKey<Boolean> THUMBNAIL = new VParamKey<Boolean>(false);
	public static final VParamKey<Integer> THUMBNAIL_WIDTH = new VParamKey<Integer>(-1);

	/**
	 * Request codes; results with any other code are ignored.
	 */
	public static final int GET_CAMERA = 0x5601;
	public static final int GET_ALBUM = 0x5602;

	public interface IVGetPictureListener {
		void onGetSucceed(Bitmap bitmap);

		void onGetFailed(String message);

		void onGetCanceled(int getType);
	}

	public static void getPicture(Activity activity, VParams params) {
		activity.startActivityForResult(createIntent(params), requestOf(params));
	}

	public static void getPicture(AVDialog dialog, VParams params) {
		dialog.getParentActivity().startActivityForResult(createIntent(params), requestOf(params), dialog);
	}

	public static void handleActivityResult(Activity activity, VParams params, IVGetPictureListener listener,
			int requestCode, int resultCode, Intent data) {
		handle(activity, params, listener, requestCode, resultCode, data);
	}

	public static void handleActivityResult(AVDialog dialog, VParams params, IVGetPictureListener listener,
			int requestCode, int resultCode, Intent data) {
		handle(dialog.getParentActivity(), params, listener, requestCode, resultCode, data);
	}

	private static int requestOf(VParams params) {
		return params.get(CAMERA) ? GET_CAMERA : GET_ALBUM;
	}

	private static Intent createIntent(VParams params) {
		if (params.get(CAMERA)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(params.get(CAMERA_FILE)));
			return intent;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	private static void handle(Context context, VParams params, IVGetPictureListener listener, int requestCode,
			int resultCode, Intent data) {
		// Results of other requests are left alone, so an activity can forward all of its results
		// here.
		if (requestCode != GET_CAMERA && requestCode != GET_ALBUM) {
			return;
		}
		// Any result other than RESULT_OK reports a cancel, with the request code showing which
		// source was used.
		if (resultCode != Activity.RESULT_OK) {
			listener.onGetCanceled(requestCode);
			return;
		}
		try {
			File file = params.get(CAMERA_FILE);
			if (requestCode == GET_ALBUM) {
				if (data == null || data.getData() == null) {
					listener.onGetFailed("no picture chosen");
					return;
				}
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream; the loop stops on any count that is
				// not above zero.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			}
			// decodeFile returns null instead of throwing when the file is missing or is not an
			// image.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				listener.onGetFailed("not a picture: " + file);
				return;
			}
			if (params.get(ZOOM_IN)) {
				OutputStream out = new FileOutputStream(params.get(ZOOM_IN_FILE));
				scale(bitmap, params.get(ZOOM_IN_WIDTH)).compress(Bitmap.CompressFormat.JPEG,
						params.get(ZOOM_IN_QUALITY), out);
				out.close();
			}
			// Without THUMBNAIL the listener gets the full decoded bitmap, not the zoomed copy.
			listener.onGetSucceed(params.get(THUMBNAIL) ? scale(bitmap, params.get(THUMBNAIL_WIDTH)) : bitmap);
		} catch (IOException e) {
			// An IOException from opening, copying or writing reaches the listener as a failure
			// with its message.
			listener.onGetFailed(e.getMessage());
		}
	}

	/** The bitmap narrowed to width, height in proportion; as it is when it is no wider. */
	private static Bitmap scale(Bitmap bitmap, int width) {
		if (width <= 0 || bitmap.getWidth() <= width) {
			return bitmap;
		}
		// The height keeps the ratio through integer division, which rounds down: a 4000x3000
		// bitmap at width 800 becomes 800x600.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}
}
