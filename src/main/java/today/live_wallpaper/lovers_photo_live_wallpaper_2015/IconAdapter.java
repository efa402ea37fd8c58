/*
 * Binds two parallel arrays, icon resource ids and names, to RecyclerView items inflated from
 * icon_item. The holder looks up the image and text views once, so binding only sets their
 * contents.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The settings screen's icon row: one item per icon, its image above its name.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {
    private final Context context;
    private final int[] iconResIds;
    private final String[] iconNames;

    public IconAdapter(Context context, int[] iconResIds, String[] iconNames) {
        this.context = context;
        this.iconResIds = iconResIds;
        this.iconNames = iconNames;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        holder.icon.setImageResource(iconResIds[position]);
        // iconNames is read at the same position, so it needs at least as many entries as
        // iconResIds, or binding throws ArrayIndexOutOfBoundsException.
        holder.name.setText(iconNames[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from the id array alone, so any extra names are never shown.
        return iconResIds.length;
    }

    /**
     * Declared static so it holds no reference to the adapter. Both views are found once here
     * rather than on every bind.
     */
    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        IconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_img);
            name = (TextView) itemView.findViewById(R.id.icon_name);
        }
    }
}
