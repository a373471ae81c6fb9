/*
 * Loads the image at a content URI string as a drawable scaled near a requested size. Both load
 * methods open the URI through the content resolver and decode once for bounds only. They then
 * pick a power-of-two sample size with calculateInSampleSize and decode again. When extractMode is
 * 0 the result is also cropped with extractThumbnail. loadDrawable wraps the bitmap in a plain
 * BitmapDrawable and loadRoundedDrawable in a circular, anti-aliased RoundedBitmapDrawable. Any
 * throwable in a load closes the descriptor if it was opened, and the method returns null.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.FileDescriptor;

public class ThumbnailLoader {
  public Context context;

  // 0 crops the decoded bitmap to the requested size
  public int extractMode;

  public String uriString;

  /**
   * Only stores the fields; nothing is opened until a load method runs, and each load reads the
   * current field values.
   */
  public ThumbnailLoader(final Context context, final int extractMode, final String uriString) {
    this.context = context;
    this.extractMode = extractMode;
    this.uriString = uriString;
  }

  // Largest power of two that keeps both halved sides at or above the requested size
  public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
    // Example: a 4000x3000 image with a 500x500 request gives halves of 2000x1500. The loop moves
    // 1→2→4 and stops at 4 because 3000/2/4 = 375 is below 500, so the image decodes at about
    // 1000x750.
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;
    // An image no larger than the request on either side keeps 1 and is decoded at full size.
    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;
      while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) inSampleSize *= 2;
    }

    return inSampleSize;
  }

  /**
   * Falls back to the uncropped bitmap when ThumbnailUtils throws or runs out of memory, so a
   * failed crop never fails the load.
   */
  public final Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
    try {
      bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
    } catch (Exception | OutOfMemoryError ignored) {
    }
    return bitmap;
  }

  public BitmapDrawable loadDrawable(int width, int height) {
    // Declared outside the try so the catch can still close it.
    ParcelFileDescriptor parcelFileDescriptor = null;
    try {
      Uri imageUri = Uri.parse(uriString);
      parcelFileDescriptor =
          context.getContentResolver().openFileDescriptor(imageUri, "r");
      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

      BitmapFactory.Options options = new BitmapFactory.Options();
      // In the bounds-only pass BitmapFactory fills outWidth and outHeight without allocating
      // pixels and returns no bitmap, so this first image is discarded.
      options.inJustDecodeBounds = true;

      Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      options.inSampleSize = calculateInSampleSize(options, width, height);
      // This flag must be cleared, or the second decode would again return no pixels.
      options.inJustDecodeBounds = false;

      image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      parcelFileDescriptor.close();
      image = extractMode == 0 ? extractThumbnail(image, width, height) : image;
      return new BitmapDrawable(context.getResources(), image);
    } catch (Throwable ignored) {
      // A decode that throws still closes the descriptor opened above.
      if (parcelFileDescriptor != null) {
        try {
          parcelFileDescriptor.close();
        } catch (Exception e) {
        }
      }
    }

    // Reached after any failure, including an unparsable URI, a missing file or a failed decode.
    return null;
  }

  /**
   * Runs the same open, measure, subsample and crop steps as loadDrawable, but returns a circular
   * drawable instead.
   */
  public RoundedBitmapDrawable loadRoundedDrawable(int width, int height) {
    ParcelFileDescriptor parcelFileDescriptor = null;
    try {
      Uri imageUri = Uri.parse(uriString);
      parcelFileDescriptor =
          context.getContentResolver().openFileDescriptor(imageUri, "r");
      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;

      Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      options.inSampleSize = calculateInSampleSize(options, width, height);
      options.inJustDecodeBounds = false;

      image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      // Closed here on success; the catch below closes it when a decode throws.
      parcelFileDescriptor.close();
      image = extractMode == 0 ? extractThumbnail(image, width, height) : image;
      RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), image);
      drawable.setAntiAlias(true);
      // Circular mode overrides any corner radius and draws the bitmap as a circle.
      drawable.setCircular(true);
      return drawable;
    } catch (Throwable ignored) {
      // A decode that throws still closes the descriptor opened above.
      if (parcelFileDescriptor != null) {
        try {
          parcelFileDescriptor.close();
        } catch (Exception e) {
        }
      }
    }

    return null;
  }
}
