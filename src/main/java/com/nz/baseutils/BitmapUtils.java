/*
 * Shrinks an image file into a new JPEG temporary file by decoding it with power-of-two
 * downsampling and re-encoding the result. Both public methods share decode for the sampling and
 * writeTemp for the output. When the file cannot be decoded, copyToTemp puts its unchanged bytes
 * into a temp file with the same extension instead. I/O failures reach the caller wrapped in
 * RuntimeException.
 */
package com.nz.baseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses an image into a new JPEG temp file (File.createTempFile); the original stays.
 */
public class BitmapUtils {
    /**
     * decode compares the longer side with the larger bound and the shorter side with the smaller
     * one, so the size-targeted variant fits images within 1920 x 1920.
     */
    private static final int MAX_SIDE = 1920;

    /**
     * Re-encodes with falling JPEG quality until the file is at most sizeKb (quality stops at 10).
     */
    public static File zipFileToSize(String path, int sizeKb) {
        Bitmap bitmap = decode(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return copyToTemp(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, … down to 10, and the loop then stops even if the data is still
        // too large, so the result can exceed the limit; sizeKb 200 means a limit of 204800 bytes.
        while (out.size() > sizeKb * 1024 && quality > 10) {
            quality -= 10;
            // Without reset the new encoding would be appended to the previous one, and out.size()
            // would keep growing.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the pixel memory can be released before the
        // file is written.
        bitmap.recycle();
        return writeTemp(out.toByteArray());
    }

    /**
     * Downsamples so the image fits w x h (either orientation) and writes it as JPEG.
     */
    public static File zipFileToSize(String path, int w, int h) {
        Bitmap bitmap = decode(path, w, h);
        if (bitmap == null) {
            return copyToTemp(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return writeTemp(out.toByteArray());
    }

    private static Bitmap decode(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the dimensions and returns no bitmap; an unreadable file leaves
        // outWidth and outHeight at -1, so sampling stays 1, the real decode returns null and the
        // caller falls back to copyToTemp.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int maxLong = Math.max(w, h);
        int maxShort = Math.min(w, h);
        int sample = 1;
        // Example: 4000x3000 with bound 1920x1080 tries sample 2 (2000x1500, too large) and then
        // sample 4 (1000x750, fits), so inSampleSize is 4.
        while (longSide / sample > maxLong || shortSide / sample > maxShort) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static File writeTemp(byte[] data) {
        OutputStream os = null;
        try {
            File file = File.createTempFile("zip_", ".jpg");
            os = new FileOutputStream(file);
            os.write(data);
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(os);
        }
    }

    private static File copyToTemp(String path) {
        InputStream is = null;
        OutputStream os = null;
        try {
            String name = SystemUtil.getPathFileName(path);
            int dot = name.lastIndexOf('.');
            // The suffix keeps the source extension including its dot, e.g. ".png"; with no dot,
            // createTempFile gets null and uses ".tmp".
            File file = File.createTempFile("zip_", dot >= 0 ? name.substring(dot) : null);
            is = new FileInputStream(path);
            os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
