/*
 * A custom view that decodes a raw GIF resource into a Movie and redraws itself for every frame.
 * It picks each frame from the time elapsed since its first draw, so the animation loops for as
 * long as the view keeps being drawn.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop.
 */
public class GIFView extends View {
    private Movie movie;
    /**
     * The uptime of the first frame drawn; 0 means not started yet, and onDraw fills it in.
     */
    private long movieStart;

    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int id) {
        movie = Movie.decodeStream(getResources().openRawResource(id));
        movieStart = 0;
        // Movie draws on a software canvas only
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // The view is sized to the GIF's own pixel size, ignoring the parent's measure specs.
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF that reports no duration uses a 1000 ms cycle instead, which also keeps the modulo
        // from dividing by zero. For example, 2500 ms elapsed with a duration of 1000 shows time
        // 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        // Asks for the next draw right away, so onDraw runs again for the next frame.
        invalidate();
    }
}
