package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtafen.learn_to_draw.brush.Brush;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.brush.MagicBrush;
import com.ixtafen.learn_to_draw.brush.Pencil;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;
import com.ixtafen.learn_to_draw.svg.SvgLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The picture, in layers from the bottom: colour (bucket and pens while colouring), the SVG's
 * lines, track (the user's strokes while drawing) and chartlet (magic pens), on white. Drawing
 * shows the SVG one path per step as a faint guide; colouring shows all its lines, which bound the
 * bucket's fill. The layers are made at the first layout, from the SVG and a saved painting.
 */
public class PaintingView extends View {
    private static final String TAG = "PaintingView";
    private static final int MAX_UNDO = 10;
    private static final int GUIDE_ALPHA = 0x60;
    /** Line pixels at least this opaque stop the bucket. */
    private static final int LINE_ALPHA = 0x80;

    private final PaintingChartletView chartletView;
    private final Random random = new Random();
    private PaintingListener listener;
    private String svgPath;
    private ImageEntity image;
    private List<SvgLoader.SvgPath> steps;
    /** How many steps are shown. */
    private int stepCount;
    private boolean coloring;
    private boolean bucketMode;
    private boolean eraserMode;
    /** 0 paints each stroke or fill in a random colour. */
    private int color = Color.BLACK;
    private Brush brush = new Pencil();
    private float lineWidth;
    private Bitmap colorBitmap;
    private Bitmap lineBitmap;
    private Bitmap trackBitmap;
    /** The canvases of the stroke in progress, or null. */
    private Canvas[] strokeCanvases;
    private float lastX;
    private float lastY;
    /**
     * Snapshots of the colour, track and chartlet layers, oldest first; a layer a change left
     * alone shares the bitmap of the snapshot before. historyIndex is the one shown.
     */
    private final List<Bitmap[]> history = new ArrayList<>();
    private int historyIndex;
    private final boolean[] changed = new boolean[3];

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartletView = new PaintingChartletView(context);
    }

    public void setPaintingListener(PaintingListener listener) {
        this.listener = listener;
    }

    /** The SVG asset to draw or colour; call before the first layout. */
    public void setSvgPath(String path) {
        svgPath = path;
    }

    /** A saved painting to go on with, and its SVG; call before the first layout. */
    public void setImage(ImageEntity image) {
        this.image = image;
        SvgEntity svg = new SvgDao().getById(image.getSvgId());
        if (svg != null) {
            svgPath = svg.getPath();
        }
    }

    public void setColorMode(boolean colorMode) {
        coloring = colorMode;
    }

    /** Colouring: all the lines, solid. */
    public void prepareColoring() {
        coloring = true;
        if (steps != null) {
            stepCount = steps.size();
        }
        redrawLines();
        resetHistory();
    }

    /** Back to drawing: the lines become guides again. */
    public void restoreDrawMode() {
        coloring = false;
        redrawLines();
        resetHistory();
    }

    public void setBrushName(String name) {
        try {
            brush = (Brush) Class.forName(name).newInstance();
            eraserMode = brush instanceof Eraser;
        } catch (Exception e) {
            Log.w(TAG, "no brush " + name, e);
        }
    }

    public void setBucketMode(boolean bucketMode) {
        this.bucketMode = bucketMode;
    }

    /** The eraser replaces the bucket, so its touches erase instead of filling. */
    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        bucketMode = bucketMode && !eraserMode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Shows the next step, then asks for the next button, or after the last step for coloring. */
    public void nextStep() {
        if (steps != null) {
            stepCount = Math.min(stepCount + 1, steps.size());
            showSteps();
        }
    }

    /** Shows all the steps, then asks for coloring. */
    public void skipToEnd() {
        if (steps != null) {
            stepCount = steps.size();
            showSteps();
        }
    }

    private void showSteps() {
        redrawLines();
        if (stepCount < steps.size()) {
            listener.showNextButton();
        } else {
            listener.showGoColoring();
        }
    }

    /** Restores the previous change: 1 none left to undo, 2 undone the last one, 3 undone one. */
    public int undo() {
        if (historyIndex <= 0) {
            return 1;
        }
        restore(history.get(--historyIndex));
        return historyIndex == 0 ? 2 : 3;
    }

    /** Makes an undone change again: 1 none left to redo, 2 redone the last one, 3 redone one. */
    public int redo() {
        if (historyIndex >= history.size() - 1) {
            return 1;
        }
        restore(history.get(++historyIndex));
        return historyIndex == history.size() - 1 ? 2 : 3;
    }

    /** The picture as shown, on white. */
    public Bitmap getOutputBitmap(boolean coloring) {
        Bitmap output = Bitmap.createBitmap(colorBitmap.getWidth(), colorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(output));
        return output;
    }

    public Bitmap getChartletBitmap() {
        return chartletView.getBitmap();
    }

    public Bitmap getColorBitmap() {
        return colorBitmap;
    }

    public Bitmap getTrackBitmap() {
        return trackBitmap;
    }

    public void release() {
        history.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (colorBitmap != null || w == 0 || h == 0) {
            return;
        }
        colorBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        lineBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        trackBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        chartletView.setSize(w, h);
        lineWidth = SvgLoader.lineWidth(w, h);
        steps = svgPath == null ? null : SvgLoader.loadPaths(getContext(), svgPath, w, h);
        if (steps == null) {
            steps = new ArrayList<>();
        }
        if (coloring) {
            stepCount = steps.size();
        }
        if (image != null) {
            drawFile(new Canvas(colorBitmap), image.getFrontPath());
            drawFile(new Canvas(trackBitmap), image.getBackPath());
            if (image.getChartletPath() != null && new File(image.getChartletPath()).exists()) {
                chartletView.setPainting(image.getChartletPath());
            }
        }
        redrawLines();
        resetHistory();
    }

    private static void drawFile(Canvas canvas, String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private void redrawLines() {
        if (lineBitmap == null) {
            return;
        }
        lineBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(lineBitmap);
        Paint paint = SvgLoader.newLinePaint(lineWidth);
        for (int i = 0; i < stepCount; i++) {
            paint.setColor(steps.get(i).color);
            if (!coloring) {
                paint.setAlpha(GUIDE_ALPHA);
            }
            canvas.drawPath(steps.get(i).path, paint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorBitmap != null) {
            compose(canvas);
        }
    }

    private void compose(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(colorBitmap, 0, 0, null);
        canvas.drawBitmap(lineBitmap, 0, 0, null);
        canvas.drawBitmap(trackBitmap, 0, 0, null);
        canvas.drawBitmap(chartletView.getBitmap(), 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!coloring || !bucketMode) {
                    brush.setup(color != 0 ? color : randomColor(), lineWidth);
                    strokeCanvases = strokeCanvases();
                    lastX = x;
                    lastY = y;
                    strokeTo(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokeCanvases != null) {
                    strokeTo(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (strokeCanvases != null) {
                    strokeTo(x, y);
                    strokeCanvases = null;
                    commit();
                } else if (coloring && bucketMode && fill((int) x, (int) y)) {
                    commit();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The canvases the brush paints on now, with their layers marked changed. */
    private Canvas[] strokeCanvases() {
        if (!coloring) {
            changed[1] = true;
            return new Canvas[]{new Canvas(trackBitmap)};
        } else if (eraserMode) {
            changed[0] = true;
            changed[2] = true;
            return new Canvas[]{new Canvas(colorBitmap), chartletView.getCanvas()};
        } else if (brush instanceof MagicBrush) {
            changed[2] = true;
            return new Canvas[]{chartletView.getCanvas()};
        }
        changed[0] = true;
        return new Canvas[]{new Canvas(colorBitmap)};
    }

    private void strokeTo(float x, float y) {
        for (Canvas canvas : strokeCanvases) {
            brush.draw(canvas, lastX, lastY, x, y);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Fills the region around x, y that the lines bound on the colour layer. False on a line or
     * off the picture.
     */
    private boolean fill(int x, int y) {
        int w = lineBitmap.getWidth();
        int h = lineBitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return false;
        }
        int[] lines = new int[w * h];
        lineBitmap.getPixels(lines, 0, w, 0, 0, w, h);
        int start = y * w + x;
        if (lines[start] >>> 24 >= LINE_ALPHA) {
            return false;
        }
        int[] pixels = new int[w * h];
        colorBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int fillColor = color != 0 ? color : randomColor();
        // Pixels are marked as lines once queued, so each is queued once.
        int[] queue = new int[w * h];
        int size = 0;
        queue[size++] = start;
        lines[start] = Color.BLACK;
        while (size > 0) {
            int p = queue[--size];
            pixels[p] = fillColor;
            int[] neighbours = {p % w > 0 ? p - 1 : -1, p % w < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int q : neighbours) {
                if (q >= 0 && q < lines.length && lines[q] >>> 24 < LINE_ALPHA) {
                    lines[q] = Color.BLACK;
                    queue[size++] = q;
                }
            }
        }
        colorBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        changed[0] = true;
        invalidate();
        return true;
    }

    private int randomColor() {
        return Color.HSVToColor(new float[]{random.nextInt(360), 0.8f, 0.95f});
    }

    private void commit() {
        pushHistory();
        if (listener != null) {
            listener.onPaintChanged();
        }
    }

    /** Starts the history afresh from the layers as they are. */
    private void resetHistory() {
        if (colorBitmap != null) {
            history.clear();
            pushHistory();
        }
    }

    private void pushHistory() {
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        Bitmap[] layers = {colorBitmap, trackBitmap, chartletView.getBitmap()};
        Bitmap[] snapshot = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            snapshot[i] = changed[i] || history.isEmpty() ? layers[i].copy(Bitmap.Config.ARGB_8888, false) : history.get(historyIndex)[i];
            changed[i] = false;
        }
        history.add(snapshot);
        if (history.size() > MAX_UNDO + 1) {
            history.remove(0);
        }
        historyIndex = history.size() - 1;
    }

    private void restore(Bitmap[] snapshot) {
        Canvas[] canvases = {new Canvas(colorBitmap), new Canvas(trackBitmap), chartletView.getCanvas()};
        for (int i = 0; i < 3; i++) {
            canvases[i].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvases[i].drawBitmap(snapshot[i], 0, 0, null);
        }
        invalidate();
    }

    public interface PaintingListener {
        void onPaintChanged();

        void showGoColoring();

        void showNextButton();

        void onPurchaseAll();
    }
}
