/*
 * Robolectric tests for the launcher grid and for an image opened from it. launch and openFromGrid
 * are package-visible helpers that the favourites tests also use; each builds a screen, idles the
 * main looper, and returns it.
 */
package com.evvorix.hijabsteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the launcher's grid, and an image opened from it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void launcherShowsEveryImageAndOpensTheFavourites() throws Exception {
        MainActivity main = launch();
        String[] files = main.getAssets().list("img");
        RecyclerView grid = main.findViewById(R.id.recycler);
        // One laid-out child is expected for each file under the img assets, and each must have a
        // thumbnail drawable.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }
        main.findViewById(R.id.favorites).performClick();
        assertEquals(FavActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedThumbnailOpensThatImage() throws Exception {
        ShowActivity show = openFromGrid(1);
        // Position 1 in the grid must map to the asset at index 1 of the same listing.
        assertEquals(show.getAssets().list("img")[1], show.ImageName);
        assertNotNull(((ImageView) show.findViewById(R.id.showimg)).getDrawable());
        assertNotNull(show.getSupportActionBar());
        assertTrue(show.findViewById(R.id.ic_share).hasOnClickListeners());
        assertTrue(show.findViewById(R.id.fav).hasOnClickListeners());
    }

    static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the tasks posted while the activity was set up, such as the grid's binding,
        // before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the launcher, taps the thumbnail at this position and opens the screen it asks for. */
    static ShowActivity openFromGrid(int position) {
        MainActivity main = launch();
        RecyclerView grid = main.findViewById(R.id.recycler);
        grid.getChildAt(position).findViewById(R.id.thumbnail).performClick();
        // The tap only records the intent; the next screen is built from it by hand and then idled
        // like the launcher.
        Intent opened = shadowOf(main).getNextStartedActivity();
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }
}
