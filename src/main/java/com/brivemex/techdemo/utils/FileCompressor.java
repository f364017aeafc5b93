package com.brivemex.techdemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks the photos before they are stored: downscale plus JPEG quality.
 */
public class FileCompressor {

    private static final int MAX_SIZE = 1024;
    private static final int QUALITY = 75;

    private Context context;

    public FileCompressor(Context context) {
        this.context = context;
    }

    /**
     * Writes a new, smaller JPEG of the image into the app's cache folder. The source file is
     * only read, never changed.
     *
     * @param source imagen original
     * @return the new file
     * @throws IOException when the image can't be decoded or the copy can't be written
     */
    public File compressToFile(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("No se pudo leer la imagen " + source.getAbsolutePath());

        // Power of two first, so the decode itself stays small.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null)
            throw new IOException("No se pudo leer la imagen " + source.getAbsolutePath());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > MAX_SIZE || height > MAX_SIZE) {
            float scale = Math.min((float) MAX_SIZE / width, (float) MAX_SIZE / height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }

        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("No se pudo crear " + dir.getAbsolutePath());
        File destination = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");

        FileOutputStream out = new FileOutputStream(destination);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return destination;
    }
}
