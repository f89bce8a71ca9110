/*
 * Robolectric tests for the image screen's save and share buttons, the app-share actions, the menu
 * links and the ad panel. Each test opens an image from the launcher grid, then reads what the
 * screen started, inserted or logged through Robolectric shadows. Permission answers are sent back
 * through the same dispatch path the system uses, so a test can deny first and grant later.
 */
package com.evvorix.hijabsteps;

import static com.evvorix.hijabsteps.GalleryTest.openFromGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** Jobs 6 to 10: save, share the image, share the app, the menu's links and the ads. */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    /**
     * Both storage permissions, in the order the answers below line up with.
     */
    private static final String[] STORAGE =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] GRANTED =
            {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED =
            {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void saveAsksForStorageThenInsertsTheShownImage() {
        ShowActivity show = openFromGrid(0);
        show.findViewById(R.id.save).performClick();
        PermissionsRequest asked = shadowOf(show).getLastRequestedPermission();
        // Save asks with request code 33; share, below, uses 44.
        assertEquals(33, asked.requestCode);
        answer(show, 33, DENIED);
        // A plain denial with no rationale to show should not lead to a second request, so the
        // recorded request stays the same object.
        assertSame(asked, shadowOf(show).getLastRequestedPermission());
        shadowOf(show.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(show, 33, DENIED);
        PermissionsRequest again = shadowOf(show).getLastRequestedPermission();
        // Once the rationale flag is set, another denial is expected to cause a fresh request with
        // the same code.
        assertNotSame(asked, again);
        assertEquals(33, again.requestCode);

        answer(show, 33, GRANTED);
        ShadowContentResolver.InsertStatement insert = lastInsert(show);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The display name should be the app name, an underscore, eight digits, another underscore
        // and six digits.
        assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
                .matches(show.getString(R.string.app_name) + "_\\d{8}_\\d{6}"));
        assertEquals("تم الحفظ في الاستديو.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheDownsampledAssetThroughTheMediaStore() {
        ShowActivity show = openFromGrid(0);
        show.findViewById(R.id.share).performClick();
        assertEquals(44, shadowOf(show).getLastRequestedPermission().requestCode);

        // With both permissions granted up front, the second click shares at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        show.findViewById(R.id.share).performClick();
        // The shared bitmap is the downsampled asset, half the 1600 by 1200 of the first image.
        assertEquals(800, show.btm.getWidth());
        assertEquals(600, show.btm.getHeight());
        Intent send = chosen(show, "مشاركة من خلال");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must point into the content URI of the last MediaStore insert.
        assertTrue(stream.toString().startsWith(lastInsert(show).getUri().toString()));
        assertTrue(ShadowLog.getLogsForTag("hzmpng").isEmpty());

        ShowActivity png = openFromGrid(1);
        png.findViewById(R.id.share).performClick();
        // The second asset logs exactly once under that tag, while the first logs nothing.
        assertEquals(1, ShadowLog.getLogsForTag("hzmpng").size());
        assertEquals(Intent.ACTION_SEND, chosen(png, "مشاركة من خلال").getAction());
    }

    @Test
    public void toolbarIconAndMenuItemShareTheApp() {
        ShowActivity show = openFromGrid(0);
        show.findViewById(R.id.ic_share).performClick();
        Intent fromToolbar = chosen(show, "مشاركة مع :");
        shadowOf(show).clickMenuItem(R.id.action_share);
        // getNextStartedActivity removes the intent it returns, so each call here reads the next
        // chooser in order.
        Intent fromMenu = chosen(show, "مشاركة مع :");
        for (Intent send : new Intent[]{fromToolbar, fromMenu}) {
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            String name = show.getString(R.string.app_name);
            assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The shared text must contain the app name and end with this package's store path.
            assertTrue(text.contains(name) && text.endsWith("details?id=com.evvorix.hijabsteps"));
        }
    }

    @Test
    public void menuOpensTheLinksAndTheStore() {
        ShowActivity show = openFromGrid(0);
        shadowOf(show).clickMenuItem(R.id.action_facebook);
        assertEquals(Uri.parse(show.getString(R.string.facebook_page)), viewed(show));
        shadowOf(show).clickMenuItem(R.id.action_more);
        assertEquals(Uri.parse(show.getString(R.string.more_apps)), viewed(show));
        shadowOf(show).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=com.evvorix.hijabsteps"), viewed(show));

        // No store app: only the web page answers.
        Application app = RuntimeEnvironment.getApplication();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.evvorix.hijabsteps");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // With activity checking on, only intents that resolve can start; just the web intent has
        // a resolver registered, so the market intent cannot start and the web Uri is expected
        // next.
        shadowOf(app).checkActivities(true);
        shadowOf(show).clickMenuItem(R.id.action_rate);
        assertEquals(web, viewed(show));
    }

    @Test
    public void failedBannerHidesItsPanel() {
        ShowActivity show = openFromGrid(0);
        // During setup the banner load fails through a posted callback; openFromGrid idles the
        // looper, so the listener has already hidden the panel.
        assertEquals(View.GONE, show.findViewById(R.id.adsPanel).getVisibility());
    }

    /** Hands the user's answer back the way the system does, which first ends the open request. */
    private static void answer(ShowActivity show, int requestCode, int[] results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is called through reflection because a test cannot call
        // it directly; it reads the names and results from these two extras.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, show, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, data));
    }

    private static ShadowContentResolver.InsertStatement lastInsert(ShowActivity show) {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(show.getContentResolver()).getInsertStatements();
        // Throws when nothing has been inserted yet, which fails the test.
        return inserts.get(inserts.size() - 1);
    }

    private static Intent chosen(ShowActivity show, String title) {
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser must carry the expected title; the intent it wraps is what the test checks.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Uri viewed(ShowActivity show) {
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData();
    }
}
