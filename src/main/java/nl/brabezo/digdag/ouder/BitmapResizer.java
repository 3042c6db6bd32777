/*
 * Shrinks an image behind a content or file Uri to roughly maxBounds pixels and turns it upright,
 * optionally re-encoding it as an in-memory JPEG. resize opens the image twice through
 * getInputStream. The first pass reads only the dimensions, and the second decodes with a sample
 * size worked out from them. getInputStream and getRotation both branch on the Uri scheme.
 * Rotation comes from the media provider's orientation column for content Uris and from EXIF for
 * file Uris. maxBounds is instance state: once resize fills in the 40 dip default, later calls on
 * the same instance reuse it.
 */
package nl.brabezo.digdag.ouder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Util class to resize a Bitmap given a Uri
 * 
 */
public class BitmapResizer {
	private Context context;
	/**
	 * Any value of 0 or less makes resize replace this with 40 dip converted to pixels, and the
	 * replacement is kept for later calls.
	 */
	private int maxBounds = -1;

	public BitmapResizer(Context context) {
		this.context = context;
	}

	/**
	 * Pixels, compared against the image's width and height; returns this so it can be chained
	 * after the constructor.
	 */
	public BitmapResizer setMaxBounds(int maxBounds) {
		this.maxBounds = maxBounds;
		return this;
	}

	public InputStream resizeToInputStream(Uri uri) throws IOException, IllegalArgumentException {
		Bitmap bitmap = resize(uri);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole JPEG at quality 90 is held in a byte array and nothing is written to disk.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	public Bitmap resize(Uri uri) throws IOException, IllegalArgumentException {
		Bitmap bm;
		InputStream inputStream = null;
		try {
			if (maxBounds <= 0) {
				// Gebruik 40dips
				maxBounds = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			}
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
			// decodeStream returns null in this mode.
			options.inJustDecodeBounds = true;
			inputStream = getInputStream(uri);
			BitmapFactory.decodeStream(inputStream, null, options);
			// The first pass has consumed this stream, so it is closed and a fresh one is opened
			// for the real decode.
			if (inputStream != null) {
				inputStream.close();
			}
			// Calculate inSampleSize
			int imgWidthScale = -1;
			int imgHeightScale = -1;
			if (options.outWidth > 0) {
				imgWidthScale = options.outWidth / maxBounds;
			}
			if (options.outHeight > 0) {
				imgHeightScale = options.outHeight / maxBounds;
			}
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// The smaller per-side factor keeps the shorter side at or above about maxBounds. For
			// example, 3000x2000 with maxBounds 100 gives 30 and 20, so 20, which BitmapFactory
			// rounds down to the power of two 16, yielding 187x125; a factor of 0 or 1 decodes at
			// full size.
			options2.inSampleSize = Math.min(imgHeightScale, imgWidthScale);
			// Decode bitmap with inSampleSize set
			options2.inJustDecodeBounds = false;
			inputStream = getInputStream(uri);
			bm = BitmapFactory.decodeStream(inputStream, null, options2);
			int rotation = getRotation(uri);
			Log.d(BitmapResizer.class.getSimpleName(), "Foto is " + rotation + " graden gedraaid");
			if (rotation > 0) {
				Matrix mat = new Matrix();
				mat.postRotate(rotation);
				// For 90 or 270 degrees the new bitmap has width and height swapped; the unrotated
				// original is recycled at once since only the copy is returned.
				Bitmap bMapRotate = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
				bm.recycle();
				bm = bMapRotate;
			}
		}
		finally {
			// Closes the second stream; if the first pass threw, this closes the first one
			// instead.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return bm;
	}

	/**
	 * Maakt InputStream. Returns null for an unknown URI scheme.
	 */
	protected InputStream getInputStream(Uri uri) throws FileNotFoundException {
		InputStream stream = null;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// Get image from content
			stream = context.getContentResolver().openInputStream(uri);
		}
		else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			// Get image from file
			stream = new FileInputStream(new File(uri.getPath()));
		}
		else {
			Log.e(BitmapResizer.class.getSimpleName(), "Don't know how to handle URI scheme " + uri.getScheme());
		}
		return stream;
	}

	/**
	 * Returns rotatiegraden 0,90,180,270. returns 0 als geen informatie aanwezig
	 */
	protected int getRotation(final Uri uri) {
		int rotatie = 0;
		try {
			try {
				if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
					// Check for object meta data
					String[] projection = new String[] { Media.ORIENTATION };
					Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
					try {
						// Only the first row is read, and column 0 is the single projected
						// orientation column.
						if (cursor.moveToFirst()) {
							rotatie = cursor.getInt(0);
						}
					}
					finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
					// Check Exif info
					ExifInterface exif = new ExifInterface(uri.getPath());
					// Mirrored or transposed EXIF orientations match no case below and leave the
					// rotation at 0.
					int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
					switch (rotate) {
						case ExifInterface.ORIENTATION_UNDEFINED:
							Log.d(BitmapResizer.class.getSimpleName(), "Geen Exif informatie");
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotatie = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotatie = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotatie = 270;
							break;
					}
				}
			}
			catch (IOException e) {
				Log.d(BitmapResizer.class.getSimpleName(), "Error checking Exif", e);
			}
		}
		catch (Throwable e) {
			// Any other failure means no rotation information
		}
		return rotatie;
	}
}
