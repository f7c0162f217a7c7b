/*
 * Static helpers that decode a content Uri into a Bitmap, shrink it, and write it as PNG under the
 * external folders photo/ or video/. appDir creates those folders on demand. appDir reads
 * AppActivity.appContext, so that must be set before any save or FileStorage call.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The player's pictures: read from a picked or taken photo, scaled, and saved as PNG files that
 * the game then loads by path.
 */
public class FileUtils {

    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        // The Uri is opened through the ContentResolver, so both picked content URIs and file URIs
        // go through the same path.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image. Turning that into an
            // IOException gives callers a single failure path.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        } finally {
            // The stream is closed both on success and when the error is thrown.
            in.close();
        }
    }

    /**
     * Scales the bitmap down so that its longer side is at most 1024 pixels.
     */
    public static Bitmap adjImage1024(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // An image already within the limit comes back as the same object, not a copy.
        if (longer <= 1024) {
            return bitmap;
        }
        // Example: 4000 x 3000 gives a scale of 0.256, so the result is 1024 x 768. Rounding both
        // sides keeps the aspect ratio to within a pixel.
        float scale = 1024f / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Saves an edited photo under the app's files, in photo/.
     */
    public static File saveBitmapToPNG(Bitmap bitmap, String fileName) throws IOException {
        return save(bitmap, "photo", fileName);
    }

    /**
     * Saves a video frame or a screenshot under the app's files, in video/.
     */
    public static File saveBitmapVideoPNG(Bitmap bitmap, String fileName) {
        try {
            return save(bitmap, "video", fileName);
        } catch (IOException e) {
            // Wrapped as unchecked so callers need no try block. A failed folder or write surfaces
            // as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A folder of the app's external files, made when missing.
     */
    static File appDir(String dirName) throws IOException {
        File dir = new File(AppActivity.appContext.getExternalFilesDir(null), dirName);
        // Fails only when the folder is missing and mkdirs cannot create it. An existing folder is
        // reused as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private static File save(Bitmap bitmap, String dirName, String fileName) throws IOException {
        // A file with the same name in that folder is overwritten.
        File file = new File(appDir(dirName), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect. out is closed in the
            // finally block even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
