/*
 * Tests BackGroundSelection through its ViewPager. A tap on a page's picture and the Back key both
 * finish the activity with result code 2 and the chosen drawable id in imageId. A tap also records
 * the choice in SelectedBackground.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackGroundSelectionTest {

    private static BackGroundSelection showPage(int page) {
        BackGroundSelection activity = Robolectric.setupActivity(BackGroundSelection.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Nine pages are expected, so a change to the list of backgrounds must change this count.
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(page, false);
        // Runs the pending main-looper work, so the pages around the new current item exist before
        // they are searched.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tapOnAPictureSelectsIt() {
        BackGroundSelection activity = showPage(2);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager keeps only nearby pages as children, in no fixed order, so the picture is
        // found by its drawable id rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.flag);
            if (shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.bg_8) {
                picture.performClick();
            }
        }
        // The toast counts from one while index counts from zero, so page 2 is named the 3rd.
        assertEquals("Selected 3rd Background", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_8, SelectedBackground.imageResId);
        assertEquals(2, SelectedBackground.index);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(R.drawable.bg_8, shadowOf(activity).getResultIntent().getIntExtra("imageId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsThePageShown() {
        BackGroundSelection activity = showPage(4);
        activity.onBackPressed();
        assertEquals(2, shadowOf(activity).getResultCode());
        // Back returns the drawable of the page in view, which here is page 4's bg_2.
        assertEquals(R.drawable.bg_2, shadowOf(activity).getResultIntent().getIntExtra("imageId", 0));
    }
}
