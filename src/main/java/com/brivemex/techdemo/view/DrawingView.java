package com.brivemex.techdemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature pad. Each finger stroke becomes a Path drawn in onDraw, so a capture of the parent
 * view holds the signature. Undone strokes wait on a second stack until redo or a new stroke.
 */
public class DrawingView extends View {

    private List<Path> paths = new ArrayList<>();
    private List<Paint> paints = new ArrayList<>();
    private List<Path> undonePaths = new ArrayList<>();
    private List<Paint> undonePaints = new ArrayList<>();

    /**
     * Stroke being drawn, null between strokes.
     */
    private Path currentPath;
    private Paint currentPaint;
    private float lastX, lastY;

    private int paintColor = Color.BLACK;
    private int paintStrokeWidth = 6;

    private ListenerSign listenerSign;

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPaint = newPaint();
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                // Keeps a scrolling parent from taking the stroke.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                if (listenerSign != null)
                    listenerSign.init();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // A tap without movement still leaves a dot.
                    currentPath.lineTo(x + 0.1f, y);
                    paths.add(currentPath);
                    paints.add(currentPaint);
                    currentPath = null;
                    currentPaint = null;
                    // A new stroke drops what could be redone.
                    undonePaths.clear();
                    undonePaints.clear();
                    if (listenerSign != null) {
                        listenerSign.signed();
                        listenerSign.signed(paths.size());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                currentPaint = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintStrokeWidth);
        return paint;
    }

    /**
     * Moves the last stroke to the redo stack.
     */
    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            invalidate();
        }
        if (listenerSign != null)
            listenerSign.signed(paths.size());
    }

    /**
     * Brings back the last undone stroke.
     */
    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            invalidate();
        }
        if (listenerSign != null)
            listenerSign.signed(paths.size());
    }

    /**
     * Applies to the next strokes; the ones already drawn keep their colour.
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    /**
     * Applies to the next strokes; the ones already drawn keep their width.
     */
    public void setPaintStrokeWidth(int width) {
        this.paintStrokeWidth = width;
    }

    /**
     * The drawing on a white bitmap of the view size.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public void setListenerSign(ListenerSign listenerSign) {
        this.listenerSign = listenerSign;
    }

    /**
     * init at the start of a stroke; signed() and then signed(count) at its end, count being the
     * strokes on the pad. undo and redo also report signed(count).
     */
    public interface ListenerSign {
        void signed(int count);

        void signed();

        void init();
    }
}
