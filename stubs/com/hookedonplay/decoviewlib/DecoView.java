/*
 * Stands in for the DecoView chart library (com.hookedonplay:decoviewlib), which no registry
 * serves here: a View that draws each added series as a plain canvas arc, from the start angle
 * through the part of the view's total angle that the series' current value fills, and moves a
 * series to a new value when an event for it is added. Only the members the app calls.
 */
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final SparseArray<ValueAnimator> moves = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int totalAngle = 360;
    private int startAngle = 270;

    /** The constructor a layout inflates the view with. */
    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * totalAngle is the sweep of a full series (360 is a whole circle); rotateAngle turns the
     * start point clockwise. A whole circle starts at the top, a part circle is centred on the
     * bottom.
     */
    public void configureAngles(int totalAngle, int rotateAngle) {
        if (totalAngle <= 0) {
            throw new IllegalArgumentException("Total angle of the arc must be > 0");
        }
        this.totalAngle = totalAngle;
        if (totalAngle < 360) {
            startAngle = (90 + (360 - totalAngle) / 2 + rotateAngle) % 360;
        } else {
            startAngle = (270 + rotateAngle) % 360;
        }
        invalidate();
    }

    /** Returns the index that events and getSeriesItem use for this series. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** The series at this index, or null when there is none. */
    public SeriesItem getSeriesItem(int index) {
        if (index >= 0 && index < series.size()) {
            return series.get(index);
        }
        return null;
    }

    /** Queues a move; it runs on the main thread after the events added before it. */
    public void addEvent(final DecoEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runMove(event);
            }
        });
    }

    /** Drops every series, every queued event and every move in progress. */
    public void deleteAll() {
        handler.removeCallbacksAndMessages(null);
        cancelMoves();
        series.clear();
        invalidate();
    }

    private void runMove(final DecoEvent event) {
        final int index = event.getIndexPosition();
        final SeriesItem item = getSeriesItem(index);
        event.notifyStartListener();
        if (item == null) {
            event.notifyEndListener();
            return;
        }

        ValueAnimator running = moves.get(index);
        if (running != null) {
            moves.remove(index);
            running.cancel();
        }

        float from = item.isLooping() ? item.getMinValue() : item.getCurrentValue();
        final ValueAnimator move = ValueAnimator.ofFloat(from, event.getEndPosition());
        long duration = event.getEffectDuration() >= 0 ? event.getEffectDuration() : item.getSpinDuration();
        move.setDuration(duration);
        move.setInterpolator(item.isInterpolated() ? new AccelerateDecelerateInterpolator() : new LinearInterpolator());
        if (item.isLooping()) {
            move.setRepeatCount(ValueAnimator.INFINITE);
            move.setRepeatMode(ValueAnimator.RESTART);
        }
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.setCurrentValue((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        move.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (moves.get(index) == move) {
                    moves.remove(index);
                }
                if (!cancelled) {
                    event.notifyEndListener();
                }
            }
        });
        moves.put(index, move);
        move.start();
    }

    private void cancelMoves() {
        List<ValueAnimator> running = new ArrayList<>();
        for (int i = 0; i < moves.size(); i++) {
            running.add(moves.valueAt(i));
        }
        moves.clear();
        for (ValueAnimator move : running) {
            move.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        cancelMoves();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float widest = 0;
        for (SeriesItem item : series) {
            widest = Math.max(widest, item.getLineWidth());
        }

        // The arcs are drawn in the largest centred square, inside the padding and half the
        // widest line, so no stroke is clipped.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(width, height) - widest;
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - side) / 2;
        float top = getPaddingTop() + (height - side) / 2;
        bounds.set(left, top, left + side, top + side);

        for (SeriesItem item : series) {
            float range = item.getMaxValue() - item.getMinValue();
            float sweep = totalAngle * (item.getCurrentValue() - item.getMinValue()) / range;
            if (sweep <= 0) {
                continue;
            }
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(bounds, startAngle, sweep, false, paint);
        }
    }
}
