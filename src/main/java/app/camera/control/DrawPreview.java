/*
 * Paints the camera preview overlay onto a view's canvas once per frame. The static guides are a
 * thirds grid, one guide-line style and the collage dividers, each chosen from the default shared
 * preferences. They are rendered once into an ARGB bitmap the size of the view and then blitted,
 * so preference reads turn into drawing only when refresh() drops the cache or the view size
 * changes. The level line is drawn live on top and keeps asking for redraws while it shows. onDraw
 * records the view, so refresh() can only invalidate after the first frame.
 */
package app.camera.control;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.lifecycle.SpUtils;

/**
 * Draws the preview overlay: grid, guide lines and collage cells (cached in overlayBitmap until
 * refresh()), and the live level line. The DrawPreviewView calls onDraw for every frame.
 */
public class DrawPreview {
    /**
     * Golden ratio; the phi fraction 1/(1+PHI) is about 0.382, so phi lines sit at 38.2% and 61.8%
     * of a side instead of at thirds.
     */
    private static final double PHI = 1.618033988749895;

    /** The cached static guides; rebuilt after refresh() or a size change. */
    public Bitmap overlayBitmap;
    /*
     * The remaining bitmaps are released by PhotoModuleCallbacks.onDestroy; nothing in this class
     * caches into them yet.
     */
    public Bitmap badgeBitmap;
    public Bitmap indicatorBitmap;
    public Bitmap statusBitmap;
    public Bitmap markerBitmap;

    /**
     * Shared by every cached guide; onDraw sets its stroke width to the display density before
     * each rebuild, so guides are one dp wide.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last view handed to onDraw; it stays null until the first frame, and until then refresh()
     * only drops the cache.
     */
    private View view;

    public DrawPreview() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        levelPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Rebuilds the cached guides after a setting changed and redraws.
     */
    public void refresh() {
        Bitmap old = overlayBitmap;
        // The size check in onDraw cannot see a preference change, so clearing the field is what
        // forces the rebuild.
        overlayBitmap = null;
        if (old != null) {
            old.recycle();
        }
        View target = view;
        if (target != null) {
            // postInvalidate may be called from any thread, and the redraw it requests is where
            // the bitmap gets rebuilt.
            target.postInvalidate();
        }
    }

    public void onDraw(Canvas canvas, View target, CameraPreview preview) {
        view = target;
        int width = target.getWidth();
        int height = target.getHeight();
        // Before layout the view can report zero size, and Bitmap.createBitmap rejects a zero
        // width or height, so nothing is drawn until layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        float density = target.getResources().getDisplayMetrics().density;
        SharedPreferences prefs = SpUtils.getDefault().prefs;
        if (overlayBitmap == null || overlayBitmap.getWidth() != width || overlayBitmap.getHeight() != height) {
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
            }
            // Layers go into the same bitmap in order grid, guide line, collage, so later layers
            // draw over earlier ones.
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas guides = new Canvas(overlayBitmap);
            linePaint.setStrokeWidth(density);
            if (prefs.getBoolean("preference_grid", false)) {
                drawGrid(guides, width, height, 1.0 / 3.0);
            }
            drawGuideLine(guides, width, height, prefs.getString("preference_guide_line", "preference_guide_line_none"));
            if (prefs.getBoolean("preference_collage", false)) {
                drawCollage(guides, width, height, prefs.getString("preference_collage_type", "preference_collage_none"));
            }
        }
        canvas.drawBitmap(overlayBitmap, 0f, 0f, null);
        // The line needs both a preview that has reported an angle and the preference; otherwise
        // no delayed redraw is scheduled and the overlay stays static.
        if (preview != null && preview.hasLevelAngle && prefs.getBoolean("preference_show_angle_line", false)) {
            drawLevelLine(canvas, width, height, density, preview.levelAngle);
            // The angle comes from the accelerometer, so the line is redrawn while it shows.
            target.postInvalidateDelayed(100L);
        }
    }

    /**
     * Draws one vertical and one horizontal line at each of fraction and 1 - fraction; with 1/3 on
     * a 1080-wide view the verticals land at x = 360 and 720.
     */
    private void drawGrid(Canvas canvas, int width, int height, double fraction) {
        for (double f : new double[]{fraction, 1.0 - fraction}) {
            canvas.drawLine((float) (width * f), 0f, (float) (width * f), height, linePaint);
            canvas.drawLine(0f, (float) (height * f), width, (float) (height * f), linePaint);
        }
    }

    private void drawGuideLine(Canvas canvas, int width, int height, String guide) {
        // For width 1000 this gives columns at about 382 and 618.
        double phiFraction = 1.0 / (1.0 + PHI);
        switch (guide) {
            case "preference_guide_line_diagonals":
                canvas.drawLine(0f, 0f, width, height, linePaint);
                canvas.drawLine(width, 0f, 0f, height, linePaint);
                break;
            case "preference_guide_line_phi_3x3":
                drawGrid(canvas, width, height, phiFraction);
                break;
            case "preference_guide_line_phi_3x2":
                // Phi columns only, for two rows of thirds.
                canvas.drawLine((float) (width * phiFraction), 0f, (float) (width * phiFraction), height, linePaint);
                canvas.drawLine((float) (width * (1 - phiFraction)), 0f, (float) (width * (1 - phiFraction)), height, linePaint);
                // A single line at mid-height gives the two rows.
                canvas.drawLine(0f, height / 2f, width, height / 2f, linePaint);
                break;
            case "preference_guide_line_golden_triangle_1":
                drawGoldenTriangle(canvas, width, height, false);
                break;
            case "preference_guide_line_golden_triangle_2":
                drawGoldenTriangle(canvas, width, height, true);
                break;
            case "preference_guide_line_golden_spiral_right":
                drawGoldenSpiral(canvas, width, height, false, false);
                break;
            case "preference_guide_line_golden_spiral_left":
                drawGoldenSpiral(canvas, width, height, true, false);
                break;
            case "preference_guide_line_golden_spiral_upside_down_right":
                drawGoldenSpiral(canvas, width, height, false, true);
                break;
            case "preference_guide_line_golden_spiral_upside_down_left":
                drawGoldenSpiral(canvas, width, height, true, true);
                break;
            // The none value and any unknown string draw no guide line.
            default:
                break;
        }
    }

    /**
     * A diagonal with the perpendiculars from the two other corners.
     */
    private void drawGoldenTriangle(Canvas canvas, int width, int height, boolean mirrored) {
        // mirrored swaps the end points, so the diagonal runs from top-right to bottom-left
        // instead.
        float x0 = mirrored ? width : 0f;
        float x1 = mirrored ? 0f : width;
        canvas.drawLine(x0, 0f, x1, height, linePaint);
        // Foot of the perpendicular from a corner onto the diagonal.
        double length2 = (double) width * width + (double) height * height;
        // t projects the corner (x1, 0) onto the diagonal from (x0, 0) to (x1, height); the dot
        // product reduces to width squared. For 400x300, length2 is 250000, t is 0.64 and the foot
        // is (256, 192).
        double t = (double) width * width / length2;
        float footX = (float) (x0 + (x1 - x0) * t);
        float footY = (float) (height * t);
        canvas.drawLine(x1, 0f, footX, footY, linePaint);
        // The second perpendicular starts at the opposite corner and ends at the foot reflected
        // through the centre, (144, 108) in the 400x300 example.
        canvas.drawLine(x0, height, width - footX, height - footY, linePaint);
    }

    /**
     * Quarter arcs through successively smaller golden squares.
     */
    private void drawGoldenSpiral(Canvas canvas, int width, int height, boolean mirrored, boolean upsideDown) {
        canvas.save();
        // Flipping about the centre lets all four orientations reuse one arc sequence.
        canvas.scale(mirrored ? -1f : 1f, upsideDown ? -1f : 1f, width / 2f, height / 2f);
        Path path = new Path();
        float left = 0f;
        float top = 0f;
        float right = width;
        float bottom = height;
        // A landscape box starts with a square on the left, a portrait one with a square on top.
        int first = width >= height ? 0 : 1;
        // Eight quarter arcs; each step cuts a square whose side is the shorter side of the
        // remaining box, taking it from the left, top, right, then bottom. For 1618x1000 the
        // squares are 1000, then 618, then 382.
        for (int i = first; i < first + 8; i++) {
            float side = Math.min(right - left, bottom - top);
            switch (i % 4) {
                case 0:
                    // The arc is a quarter circle of radius side centred on the far corner of the
                    // square; only the first arc starts a new contour, and the rest join on.
                    path.arcTo(new RectF(left, top, left + 2 * side, top + 2 * side), 180f, 90f, i == first);
                    left += side;
                    break;
                case 1:
                    path.arcTo(new RectF(right - 2 * side, top, right, top + 2 * side), 270f, 90f, i == first);
                    top += side;
                    break;
                case 2:
                    path.arcTo(new RectF(right - 2 * side, bottom - 2 * side, right, bottom), 0f, 90f, false);
                    right -= side;
                    break;
                default:
                    path.arcTo(new RectF(left, bottom - 2 * side, left + 2 * side, bottom), 90f, 90f, false);
                    bottom -= side;
                    break;
            }
        }
        canvas.drawPath(path, linePaint);
        canvas.restore();
    }

    private void drawCollage(Canvas canvas, int width, int height, String type) {
        int columns = 1;
        int rows = 1;
        switch (type) {
            case "preference_collage_horizontal_2":
                rows = 2;
                break;
            case "preference_collage_horizontal_3":
                rows = 3;
                break;
            case "preference_collage_vertical_2":
                columns = 2;
                break;
            case "preference_collage_vertical_3":
                columns = 3;
                break;
            case "preference_collage_square_4":
                columns = 2;
                rows = 2;
                break;
            case "preference_collage_square_9":
                columns = 3;
                rows = 3;
                break;
            default:
                break;
        }
        for (int c = 1; c < columns; c++) {
            // Casting to float before dividing keeps fractional positions; 3 columns on 900 give x
            // = 300 and 600, while the default 1x1 draws no dividers.
            float x = width * c / (float) columns;
            canvas.drawLine(x, 0f, x, height, linePaint);
        }
        for (int r = 1; r < rows; r++) {
            float y = height * r / (float) rows;
            canvas.drawLine(0f, y, width, y, linePaint);
        }
    }

    /**
     * A horizon line turned against the level angle; green within one degree of level.
     */
    private void drawLevelLine(Canvas canvas, int width, int height, float density, double levelAngle) {
        levelPaint.setStrokeWidth(2 * density);
        // Green means the absolute angle is at most 1.0, so 1.0 itself still shows green.
        levelPaint.setColor(Math.abs(levelAngle) <= 1.0 ? Color.GREEN : Color.WHITE);
        // The line spans two thirds of the shorter side, so it fits inside the view at any
        // rotation.
        float half = Math.min(width, height) / 3f;
        canvas.save();
        // Canvas rotation is in degrees, clockwise positive, about the view centre; the negation
        // turns the line opposite to the reported angle.
        canvas.rotate((float) -levelAngle, width / 2f, height / 2f);
        canvas.drawLine(width / 2f - half, height / 2f, width / 2f + half, height / 2f, levelPaint);
        canvas.restore();
    }
}
