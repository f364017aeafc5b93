package com.brivemex.techdemo.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Guarda imagenes en el almacenamiento externo.
 */
public class FileManager {

    /**
     * Writes the bitmap as a PNG in the public Pictures folder.
     *
     * @return the Uri of the new file, or null when it could not be written
     */
    public static Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs())
            return null;
        File file = new File(dir, "firma_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("FileManager", "saveBitmap " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
