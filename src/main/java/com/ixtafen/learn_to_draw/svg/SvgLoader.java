package com.ixtafen.learn_to_draw.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the line pictures in assets: an svg root with a viewBox and plain path elements (d, and an
 * optional stroke colour, inherited from the root). Each path is one drawing step.
 */
public class SvgLoader {
    private static final String TAG = "SvgLoader";

    /** One path of a picture with its own stroke colour. */
    public static class SvgPath {
        public final Path path;
        public final int color;

        SvgPath(Path path, int color) {
            this.path = path;
            this.color = color;
        }
    }

    /**
     * The picture's paths, scaled to fit fitW x fitH and centred, in file order; null when the
     * asset can't be read.
     */
    public static List<SvgPath> loadPaths(Context context, String fileName, int fitW, int fitH) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<SvgPath> paths = new ArrayList<>();
            Matrix matrix = new Matrix();
            int rootColor = Color.BLACK;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("svg".equals(parser.getName())) {
                    String[] box = parser.getAttributeValue(null, "viewBox").trim().split("[\\s,]+");
                    RectF src = new RectF(Float.parseFloat(box[0]), Float.parseFloat(box[1]),
                            Float.parseFloat(box[0]) + Float.parseFloat(box[2]),
                            Float.parseFloat(box[1]) + Float.parseFloat(box[3]));
                    matrix.setRectToRect(src, new RectF(0, 0, fitW, fitH), Matrix.ScaleToFit.CENTER);
                    rootColor = parseColor(parser.getAttributeValue(null, "stroke"), Color.BLACK);
                } else if ("path".equals(parser.getName())) {
                    Path path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
                    path.transform(matrix);
                    paths.add(new SvgPath(path, parseColor(parser.getAttributeValue(null, "stroke"), rootColor)));
                }
            }
            return paths;
        } catch (Exception e) {
            Log.e(TAG, "loadPaths: " + fileName, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.w(TAG, "close", e);
                }
            }
        }
    }

    /** The line width used for a picture drawn at fitW x fitH. */
    public static float lineWidth(int fitW, int fitH) {
        return Math.max(2f, Math.min(fitW, fitH) / 50f);
    }

    /**
     * Renders the picture's lines fitted into a fitW x fitH bitmap, on white when opaque, else on
     * transparent. lineColor 0 keeps each path's own colour; any other value draws every line in it.
     */
    public static Bitmap loadBitmap(Context context, String fileName, int fitW, int fitH, boolean opaque, int lineColor) {
        List<SvgPath> paths = loadPaths(context, fileName, fitW, fitH);
        if (paths == null || fitW <= 0 || fitH <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(fitW, fitH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (opaque) {
            canvas.drawColor(Color.WHITE);
        }
        Paint paint = newLinePaint(lineWidth(fitW, fitH));
        for (SvgPath svgPath : paths) {
            paint.setColor(lineColor == 0 ? svgPath.color : lineColor);
            canvas.drawPath(svgPath.path, paint);
        }
        return bitmap;
    }

    /** An anti-aliased round stroke paint of that width. */
    public static Paint newLinePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private static int parseColor(String value, int defValue) {
        if (value == null || "none".equals(value)) {
            return defValue;
        }
        return Color.parseColor(value);
    }
}
