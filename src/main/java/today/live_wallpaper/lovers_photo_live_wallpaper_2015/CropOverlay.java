/*
 * Keeps a crop selection over an image shown in a view and lets the user move or resize it by
 * touch. The selection lives in image coordinates (imageRect) and is mapped through a copy of the
 * image matrix into view pixels (cropRect), which is used for hit testing and drawing. initialize
 * must run first, because it sets up the matrix, rectangles, paints and drawables that every other
 * method reads. hitTest turns a touch point into a code, and moveOrResize takes that code with a
 * drag delta. It then moves or grows imageRect inside boundsRect, re-maps cropRect and invalidates
 * the view. draw dims the view outside the selection and, in Grow mode, adds resize handles.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

class CropOverlay
{
    /**
     * When true, draw returns before painting anything. setHidden does not invalidate, so the
     * change shows only on the next redraw.
     */
    boolean hidden;
    View view;
    private Drawable widthHandle;
    private Drawable heightHandle;
    private Drawable indicatorDrawable;
    /**
     * Width divided by height of imageRect at initialize time, e.g. 300x150 gives 2. growBy uses
     * it to tie dy to dx while fixedAspect is set.
     */
    private float aspectRatio;
    /**
     * Limits for imageRect in image coordinates, copied from the rect given to initialize. moveBy
     * and growBy keep the selection inside it.
     */
    private RectF boundsRect;
    /**
     * Selection in image coordinates. It is the same RectF object the caller passed to initialize,
     * so moves and resizes change that object in place.
     */
    RectF imageRect;
    /**
     * View-pixel version of imageRect, rebuilt by mapCropRect after each change. draw reads it as
     * is and never re-maps on its own.
     */
    Rect cropRect;
    private CropDragMode mode;
    boolean active;
    private boolean fixedAspect;
    /**
     * Copy of the matrix given to initialize, so later changes to the caller's matrix do not reach
     * it.
     */
    Matrix imageMatrix;
    private boolean circleMode;
    /**
     * Both dim paints get the same translucent grey in initialize.
     */
    private final Paint activeDimPaint;
    private final Paint inactiveDimPaint;
    private final Paint borderPaint;

    /**
     * Only sets defaults and the host view. Call initialize before any other method, since they
     * read the matrix, rectangles and drawables it creates.
     */
    public CropOverlay(final View view) {
        this.mode = CropDragMode.None;
        this.fixedAspect = false;
        this.circleMode = false;
        this.activeDimPaint = new Paint();
        this.inactiveDimPaint = new Paint();
        this.borderPaint = new Paint();
        this.view = view;
    }

    /**
     * Called from initialize. The width handle goes on the left and right edge midpoints, the
     * height handle on the top and bottom ones, and the indicator on the circle.
     */
    private void loadIndicators() {
        final Resources resources = this.view.getResources();
        this.widthHandle=resources.getDrawable(R.drawable.camera_crop_width);
        this.heightHandle=resources.getDrawable(R.drawable.camera_crop_height);
        this.indicatorDrawable=resources.getDrawable(R.drawable.indicator_autocrop);
    }




    /**
     * Maps imageRect through imageMatrix into view pixels and rounds each edge. With a 0.5 scale,
     * an image span of 100..300 becomes 50..150.
     */
    private Rect mapCropRect() {
        final RectF rectF = new RectF(this.imageRect.left, this.imageRect.top, this.imageRect.right, this.imageRect.bottom);
        this.imageMatrix.mapRect(rectF);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    // 1 = outside, 32 = move, otherwise edge bits: 2 left, 4 right, 8 top, 16 bottom
    public int hitTest(final float x, final float y) {
        final Rect viewRect = this.mapCropRect();
        int hit = 32;
        // Circle mode measures the distance from the centre. Within 20 px of the radius it is an
        // edge hit, named by the larger axis (a point straight above the centre gives 8). Farther
        // out it gives 1, and inside it keeps 32.
        if (this.circleMode) {
            final float dx = x - viewRect.centerX();
            final float dy = y - viewRect.centerY();
            final int distance = (int)Math.sqrt(dx * dx + dy * dy);
            final int radius = this.cropRect.width() / 2;
            if (Math.abs(distance - radius) <= 20.0f) {
                hit = (Math.abs(dy) > Math.abs(dx)) ? ((dy < 0.0f) ? 8 : 16) : ((dx < 0.0f) ? 2 : 4);
            }
            else if (distance >= radius) {
                hit = 1;
            }
        }
        else {
            // Edge tests only count inside a 20 px band around the rectangle, so a point far below
            // the left edge line is not a left hit.
            final boolean withinVertical = y >= viewRect.top - 20.0f && y < viewRect.bottom + 20.0f;
            boolean withinHorizontal = false;
            if (x >= viewRect.left - 20.0f && x < viewRect.right + 20.0f) {
                withinHorizontal = true;
            }
            int edges;
            // edges keeps bit 1 set in every case, so a left-edge hit returns 3 and a top-right
            // corner returns 13. moveOrResize treats only exactly 1 as outside, so the extra bit
            // does not block a resize.
            if (Math.abs(viewRect.left - x) < 20.0f && withinVertical) {
                edges = 3;
            }
            else {
                edges = 1;
            }
            if (Math.abs(viewRect.right - x) < 20.0f && withinVertical) {
                edges |= 0x4;
            }
            if (Math.abs(viewRect.top - y) < 20.0f && withinHorizontal) {
                edges |= 0x8;
            }
            if (Math.abs(viewRect.bottom - y) < 20.0f && withinHorizontal) {
                edges |= 0x10;
            }
            // With no edge near, a point inside the rectangle keeps 32 (move) and a point outside
            // returns 1.
            if (edges != 1 || !viewRect.contains((int)x, (int)y)) {
                hit = edges;
            }
        }
        return hit;
    }

    /**
     * The delta arrives in view pixels and is scaled to image units by the ratio of imageRect to
     * cropRect size. For a 400-unit image rect shown 200 px wide, a 10 px drag becomes 20.
     */
    void moveOrResize(final int hit, final float dx, final float dy) {
        final Rect viewRect = this.mapCropRect();
        if (hit == 1) {
            return;
        }
        if (hit == 32) {
            this.moveBy(dx * (this.imageRect.width() / viewRect.width()), dy * (this.imageRect.height() / viewRect.height()));
        }
        else {
            float growY = 0.0f;
            // Only the axes whose edges were hit carry a delta, so a left-edge hit ignores dy.
            if ((hit & 0x18) != 0x0) {
                growY = dy;
            }
            float growX = 0.0f;
            if ((hit & 0x6) != 0x0) {
                growX = dx;
            }
            // growBy widens both sides evenly, so the sign is flipped for left and top hits.
            // Dragging the left edge 10 px leftwards (dx -10) grows by +10 instead of shrinking.
            this.growBy((((hit & 0x2) == 0x0) ? 1 : -1) * (growX * (this.imageRect.width() / viewRect.width())), (((hit & 0x8) != 0x0) ? -1 : 1) * (growY * (this.imageRect.height() / viewRect.height())));
        }
    }

    protected void draw(final Canvas canvas) {
        if (this.hidden) {
            return;
        }
        final Path path = new Path();
        // An inactive overlay shows only a black outline. borderPaint is a 3 px stroke once
        // initialize has run.
        if (!this.isActive()) {
            this.borderPaint.setColor(Color.BLACK);
            canvas.drawRect(this.cropRect, this.borderPaint);
        }
        else {
            final Rect rect = new Rect();
            this.view.getDrawingRect(rect);
            if (this.circleMode) {
                // The clip is saved and restored so the DIFFERENCE clip, which cuts out the
                // circle, applies only to the dim fill.
                canvas.save();
                final float width = this.cropRect.width();
                final float height = this.cropRect.height();
                path.addCircle(this.cropRect.left + width / 2.0f, this.cropRect.top + height / 2.0f, width / 2.0f, Path.Direction.CW);
                this.borderPaint.setColor(0xFFEF04D6);
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawRect(rect, this.isActive() ? this.activeDimPaint : this.inactiveDimPaint);
                canvas.restore();
            }
            else {
                // The four bands tile the view around the selection. Top and bottom span the full
                // width, while left and right span only between cropRect.top and cropRect.bottom,
                // so no area is dimmed twice. Empty bands, such as when the selection touches a
                // view edge, are skipped.
                final Rect above = new Rect(rect.left, rect.top, rect.right, this.cropRect.top);
                if (above.width() > 0 && above.height() > 0) {
                    canvas.drawRect(above, this.isActive() ? this.activeDimPaint : this.inactiveDimPaint);
                }
                final Rect below = new Rect(rect.left, this.cropRect.bottom, rect.right, rect.bottom);
                if (below.width() > 0 && below.height() > 0) {
                    canvas.drawRect(below, this.isActive() ? this.activeDimPaint : this.inactiveDimPaint);
                }
                final Rect leftOf = new Rect(rect.left, above.bottom, this.cropRect.left, below.top);
                if (leftOf.width() > 0 && leftOf.height() > 0) {
                    canvas.drawRect(leftOf, this.isActive() ? this.activeDimPaint : this.inactiveDimPaint);
                }
                final Rect rightOf = new Rect(this.cropRect.right, above.bottom, rect.right, below.top);
                if (rightOf.width() > 0 && rightOf.height() > 0) {
                    canvas.drawRect(rightOf, this.isActive() ? this.activeDimPaint : this.inactiveDimPaint);
                }
                path.addRect(new RectF(this.cropRect), Path.Direction.CW);
                this.borderPaint.setColor(0xFFFF8A00);
            }
            // path holds either the circle or the rectangle and is outlined in the colour just
            // set.
            canvas.drawPath(path, this.borderPaint);
            if (this.mode == CropDragMode.Grow) {
                if (this.circleMode) {
                    final int intrinsicWidth = this.indicatorDrawable.getIntrinsicWidth();
                    final int intrinsicHeight = this.indicatorDrawable.getIntrinsicHeight();
                    // The indicator sits on the circle at 45 degrees up and to the right, at
                    // radius times cos 45 from the centre. A 200 px circle gives 71 px right and
                    // 71 px up, and the drawable is centred on that point.
                    final int offset = (int)Math.round(Math.cos(Math.PI / 4) * (this.cropRect.width() / 2.0));
                    final int left = this.cropRect.left + this.cropRect.width() / 2 + offset - intrinsicWidth / 2;
                    final int top = this.cropRect.top + this.cropRect.height() / 2 - offset - intrinsicHeight / 2;
                    this.indicatorDrawable.setBounds(left, top, left + this.indicatorDrawable.getIntrinsicWidth(), top + this.indicatorDrawable.getIntrinsicHeight());
                    this.indicatorDrawable.draw(canvas);
                }
                else {
                    // Each handle is centred on the midpoint of one edge. The small pixel offsets
                    // shift them slightly off the exact edge line.
                    final int leftX = this.cropRect.left + 1;
                    final int rightX = this.cropRect.right + 1;
                    final int topY = this.cropRect.top + 4;
                    final int bottomY = this.cropRect.bottom + 3;
                    final int widthHandleHalfWidth = this.widthHandle.getIntrinsicWidth() / 2;
                    final int widthHandleHalfHeight = this.widthHandle.getIntrinsicHeight() / 2;
                    final int heightHandleHalfHeight = this.heightHandle.getIntrinsicHeight() / 2;
                    final int heightHandleHalfWidth = this.heightHandle.getIntrinsicWidth() / 2;
                    final int xMiddle = this.cropRect.left + (this.cropRect.right - this.cropRect.left) / 2;
                    final int yMiddle = this.cropRect.top + (this.cropRect.bottom - this.cropRect.top) / 2;
                    this.widthHandle.setBounds(leftX - widthHandleHalfWidth, yMiddle - widthHandleHalfHeight, leftX + widthHandleHalfWidth, yMiddle + widthHandleHalfHeight);
                    this.widthHandle.draw(canvas);
                    this.widthHandle.setBounds(rightX - widthHandleHalfWidth, yMiddle - widthHandleHalfHeight, rightX + widthHandleHalfWidth, yMiddle + widthHandleHalfHeight);
                    this.widthHandle.draw(canvas);
                    this.heightHandle.setBounds(xMiddle - heightHandleHalfWidth, topY - heightHandleHalfHeight, xMiddle + heightHandleHalfWidth, topY + heightHandleHalfHeight);
                    this.heightHandle.draw(canvas);
                    this.heightHandle.setBounds(xMiddle - heightHandleHalfWidth, bottomY - heightHandleHalfHeight, xMiddle + heightHandleHalfWidth, bottomY + heightHandleHalfHeight);
                    this.heightHandle.draw(canvas);
                }
            }
        }
    }

    /**
     * rect is the bounds and rectF the starting selection, both in image coordinates. A circle
     * always keeps its aspect. Paints and drawables are set again and the mode returns to None on
     * each call.
     */
    public void initialize(final Matrix matrix, final Rect rect, final RectF rectF, final boolean circle, final boolean maintainAspect) {
        this.imageMatrix = new Matrix(matrix);
        this.imageRect = rectF;
        this.boundsRect = new RectF(rect);
        this.fixedAspect = (circle || maintainAspect);
        this.circleMode = circle;
        this.aspectRatio = this.imageRect.width() / this.imageRect.height();
        this.cropRect = this.mapCropRect();
        this.activeDimPaint.setARGB(125, 50, 50, 50);
        this.inactiveDimPaint.setARGB(125, 50, 50, 50);
        this.borderPaint.setStrokeWidth(3.0f);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.mode = CropDragMode.None;
        this.loadIndicators();
    }

    /**
     * Redraws only when the mode actually changes. Of the three modes, only Grow changes what draw
     * paints.
     */
    public void setMode(final CropDragMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            this.view.invalidate();
        }
    }

    /**
     * Does not invalidate, so the new look appears on the next redraw.
     */
    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns the selection in image coordinates truncated toward zero, not the on-screen
     * cropRect. An edge at 10.7 becomes 10.
     */
    public Rect getCropRect() {
        return new Rect((int)this.imageRect.left, (int)this.imageRect.top, (int)this.imageRect.right, (int)this.imageRect.bottom);
    }

    /**
     * dx and dy are in image units. After the offset, the rectangle is pushed right or down if it
     * crossed the left or top bound, then left or up if it crossed the right or bottom one. With
     * bounds 0..100, a move to 90..110 ends at 80..100. If the rectangle is larger than the
     * bounds, the second push wins.
     */
    void moveBy(final float dx, final float dy) {
        // The old on-screen rect is kept so the repaint covers where the selection was as well as
        // where it is now.
        final Rect rect = new Rect(this.cropRect);
        this.imageRect.offset(dx, dy);
        this.imageRect.offset(Math.max(0.0f, this.boundsRect.left - this.imageRect.left), Math.max(0.0f, this.boundsRect.top - this.imageRect.top));
        this.imageRect.offset(Math.min(0.0f, this.boundsRect.right - this.imageRect.right), Math.min(0.0f, this.boundsRect.bottom - this.imageRect.bottom));
        this.cropRect = this.mapCropRect();
        rect.union(this.cropRect);
        // Grown by 10 px so the stroked border just outside the edges is repainted too.
        rect.inset(-10, -10);
        this.view.invalidate(rect);
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Re-maps imageRect without invalidating. Needed after imageRect or imageMatrix is changed
     * from outside moveBy and growBy.
     */
    public void updateCropRect() {
        this.cropRect = this.mapCropRect();
    }

    /**
     * dx and dy are growth per side in image units; negative values shrink.
     */
    void growBy(float dx, float dy) {
        // With a fixed aspect, dx wins and dy is derived from it: at ratio 2, dx 10 gives dy 5. dx
        // is derived from dy only when dx is 0.
        if (this.fixedAspect) {
            if (dx != 0.0f) {
                dy = dx / this.aspectRatio;
            }
            else if (dy != 0.0f) {
                dx = dy * this.aspectRatio;
            }
        }
        final RectF rectF = new RectF(this.imageRect);
        // Growth is capped at half the free space so both sides fit. With bounds 100 wide, a rect
        // 80 wide and dx 20, the result would be 120, so dx becomes 10 (and dy becomes 10/ratio
        // when the aspect is fixed).
        if (dx > 0.0f && rectF.width() + 2.0f * dx > this.boundsRect.width()) {
            final float clampedX = (this.boundsRect.width() - rectF.width()) / 2.0f;
            if (this.fixedAspect) {
                dy = clampedX / this.aspectRatio;
            }
            dx = clampedX;
        }
        if (dy > 0.0f && rectF.height() + 2.0f * dy > this.boundsRect.height()) {
            final float clampedY = (this.boundsRect.height() - rectF.height()) / 2.0f;
            if (this.fixedAspect) {
                dx = clampedY * this.aspectRatio;
            }
            dy = clampedY;
        }
        rectF.inset(-dx, -dy);
        // Shrinking stops at 25 units wide, and 25/ratio high when the aspect is fixed, so the
        // selection cannot vanish or turn inside out.
        final float minWidth = 25.0f;
        if (rectF.width() < minWidth) {
            rectF.inset(-(minWidth - rectF.width()) / 2.0f, 0.0f);
        }
        float minHeight;
        if (this.fixedAspect) {
            minHeight = minWidth / this.aspectRatio;
        }
        else {
            minHeight = minWidth;
        }
        if (rectF.height() < minHeight) {
            rectF.inset(0.0f, -(minHeight - rectF.height()) / 2.0f);
        }
        // Growing around the centre can push an edge past a bound. The rectangle is then shifted
        // back, one side per axis, without changing its size.
        if (rectF.left < this.boundsRect.left) {
            rectF.offset(this.boundsRect.left - rectF.left, 0.0f);
        }
        else if (rectF.right > this.boundsRect.right) {
            rectF.offset(-(rectF.right - this.boundsRect.right), 0.0f);
        }
        if (rectF.top < this.boundsRect.top) {
            rectF.offset(0.0f, this.boundsRect.top - rectF.top);
        }
        else if (rectF.bottom > this.boundsRect.bottom) {
            rectF.offset(0.0f, -(rectF.bottom - this.boundsRect.bottom));
        }
        this.imageRect.set(rectF);
        this.cropRect = this.mapCropRect();
        this.view.invalidate();
    }

    /**
     * Drag state set through setMode; draw shows handles only for Grow.
     */
    enum CropDragMode
    {
        None,
        Move,
        Grow;
    }
}
