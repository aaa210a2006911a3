/*
 * Decodes a gif raw resource into an android Movie and loops it, scaled to fit and centered. The
 * gif comes from a layout attribute or from setGif, which stores the movie and loop length and
 * then asks for a new layout and draw. onMeasure keeps the movie's aspect ratio within the offered
 * size. onDraw picks the frame from the uptime elapsed since the first draw, then invalidates to
 * keep animating.
 */
package com.torvatec.connride.feature.cradle.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.torvatec.cnrd.feature.cradle.BikeInfoDeAccelerationStyleable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Displays an animated gif
 */
public class GifImageView extends View {

    /**
     * Stays null until a gif decodes; while it is null the view measures 0x0 and draws nothing.
     */
    @Nullable
    private Movie movie;
    /**
     * Uptime in ms of the first onDraw, 0 until then; setGif leaves it alone, so a new gif starts
     * at the elapsed offset, not at frame 0.
     */
    private long startTime;
    /**
     * Loop length in ms; whenever movie is non-null it is never 0, so the modulo in onDraw cannot
     * divide by zero.
     */
    private long duration;

    public GifImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    private void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, BikeInfoDeAccelerationStyleable.gifImageView, defStyleAttr, 0);
        int gifResourceId = typedArray.getResourceId(BikeInfoDeAccelerationStyleable.gifImageViewGif, 0);
        if (gifResourceId != 0) {
            setGif(gifResourceId);
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        final long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        if (movie != null) {
            // Calculate current animation time
            final long absoluteTime = now - startTime;
            // Example: started at 1000, now 5500, loop 2000 gives 4500 % 2000 = 500 ms into the
            // loop.
            final int relTime = (int)(absoluteTime % duration);
            movie.setTime(relTime);

            final int cWidth = canvas.getWidth();
            final int cHeight = canvas.getHeight();

            final int mWidth = movie.width();
            final int mHeight = movie.height();

            final float sX = (float)cWidth / mWidth;
            final float sY = (float)cHeight / mHeight;
            final float scale = Math.min(sX, sY);
            canvas.scale(scale, scale);
            // Offsets are in scaled units: canvas 400x300 and movie 200x100 give scale 2 and
            // offset (0, 25), which is 50 px top and bottom.
            movie.draw(canvas, cWidth / 2 / scale - mWidth / 2, cHeight / 2 / scale - mHeight / 2);
            // Make sure that the view is redrawn again
            invalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int movieWidth = movie != null ? movie.width() : 0;
        final int movieHeight = movie != null ? movie.height() : 0;
        if (movieWidth == 0 || movieHeight == 0) {
            // No movie given
            setMeasuredDimension(0, 0);
            return;
        }
        // Only the spec sizes are used, not the modes; a 300x300 spec with a 200x100 movie
        // measures 300x150.
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        final float sX = (float)viewWidth / movieWidth;
        final float sY = (float)viewHeight / movieHeight;
        final float scale = Math.min(sX, sY);

        setMeasuredDimension((int) (movieWidth * scale), (int) (movieHeight * scale));
    }

    /**
     * Set the gif to show
     *
     * @param gifResourceId resource id to identify the gif
     */
    public void setGif(@RawRes final int gifResourceId) {
        // Id 0 keeps the current movie but still triggers the redraw and relayout below.
        if (gifResourceId != 0) {
            try (InputStream is = getContext().getResources().openRawResource(gifResourceId)) {
                // Decode the gif stream into a Movie object.
                movie = Movie.decodeStream(is);
                // A null decode gives duration 0, which becomes 2000 just like a gif that reports
                // no length.
                duration = movie != null ? movie.duration() : 0;
                if (duration == 0) {
                    // Just 2 seconds in that case
                    duration = 2000;
                }
            } catch (IOException e) {
                movie = null;
            }
        }
        invalidate();
        requestLayout();
    }
}
