/*
 * Collects finger strokes into one Path drawn in black over a white background, tracks whether
 * anything has been drawn, and saves the result as a PNG file. Touch events build the path, onDraw
 * shows it, and save renders the whole view into an offscreen bitmap. clear resets both the path
 * and the signed flag.
 */
package com.renrolix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad the customer signs on with a finger; the strokes can be saved as a PNG picture.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private boolean signed = false;

    /**
     * Only the code constructor exists, so this view is made in code rather than inflated from
     * layout XML.
     */
    public SignatureView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
        setBackgroundColor(Color.WHITE);
    }

    public boolean isSigned() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Touch-down starts a subpath without redrawing. signed turns true on the first
                // move or lift, so a tap counts as signed once the finger lifts.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                signed = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Draws the pad into a bitmap and writes it to the given file as PNG, making its folder.
     */
    public void save(File file) throws IOException {
        // Both sizes are floored at 1 because createBitmap rejects 0, which getWidth and getHeight
        // return before layout.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the folder cannot be made, opening the stream below throws FileNotFoundException,
            // an IOException, to the caller.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
