/*
 * An ImageView that works out a starting crop rectangle in setImage and hands it to a CropOverlay,
 * which draws the frame and applies drags. setImage must come first: onLayout does nothing until
 * both a drawable and the starting rectangle exist. The first layout after that creates the
 * overlay with the current image matrix. Later layouts only copy the new matrix in, so the user's
 * crop is kept. Touches are passed on as deltas from the previous event, together with the hit
 * code found at the down event.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The crop screen's image with its CropOverlay. The overlay is set up once the view is laid out,
 * when the image matrix is known, and follows that matrix on every later layout.
 */
public class CropImageView extends ImageView {
    /**
     * Package-visible so CropImage can read the final crop rectangle. It is null until the first
     * layout after setImage.
     */
    CropOverlay overlay;
    private RectF startCrop;
    private boolean fixedAspect;
    /**
     * Hit code of the current gesture. 1 means outside, and it is reset to 1 on up or cancel.
     */
    private int hit = 1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap with a centred crop of aspectX:aspectY, four fifths of the shorter side; a
     * zero in either gives a free square start.
     */
    void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        setImageBitmap(bitmap);
        // Example: a 1000x600 bitmap starts with 480x480. With aspect 16:9 the height becomes 270;
        // with 9:16 the width becomes 270.
        float width = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5f;
        float height = width;
        fixedAspect = aspectX != 0 && aspectY != 0;
        // Only the side matching the smaller aspect term is reduced, so the rectangle never
        // exceeds four fifths of the image's shorter side.
        if (fixedAspect && aspectX > aspectY) {
            height = width * aspectY / aspectX;
        } else if (fixedAspect) {
            width = height * aspectX / aspectY;
        }
        // Centred in bitmap pixels. In the 16:9 case that is (1000-480)/2 = 260 across and
        // (600-270)/2 = 165 down.
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        startCrop = new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() == null || startCrop == null) {
            return;
        }
        if (overlay == null) {
            overlay = new CropOverlay(this);
            // The bounds are the drawable's intrinsic size, which is the same pixel space
            // startCrop was built in.
            overlay.initialize(getImageMatrix(), new Rect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()), startCrop, false, fixedAspect);
            overlay.setActive(true);
        } else {
            // The existing overlay is reused so the user's crop survives a relayout. Only the
            // matrix is refreshed, and updateCropRect is called so the overlay follows it.
            overlay.imageMatrix.set(getImageMatrix());
            overlay.updateCropRect();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    /**
     * Runs the overlay's own rules: the down point's hit test picks Move (32) or Grow (an edge);
     * outside (1) the drag does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlay == null) {
            return false;
        }
        // getAction is compared raw, so a second finger's pointer actions match no case and only
        // update lastX and lastY.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hit = overlay.hitTest(event.getX(), event.getY());
                if (hit != 1) {
                    overlay.setMode(hit == 32 ? CropOverlay.CropDragMode.Move : CropOverlay.CropDragMode.Grow);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event of any kind, because lastX and
                // lastY are updated after every case. The first move after a down is measured from
                // the down point.
                overlay.moveOrResize(hit, event.getX() - lastX, event.getY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overlay.setMode(CropOverlay.CropDragMode.None);
                hit = 1;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true for every event keeps the whole gesture coming to this view, even one
        // that started outside the frame.
        return true;
    }
}
