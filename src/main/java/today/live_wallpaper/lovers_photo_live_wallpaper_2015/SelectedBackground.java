/*
 * Process-wide static state: the picked background's drawable id and its index.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

/**
 * The last background picked in BackGroundSelection.
 */
public class SelectedBackground {
    public static int imageResId;
    public static int index;
}
