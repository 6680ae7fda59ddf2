/*
 * Builds a collage from several camera shots. setCollageType picks a layout key and, through init,
 * sets the expected count and an empty list. addPendingBitmap crops each shot around its center to
 * the cell's aspect ratio and scales it to a cell sized from the screen width. isPending stays
 * true until that many cells are held. getCollageBitmap stitches the cells into rows or columns
 * and then calls reset, which recycles the cells and clears the type, so each new collage needs
 * setCollageType again.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.image.CommonUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollageHelper {
    public final int cellSize;
    public List<Bitmap> bitmaps;
    /**
     * One of six preference_collage_* keys; it is null before setCollageType and again after
     * reset, and the string switches then throw NullPointerException.
     */
    public String collageType;
    public int expectedCount;
    public boolean pending;

    public CollageHelper() {
        // Screen width is the base cell edge. A vertical_N cell is cellSize/N wide and cellSize
        // tall, a horizontal_N cell is cellSize wide and cellSize/N tall, and a square cell is
        // cellSize by cellSize.
        this.cellSize = CommonUtils.getScreenWidth();
    }

    /**
     * Lays the cells side by side using the first cell's size for every slot; e.g. two 540x1080
     * vertical_2 cells give a 1080x1080 bitmap. An empty list throws on get(0).
     */
    public final Bitmap combineHorizontal(final List<Bitmap> list) {
        final int width = list.get(0).getWidth();
        final int height = list.get(0).getHeight();
        final int size = list.size();
        final Bitmap bitmap = Bitmap.createBitmap(width * size, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < size; ++i) {
            canvas.drawBitmap(list.get(i), i * (float)width, 0.0f, null);
        }
        return bitmap;
    }

    /**
     * Stacks the cells top to bottom using the first cell's size; three 1080x1080 rows of square_9
     * become a 1080x3240 column.
     */
    public final Bitmap combineVertical(final List<Bitmap> list) {
        final int width = list.get(0).getWidth();
        final int height = list.get(0).getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, list.size() * height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < list.size(); ++i) {
            canvas.drawBitmap(list.get(i), 0.0f, i * (float)height, null);
        }
        return bitmap;
    }

    /**
     * Requires collageType to be set; an unknown key yields a count of 0, so isPending is false at
     * once.
     */
    public final void init() {
        LogUtils.logDebug("CollageHelper", "init");
        this.expectedCount = this.countForType(this.collageType);
        this.bitmaps = new ArrayList<Bitmap>(this.expectedCount);
    }

    /**
     * Recycles every held cell, so any bitmap passed in or returned by addPendingBitmap is
     * unusable afterwards.
     */
    public final void reset() {
        LogUtils.logDebug("CollageHelper", "reset");
        this.collageType = null;
        this.expectedCount = 0;
        if (this.bitmaps != null) {
            for (int i = 0; i < this.bitmaps.size(); ++i) {
                final Bitmap bitmap = this.bitmaps.get(i);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            this.bitmaps.clear();
            this.bitmaps = null;
        }
    }

    public void addPendingBitmap(final Bitmap bitmap) {
        LogUtils.logDebug("CollageHelper", "addPendingBitmap");
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final String collageType = this.collageType;
        int layout;
        // Keys with no case give layout -1, which reaches the square branch below just as square_4
        // and square_9 do.
        switch (collageType) {
            default: {
                layout = -1;
                break;
            }
            case "preference_collage_square_9": {
                layout = 5;
                break;
            }
            case "preference_collage_square_4": {
                layout = 4;
                break;
            }
            case "preference_collage_horizontal_3": {
                layout = 3;
                break;
            }
            case "preference_collage_horizontal_2": {
                layout = 2;
                break;
            }
            case "preference_collage_vertical_3": {
                layout = 1;
                break;
            }
            case "preference_collage_vertical_2": {
                layout = 0;
                break;
            }
        }
        // Centered crop region of the source and the size of the collage cell it is scaled to
        float left = 0.0f;
        float top;
        float cropWidth;
        float cropHeight;
        float targetWidth;
        float targetHeight;
        // Example for vertical_2 with a 1080x1920 shot and cellSize 1080: the crop is 960x1920 at
        // left 60 and top 0, scaled to 540x1080.
        switch (layout) {
            case 0: {
                cropHeight = height;
                cropWidth = cropHeight / 2.0f;
                left = (width - cropWidth) / 2.0f;
                top = 0.0f;
                targetWidth = this.cellSize / 2.0f;
                targetHeight = this.cellSize;
                break;
            }
            case 1: {
                cropHeight = height;
                cropWidth = cropHeight / 3.0f;
                targetWidth = this.cellSize / 3.0f;
                targetHeight = this.cellSize;
                left = (width - cropWidth) / 2.0f;
                top = 0.0f;
                break;
            }
            case 2: {
                cropWidth = width;
                cropHeight = cropWidth / 2.0f;
                top = (height - cropHeight) / 2.0f;
                targetWidth = this.cellSize;
                targetHeight = this.cellSize / 2.0f;
                break;
            }
            case 3: {
                cropWidth = width;
                cropHeight = cropWidth / 3.0f;
                top = (height - cropHeight) / 2.0f;
                targetWidth = this.cellSize;
                targetHeight = this.cellSize / 3.0f;
                break;
            }
            default: {
                // A 1080x1920 shot takes the centered square at top 420, sized 1080x1080; a
                // 1920x1080 shot takes it at left 420.
                if (width <= height) {
                    top = (height - width) / 2.0f;
                    cropWidth = width;
                    cropHeight = cropWidth;
                }
                else {
                    cropWidth = height;
                    cropHeight = cropWidth;
                    left = (width - height) / 2.0f;
                    top = 0.0f;
                }
                targetWidth = this.cellSize;
                targetHeight = this.cellSize;
                break;
            }
        }
        Bitmap result = bitmap;
        try {
            // The max and min clamp crops that would exceed the source; e.g. vertical_2 on a
            // 500x1200 shot computes cropWidth 600 and left -50, which becomes a 500-wide crop
            // from 0.
            result = Bitmap.createBitmap(bitmap, Math.max(0, (int)left), Math.max(0, (int)top), Math.min(width, (int)cropWidth), Math.min(height, (int)cropHeight), null, true);
            result = Bitmap.createScaledBitmap(result, (int)targetWidth, (int)targetHeight, true);
        }
        catch (Exception ex) {
            // If cropping fails, the uncropped source is still added, and if only scaling fails,
            // the unscaled crop is, so the count keeps rising.
            LogUtils.logException("CollageHelper", "Exception when addPendingBitmap()!", ex, true);
        }
        this.bitmaps.add(result);
    }

    /**
     * Vertical and horizontal variants of the same number share a count; any other key returns 0.
     */
    public int countForType(final String type) {
        int count = 0;
        switch (type) {
            case "preference_collage_square_9": {
                count = 9;
                break;
            }
            case "preference_collage_vertical_3":
            case "preference_collage_horizontal_3": {
                count = 3;
                break;
            }
            case "preference_collage_vertical_2":
            case "preference_collage_horizontal_2": {
                count = 2;
                break;
            }
            case "preference_collage_square_4": {
                count = 4;
                break;
            }
        }
        return count;
    }

    public Bitmap getCollageBitmap() {
        LogUtils.logDebug("CollageHelper", "getCollageBitmap");
        Bitmap bitmap = null;
        // square_9 builds three rows from cells 0-2, 3-5 and 6-8, and square_4 builds two rows
        // from 0-1 and 2-3; with fewer cells, subList throws. An unknown key leaves the result
        // null.
        switch (this.collageType) {
            case "preference_collage_square_9": {
                bitmap = this.combineVertical(Arrays.asList(this.combineHorizontal(this.bitmaps.subList(0, 3)), this.combineHorizontal(this.bitmaps.subList(3, 6)), this.combineHorizontal(this.bitmaps.subList(6, 9))));
                break;
            }
            case "preference_collage_vertical_3":
            case "preference_collage_vertical_2": {
                bitmap = this.combineHorizontal(this.bitmaps);
                break;
            }
            case "preference_collage_square_4": {
                bitmap = this.combineVertical(Arrays.asList(this.combineHorizontal(this.bitmaps.subList(0, 2)), this.combineHorizontal(this.bitmaps.subList(2, 4))));
                break;
            }
            case "preference_collage_horizontal_3":
            case "preference_collage_horizontal_2": {
                bitmap = this.combineVertical(this.bitmaps);
                break;
            }
        }
        // The cells are recycled only after the new collage bitmap has drawn them.
        this.reset();
        return bitmap;
    }

    public boolean isPending() {
        LogUtils.logDebug("CollageHelper", "isPending");
        // False before any type is set and after reset, because bitmaps is then null.
        return this.bitmaps != null && this.bitmaps.size() < this.expectedCount;
    }

    /**
     * Repeating the current type keeps the cells collected so far; a different type discards and
     * recycles them first.
     */
    public void setCollageType(final String type) {
        StringUtils.logString("setCollageType: ", type, "CollageHelper");
        final String collageType = this.collageType;
        if (collageType == null) {
            this.collageType = type;
            this.init();
        }
        else if (!collageType.equals(type)) {
            this.reset();
            this.collageType = type;
            this.init();
        }
    }
}
