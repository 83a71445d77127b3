// Stand-in for the ParaCamera library: takes a photo with the system camera app into an app
// file (shared through the app's FileProvider, authority <package>.fileprovider) and reads it
// back as a Bitmap scaled to the wanted height, turned upright from its EXIF orientation.
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Camera {

    /** The default request code of takePicture. */
    public static final int REQUEST_TAKE_PHOTO = 1;

    private final Activity activity;
    private final Builder builder;
    private File file;

    private Camera(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    /** Starts the camera app for a result with the builder's request code; the photo goes to <directory>/<name>.<format>. */
    public void takePicture() {
        File base = activity.getExternalFilesDir(null);
        File dir = new File(base != null ? base : activity.getFilesDir(), builder.directory);
        dir.mkdirs();
        file = new File(dir, builder.name + "." + builder.format);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, builder.requestCode);
    }

    /** The photo taken, processed and saved back to its file; null when there is none. */
    public Bitmap getCameraBitmap() {
        if (file == null || !file.exists()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        if (builder.imageHeight > 0 && bitmap.getHeight() > builder.imageHeight) {
            float scale = (float) builder.imageHeight / bitmap.getHeight();
            matrix.postScale(scale, scale);
        }
        if (builder.correctOrientation) {
            try {
                int o = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                matrix.postRotate(o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            } catch (IOException ignored) {
                // No readable orientation: the bitmap is kept as decoded.
            }
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(builder.format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100 - builder.compression, out);
        } catch (IOException ignored) {
            // The bitmap is still returned when the file cannot be rewritten.
        }
        return bitmap;
    }

    public void deleteImage() {
        if (file != null) file.delete();
    }

    public static class Builder {
        private boolean correctOrientation;
        private int requestCode = REQUEST_TAKE_PHOTO;
        private String directory = "";
        private String name = "photo";
        private String format = "jpg";
        private int compression;
        private int imageHeight;

        public Builder resetToCorrectOrientation(boolean reset) {
            correctOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String format) {
            this.format = format;
            return this;
        }

        /** 0 (best quality) to 100. */
        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        /** Taller photos are scaled down to this height, keeping their aspect ratio. */
        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(activity, this);
        }
    }
}
