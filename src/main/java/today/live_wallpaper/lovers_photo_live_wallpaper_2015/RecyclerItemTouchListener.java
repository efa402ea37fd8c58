/*
 * Sees every touch the RecyclerView gets before its children do. A GestureDetector decides which
 * event ends a single tap, and that tap is reported for the child under the finger.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView item into onItemClick(the item's view, its adapter position).
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only onSingleTapUp returns true, so the detector reports true for the up event
                // of a tap and not for downs or scrolls.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, events that land outside every item never reach the
        // detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position is passed on as given, and it can be RecyclerView.NO_POSITION (-1) for
            // a child that no longer has an adapter position.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false never intercepts, so the items and scrolling still get every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
