/*
 * Converts images between encodings by decoding them into an Android Bitmap and recompressing it,
 * with asynchronous Task wrappers that run the blocking worker-thread methods in the background.
 * Decoding reads the bounds first and halves the resolution when either side exceeds MAX_WIDTH or
 * MAX_HEIGHT. File conversion then compresses to a new file and, for HEIF sources, copies the
 * source EXIF orientation onto it. Format sniffing reads a fixed-size header and tests it against
 * HEIF brand strings before the library's default checker. The nested HeifFormat supplies that
 * HEIF test, plus a checker and a decoder that an image pipeline can register for the HEIF format.
 */
package com.bilibili.lib.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import bolts.Task;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imageutils.HeifExifUtil;

import com.facebook.imageformat.DefaultImageFormatChecker;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;

import com.facebook.imagepipeline.decoder.ImageDecoder;

import com.facebook.common.logging.FLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageHelper {

    /**
     * Decode size limits: an image wider than 4608 or taller than 3456 pixels is decoded at half
     * size in each dimension.
     */
    public static final int MAX_WIDTH = 4608;
    public static final int MAX_HEIGHT = 3456;

    @AnyThread
    public static Task<Boolean> convertFile(File file, File out, Bitmap.CompressFormat format) {
        // File conversion defaults to quality 80, whereas the stream overload and convertJpg use
        // 75.
        return convert(file, out, format, 80);
    }

    @AnyThread
    public static Task<Boolean> convert(final File file, final File out, final Bitmap.CompressFormat format, final int quality) {
        // Runs on a background executor; an exception thrown by convertImageFile surfaces as the
        // Task's error rather than as a false result.
        return Task.callInBackground(() -> convertImageFile(file, out, format, quality));
    }

    @AnyThread
    public static Task<Boolean> convert(InputStream in, OutputStream out, Bitmap.CompressFormat format) {
        return convert(in, out, format, 75);
    }

    @AnyThread
    public static Task<Boolean> convert(final InputStream in, final OutputStream out, final Bitmap.CompressFormat format, final int quality) {
        // The streams are not closed here; the caller keeps ownership and must leave them open
        // until the Task completes.
        return Task.callInBackground(() -> convertImage(in, out, format, quality));
    }

    @AnyThread
    public static Task<Boolean> convertJpg(File in, File out) {
        return convert(in, out, Bitmap.CompressFormat.JPEG, 75);
    }

    @WorkerThread
    public static Bitmap decodeBitmap(File file, @Nullable Bitmap.Config config) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The RGB_565 default uses 2 bytes per pixel and carries no alpha.
        opts.inPreferredConfig = config != null ? config : Bitmap.Config.RGB_565;
        // The first pass reads only the header dimensions; it consumes the stream, so the full
        // decode below opens the file again.
        try (FileInputStream fis = new FileInputStream(file)) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, opts);
            // BitmapFactory reports -1 for dimensions it cannot read, which is turned into an
            // IOException here rather than a null bitmap later.
            if (opts.outWidth < 0 || opts.outHeight < 0) {
                throw new IOException("Cannot decode image size of this file");
            }
            if (opts.outWidth > MAX_WIDTH || opts.outHeight > MAX_HEIGHT) {
                // Only a single halving is applied: a 9216x6912 image becomes 4608x3456, but
                // 12000x8000 still decodes at 6000x4000, above the limits.
                opts.inSampleSize = 2;
            }
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            opts.inJustDecodeBounds = false;
            // This can still return null if the full decode fails.
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    @WorkerThread
    public static Bitmap decodeBitmap(InputStream in, @Nullable Bitmap.Config config) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config != null ? config : Bitmap.Config.RGB_565;
        // Without mark support the bounds pass is skipped entirely, so no size check or
        // downsampling happens and the image decodes at full resolution.
        if (in.markSupported()) {
            // The mark covers an encoded image of up to MAX_WIDTH * MAX_HEIGHT bytes, so the bounds
            // pass can be rewound.
            in.mark(MAX_WIDTH * MAX_HEIGHT);
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            if (opts.outWidth < 0 || opts.outHeight < 0) {
                throw new IOException("Cannot decode image size of this file");
            }
            if (opts.outWidth > MAX_WIDTH || opts.outHeight > MAX_HEIGHT) {
                opts.inSampleSize = 2;
            }
            // Rewinds to the mark set above for the full decode.
            in.reset();
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, opts);
    }

    @WorkerThread
    public static boolean isHeifImage(@NonNull File file) {
        // A missing file, an unreadable file and an I/O error all yield false rather than an
        // exception.
        if (!file.exists()) {
            return false;
        }
        // Only the first 16 bytes are examined, and a short read passes its actual length on.
        byte[] headerBytes = new byte[16];
        try (InputStream stream = new FileInputStream(file)) {
            int len = stream.read(headerBytes);
            if (len > 0 && HeifFormat.isHeifHeader(headerBytes, len)) {
                return true;
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    @WorkerThread
    public static boolean convertImageFile(File in, File out, Bitmap.CompressFormat format, int quality) throws IOException {
        // Preconditions are checked before any decoding: the source must exist, the destination
        // must not, and quality must be 0 to 100.
        if (!in.exists()) {
            throw new FileNotFoundException("no such file " + in);
        }
        if (out.exists()) {
            throw new IOException("output file exists " + out);
        }
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        Bitmap bitmap;
        try {
            // IOExceptions propagate unchanged; any other Throwable, such as an OutOfMemoryError
            // from a large decode, is wrapped so that callers only handle IOException.
            bitmap = ImageHelper.decodeBitmap(in, Bitmap.Config.RGB_565);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException("Error decoding bitmap", t);
        }
        // EXIF repair runs only after a successful write and may throw, in which case the output
        // file has already been written.
        boolean result = compressBitmapToFile(bitmap, out, format, quality);
        if (result) {
            // Carry the EXIF orientation of a HEIF source over to the output
            repairExifOrientationCompat(in, out);
        }
        return result;
    }

    @WorkerThread
    public static boolean convertImage(InputStream in, OutputStream out, Bitmap.CompressFormat format, int quality) throws IOException {
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        Bitmap bitmap;
        try {
            // Passing null selects the RGB_565 default inside decodeBitmap.
            bitmap = ImageHelper.decodeBitmap(in, null);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException("Error decoding bitmap", t);
        }
        // The output stream is flushed but not closed by compressBitmap.
        return compressBitmap(bitmap, out, format, quality);
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    public static boolean compressBitmapToFile(Bitmap bitmap, File fileDest, Bitmap.CompressFormat format, int quality) {
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("bitmap is recycled");
        }
        // Refuses to overwrite: an existing destination gives false with a warning instead of an
        // exception.
        if (fileDest.exists()) {
            Log.w("ImageHelper", "output file exists " + fileDest);
            return false;
        }
        File dir = fileDest.getParentFile();
        // Missing parent directories are created; if that fails the result is false.
        if (!(dir.isDirectory() || dir.mkdirs())) {
            Log.w("ImageHelper", "cannot create file " + fileDest);
            return false;
        }
        // try-with-resources closes the file stream and flushes its buffer; a failure there lands
        // in the catch and returns false.
        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(fileDest))) {
            return bitmap.compress(format, quality, stream);
        } catch (IOException e) {
            Log.w("ImageHelper", "Error compressing bitmap", e);
            return false;
        }
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    public static boolean compressBitmap(Bitmap bitmap, OutputStream out, Bitmap.CompressFormat format, int quality) {
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("bitmap is recycled");
        }
        // The wrapper is flushed but never closed, so the caller's stream stays open.
        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }
        // The flush runs even when compress returns false, and the compress result is returned
        // only if the flush succeeds.
        boolean result = bitmap.compress(format, quality, out);
        try {
            out.flush();
        } catch (IOException e) {
            Log.w("ImageHelper", "Error compressing bitmap", e);
            return false;
        }
        return result;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public static ImageFormat determineImageFormat(File bitmapFile) {
        ImageFormat.FormatChecker formatChecker = new DefaultImageFormatChecker();
        // The buffer is sized by the default checker; a shorter read passes its real length to
        // both checks.
        byte[] headerBytes = new byte[formatChecker.getHeaderSize()];
        try (InputStream stream = new FileInputStream(bitmapFile)) {
            int len = stream.read(headerBytes);
            if (len <= 0) {
                return ImageFormat.UNKNOWN;
            }
            // HEIF is tested first, so a header that matches a HEIF brand is reported as
            // HeifFormat.HEIF whatever the default checker would say.
            if (HeifFormat.isHeifHeader(headerBytes, len)) {
                return HeifFormat.HEIF;
            }
            return formatChecker.determineFormat(headerBytes, len);
        } catch (IOException e) {
            return ImageFormat.UNKNOWN;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public static ImageFormat determineImageFormat(InputStream in) {
        ImageFormat.FormatChecker formatChecker = new DefaultImageFormatChecker();
        byte[] headerBytes = new byte[formatChecker.getHeaderSize()];
        // With mark support the stream is rewound in finally so the caller can read it from the
        // start; without it, the header bytes stay consumed.
        if (in.markSupported()) {
            in.mark(headerBytes.length);
        }
        try {
            int len = in.read(headerBytes);
            if (len <= 0) {
                return ImageFormat.UNKNOWN;
            }
            if (HeifFormat.isHeifHeader(headerBytes, len)) {
                return HeifFormat.HEIF;
            }
            return formatChecker.determineFormat(headerBytes, len);
        } catch (IOException e) {
            return ImageFormat.UNKNOWN;
        } finally {
            try {
                if (in.markSupported()) {
                    in.reset();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the EXIF orientation of both files and, for a HEIF source whose value differs from the
     * output's, writes the source orientation into the output through ExifInterface. Non-HEIF
     * sources are left untouched, and any failure, including runtime ones, is rethrown as an
     * IOException.
     */
    @WorkerThread
    private static void repairExifOrientationCompat(File in, File out) throws IOException {
        try {
            if (ImageHelper.isHeifImage(in)) {
                int inOrientation;
                try (FileInputStream inputStream = new FileInputStream(in)) {
                    inOrientation = HeifExifUtil.getOrientation(inputStream);
                }
                int outOrientation;
                try (FileInputStream outInput = new FileInputStream(out)) {
                    outOrientation = HeifExifUtil.getOrientation(outInput);
                }
                // The output is rewritten only when the values differ, so a file that already
                // matches is not modified.
                if (inOrientation != outOrientation) {
                    ExifInterface outExif = new ExifInterface(out.getAbsolutePath());
                    outExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(inOrientation));
                    outExif.saveAttributes();
                }
            }
        } catch (Exception e) {
            throw new IOException("Error repair exif orientation", e);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class HeifFormat implements ImageFormat.FormatChecker {
        /**
         * Shared format instance; decoder() compares against it by reference.
         */
        public static final ImageFormat HEIF = new ImageFormat("HEIF", "heic");

        /**
         * Box type followed by brand, as ASCII text; a match anywhere in the header counts.
         */
        private static final String[] HEIF_HEADER = {
                "ftypmif1",
                "ftypmsf1",
                "ftypheic",
                "ftypheix",
                "ftyphevc",
                "ftyphevx"
        };

        /**
         * Returns a new checker on each call; the class holds no instance state, so instances are
         * interchangeable.
         */
        public static ImageFormat.FormatChecker checker() {
            return new HeifFormat();
        }

        public static ImageDecoder decoder() {
            // Handles only images already tagged HEIF; any other format falls through to an
            // unsupported-format DecodeException.
            return (encodedImage, length, qualityInfo, options) -> {
                ImageFormat imageFormat = encodedImage.getImageFormat();
                try {
                    // HEIF image decoder
                    if (imageFormat == HeifFormat.HEIF) {
                        // Decoding is delegated to the pipeline's platform decoder with the
                        // requested bitmap config.
                        PlatformDecoder pd = ImagePipelineFactory.getInstance().getPlatformDecoder();
                        FLog.d("HEIF", "Try decoding HEIF image..");
                        CloseableReference<Bitmap> bitmapReference =
                                pd.decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
                        try {
                            return new CloseableStaticBitmap(
                                    bitmapReference,
                                    ImmutableQualityInfo.FULL_QUALITY,
                                    encodedImage.getRotationAngle(),
                                    encodedImage.getExifOrientation());
                        } finally {
                            // The local reference is released in finally whether or not wrapping
                            // succeeds, so the lambda holds none after it returns.
                            bitmapReference.close();
                        }
                    }
                } catch (Throwable t) {
                    // Any failure on the HEIF path, including one from the platform decoder, is
                    // logged and rethrown as a DecodeException carrying the encoded image.
                    FLog.w("HEIF", "Failure decoding HEIF image " + t.getMessage());
                    throw new DecodeException("Decode heif failed", t, encodedImage);
                }
                throw new DecodeException("Unsupported image format in this decoder: " + imageFormat, encodedImage);
            };
        }

        @Override
        public int getHeaderSize() {
            // Asks for 24 header bytes; isHeifHeader needs at least 8 and searches the whole
            // buffer.
            return 24;
        }

        @Nullable
        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return isHeifHeader(headerBytes, headerSize) ? HEIF : ImageFormat.UNKNOWN;
        }

        static boolean isHeifHeader(byte[] headerBytes, int headerSize) {
            // Fewer than 8 bytes cannot hold an eight-character brand string, so no match is
            // possible.
            if (headerSize < 8) {
                return false;
            }
            // A header whose fourth byte is below 8 is rejected before any pattern search.
            if (headerBytes[3] < 8) {
                return false;
            }
            for (String header : HEIF_HEADER) {
                byte[] head = ImageFormatCheckerUtils.asciiBytes(header);
                // Returns the first match position or -1; for example, a header whose bytes 4 to
                // 11 are ftypheic gives 4 and a true result.
                int findIndex = ImageFormatCheckerUtils.indexOfPattern(
                        headerBytes, headerBytes.length, head, head.length);
                if (findIndex > -1) {
                    return true;
                }
            }
            return false;
        }
    }
}
