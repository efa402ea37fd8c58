/*
 * Feeds a RecyclerView one ImageView per background resource id, inflated from bg_item. The item
 * at selectedIndex gets the background drawable behind its image to mark it.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The background row: one item per background, the one at selectedIndex highlighted.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int[] backgroundResIds;
    private final int selectedIndex;

    public BackgroundAdapter(Context context, int[] backgroundResIds, int selectedIndex) {
        this.context = context;
        this.backgroundResIds = backgroundResIds;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view. onBindViewHolder casts that view, so the layout's root must be an ImageView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bg_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(backgroundResIds[position]);
        // Passing 0 removes any background, so a recycled view that once showed the selected index
        // does not keep the mark.
        image.setBackgroundResource(position == selectedIndex ? R.drawable.background : 0);
    }

    @Override
    public int getItemCount() {
        return backgroundResIds.length;
    }
}
