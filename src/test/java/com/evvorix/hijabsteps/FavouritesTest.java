/*
 * Robolectric tests that mark images as favourites from the launcher grid, then check the stored
 * rows, the favourites grid and removal. They drive the app through real clicks and rebuild each
 * started screen from the intent the previous screen asked for, using the GalleryTest helpers. The
 * rows helper reads the table through the same DatabaseAccess calls the app uses.
 */
package com.evvorix.hijabsteps;

import static com.evvorix.hijabsteps.GalleryTest.openFromGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvorix.hijabsteps.DB.DatabaseAccess;
import com.evvorix.hijabsteps.model.ImageFav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Jobs 3, 4 and 5: favourites added from the grid, listed, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Runs before every test, so the next getInstance call builds a new access bound to that
     * test's context.
     */
    @Before
    public void freshDatabaseAccess() {
        // The singleton keeps the first context it saw, which belongs to an earlier test.
        ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
    }

    @Test
    public void favouriteButtonAddsARowOnceAndRefusesTheSecond() throws Exception {
        ShowActivity show = openFromGrid(0);
        ImageView fav = show.findViewById(R.id.fav);
        // The first click should store a row, show the first toast and swap the icon to
        // ic_favorite; the second click should show a different toast.
        fav.performClick();
        assertEquals("تمت الاضافة للمفضلة", ShadowToast.getTextOfLatestToast());
        assertTrue(showsFavourite(show));
        fav.performClick();
        assertEquals("موجودة مسبقا في المفضلة", ShadowToast.getTextOfLatestToast());

        // Exactly one row proves that the second click did not insert a duplicate.
        List<ImageFav> rows = rows(show);
        assertEquals(1, rows.size());
        // The row keeps the asset name split at the dot: "1.jpg" splits into "1" and "jpg", which
        // must match the name and the extension.
        String[] file = show.getAssets().list("img")[0].split("\\.");
        assertEquals(file[0], rows.get(0).getName());
        assertEquals(file[1], rows.get(0).getExtension());
    }

    @Test
    public void favouritesScreenListsTheStoredImagesAndOpensOne() {
        openFromGrid(0).findViewById(R.id.fav).performClick();
        openFromGrid(1).findViewById(R.id.fav).performClick();
        FavActivity favourites = openFavourites();
        RecyclerView grid = favourites.findViewById(R.id.recycler);
        // One child for each stored row, in the order they were added.
        assertEquals(2, grid.getChildCount());
        ImageView firstThumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        Bitmap first = ((BitmapDrawable) firstThumbnail.getDrawable()).getBitmap();
        // 1.jpg is 1600x1200: loadImage halves it once.
        assertEquals(800, first.getWidth());
        assertEquals(600, first.getHeight());
        // Showing the grid is expected to leave a copy of the first favourite in the app's
        // external files directory.
        assertTrue(new File(favourites.getExternalFilesDir(null), "ANY FOLDER NAME/1.jpg").exists());

        ShowActivity show = tapFavourite(favourites, 1);
        // An intent from the favourites grid carries flag 1, and the full file name is rebuilt
        // from the row's name and extension.
        assertEquals(1, show.getIntent().getIntExtra("flag", 0));
        assertEquals("2.png", show.ImageName);
        assertNotNull(((ImageView) show.findViewById(R.id.showimg)).getDrawable());
        assertTrue(showsFavourite(show));
    }

    @Test
    public void favouriteButtonRemovesTheOpenedFavourite() {
        openFromGrid(0).findViewById(R.id.fav).performClick();
        openFromGrid(1).findViewById(R.id.fav).performClick();
        ShowActivity show = tapFavourite(openFavourites(), 1);
        // Opened with flag 1, the favourite button deletes the row instead of adding one.
        show.findViewById(R.id.fav).performClick();

        Intent back = shadowOf(show).getNextStartedActivity();
        assertEquals(FavActivity.class.getName(), back.getComponent().getClassName());
        // The favourites screen is restarted with both flags, and the image screen finishes, so
        // the grid is rebuilt from the table.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags());
        assertTrue(show.isFinishing());
        FavActivity fav = Robolectric.buildActivity(FavActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = fav.findViewById(R.id.recycler);
        assertEquals(1, grid.getChildCount());
        // Only the second row was deleted, so the row named "1" remains.
        assertEquals("1", rows(fav).get(0).getName());

        // Opened as a favourite, but not in the table: nothing is deleted.
        Intent stale = new Intent(fav, ShowActivity.class).putExtra("page", 3).putExtra("flag", 1)
                .putExtra("extension", "jpg");
        ShowActivity notThere = Robolectric.buildActivity(ShowActivity.class, stale).setup().get();
        notThere.findViewById(R.id.fav).performClick();
        assertEquals("فشل الحذف", ShadowToast.getTextOfLatestToast());
        // A failed delete leaves the screen open and keeps the table unchanged.
        assertFalse(notThere.isFinishing());
        assertEquals(1, rows(fav).size());
    }

    /**
     * Goes through the launcher's button, so the intent is the one MainActivity builds; the looper
     * is idled so work posted during setup runs before the grid is read.
     */
    private static FavActivity openFavourites() {
        MainActivity main = GalleryTest.launch();
        main.findViewById(R.id.favorites).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavActivity fav = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return fav;
    }

    private static ShowActivity tapFavourite(FavActivity fav, int position) {
        RecyclerView grid = fav.findViewById(R.id.recycler);
        grid.getChildAt(position).findViewById(R.id.thumbnail).performClick();
        Intent intent = shadowOf(fav).getNextStartedActivity();
        // Robolectric records the started intent without starting it, so the screen is built here
        // from that intent.
        return Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
    }

    private static boolean showsFavourite(ShowActivity show) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.fav)).getDrawable()).getBitmap();
        // Each getDrawable call gives a new drawable, so the pixels are compared with sameAs
        // rather than by identity.
        return shown.sameAs(((BitmapDrawable) show.getDrawable(R.drawable.ic_favorite)).getBitmap());
    }

    private static List<ImageFav> rows(android.content.Context context) {
        // After the reset in freshDatabaseAccess, the first call here or in the app binds the
        // singleton to that context.
        DatabaseAccess access = DatabaseAccess.getInstance(context);
        access.open();
        List<ImageFav> rows = access.getAllImagesFav();
        access.close();
        return rows;
    }
}
