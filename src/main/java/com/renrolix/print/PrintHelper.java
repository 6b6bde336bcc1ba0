package com.renrolix.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes pictures to the ESC/POS thermal printer: each picture is printed as a black-and-white
 * raster (GS v 0), at most 384 dots wide (the 58 mm printer's line).
 */
public class PrintHelper {
    private static final int MAX_WIDTH = 384;
    private static final byte[] ALIGN_CENTER = {0x1B, 0x61, 1};
    private static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0};
    private static final byte[] INIT = {0x1B, 0x40};

    public static void printPhoto(Context context, OutputStream outputStream, Bitmap bitmap) throws IOException {
        if (bitmap == null)
            throw new IOException("No picture to print");
        outputStream.write(ALIGN_CENTER);
        outputStream.write(rasterCommand(bitmap));
        outputStream.write(ALIGN_LEFT);
        outputStream.flush();
    }

    /**
     * The picture stored at this path (the branding picture of tblBrandingImage).
     */
    public static void printPhoto(Context context, OutputStream outputStream, String path) throws IOException {
        printPhoto(context, outputStream, BitmapFactory.decodeFile(path));
    }

    public static void printAssetPhoto(Context context, OutputStream outputStream, InputStream inputStream) throws IOException {
        try {
            printPhoto(context, outputStream, BitmapFactory.decodeStream(inputStream));
        } finally {
            inputStream.close();
        }
    }

    /**
     * ESC @: back to the printer's default mode after a picture.
     */
    public static void resetPrint(OutputStream outputStream) throws IOException {
        outputStream.write(INIT);
        outputStream.flush();
    }

    // GS v 0: width in bytes and height in dots (little endian), then the rows, 8 dots a byte,
    // the leftmost dot in the high bit; a dark dot is 1.
    private static byte[] rasterCommand(Bitmap source) {
        Bitmap bitmap = source;
        if (source.getWidth() > MAX_WIDTH) {
            int height = Math.max(1, source.getHeight() * MAX_WIDTH / source.getWidth());
            bitmap = Bitmap.createScaledBitmap(source, MAX_WIDTH, height, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0;
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                // A transparent dot is paper.
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }
}
