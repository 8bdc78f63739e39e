/*
 * Robolectric tests that open ViewACT through Start.open and check the page label, the pager's
 * pages, the dialogs found by title, the started intents and toasts. Some tests seed the
 * "my_settings" preferences before opening, and each opening within one test sees what earlier
 * ones stored. That is how the counts of help, rating and consent dialogs across several openings
 * are checked. Touch tests feed built MotionEvents to the pager and read the page's image matrix.
 */
package sens.clashmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sens.clashmaps.Start.open;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sens.clashmaps.application.CMapplication;
import sens.clashmaps.helpers.InterHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewACTTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write "count" and "adPersonal" here before open so that the opening starts from that
     * state.
     */
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(ViewACT activity) {
        return ((TextView) activity.findViewById(R.id.PageNumber)).getText().toString();
    }

    /** The dialogs shown so far with that title, oldest first. */
    private static List<AlertDialog> shown(String title) {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into "null" instead of throwing; each shown
            // dialog must be an AlertDialog or the cast throws.
            if (title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    private static AlertDialog last(String title) {
        List<AlertDialog> dialogs = shown(title);
        // Throws IndexOutOfBoundsException when no dialog with that title has been shown.
        return dialogs.get(dialogs.size() - 1);
    }

    /**
     * Takes x, y pairs, one per pointer, with ids 0, 1, … in order; an odd trailing value is
     * dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Zero down and event times, meta and button state, device id, edge flags and flags; x and
        // y precision 1.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float[] matrixValues(TouchImageView page) {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void opensTheLevelsMapsFromTheAssets() throws Exception {
        ViewACT activity = open(3, 8);
        // Type 3, level 8 has nine pages, and the label counts from 1.
        assertEquals("1 from 9", label(activity));
        BitmapDrawable shown = (BitmapDrawable) ((TouchImageView) activity.mViewPager.getChildAt(0)).getDrawable();
        assertTrue(BitmapFactory.decodeStream(app.getAssets().open("drawable/t8f1.png")).sameAs(shown.getBitmap()));
        // The test expects activity.inputStream to refuse reads once the picture has been loaded.
        assertThrows(IllegalStateException.class, activity.inputStream::read);
    }

    @Test
    public void turningToAPageRenumbersTheLabel() {
        ViewACT activity = open(1, 1);
        activity.mViewPager.setCurrentItem(2);
        // setCurrentItem is zero-based, so item 2 shows as page 3.
        assertEquals("3 from 9", label(activity));
    }

    @Test
    public void pinchZoomsThePictureWhichThenPansBeforeThePageTurns() {
        ExtendedViewPager pager = open(1, 1).mViewPager;
        TouchImageView page = (TouchImageView) pager.getChildAt(0);
        float fitted = matrixValues(page)[Matrix.MSCALE_X];
        // Fitted, the picture overflows neither side, so the pager may turn from here.
        assertFalse(page.canScrollHorizontally(1));
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        // Puts pointer index 1 into the action bits, so the second finger's down and up are
        // reported.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 90, y));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 90, y, x + 90, y));
        // The fingers spread from 180 px to 300 px apart, a span ratio of about 1.67, which clears
        // the 1.2 check below and stays under the zoom limit of 4.
        for (int d = 100; d <= 150; d += 10) {
            pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - d, y, x + d, y));
        }
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x - 150, y, x + 150, y));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 150, y));
        assertTrue(matrixValues(page)[Matrix.MSCALE_X] > fitted * 1.2f);
        // The scale is centred on the view's middle, so the zoomed picture overflows both edges.
        assertTrue(page.canScrollHorizontally(1) && page.canScrollHorizontally(-1));

        float left = matrixValues(page)[Matrix.MTRANS_X];
        // A fresh DOWN resets the page's last position, so the move pans exactly 40 px left. A
        // scroll of 0 shows the pager did not turn while the picture could still pan.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 40, y));
        assertEquals(left - 40, matrixValues(page)[Matrix.MTRANS_X], 0.5f);
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void helpShowsOnTheFirstOpeningAndFromTheMenuOnly() {
        String help = app.getString(R.string.help_all_title);
        ViewACT activity = open(1, 1);
        // The first opening shows help once, the menu item adds one more, and a second opening
        // adds none.
        assertEquals(1, shown(help).size());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(2, shown(help).size());
        open(1, 1);
        assertEquals(2, shown(help).size());
    }

    @Test
    public void everyFifthOpeningAsksForARatingUntilRated() {
        String rate = app.getString(R.string.rate_title);
        ViewACT activity = null;
        for (int opening = 1; opening <= 5; opening++) {
            // Checked before each opening, so openings one to four show no rating dialog and only
            // the fifth does.
            assertEquals(0, shown(rate).size());
            activity = open(1, 1);
        }
        assertEquals(1, shown(rate).size());
        // The positive button leads to a view intent for the app's market page.
        last(rate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=sens.clashmaps", market.getDataString());

        // Openings 6 to 10 include the tenth, a multiple of five. After the rating there is no new
        // rating dialog there and no more help.
        int helps = shown(app.getString(R.string.help_all_title)).size();
        for (int opening = 6; opening <= 10; opening++) {
            open(1, 1);
        }
        assertEquals(1, shown(rate).size());
        assertEquals(helps, shown(app.getString(R.string.help_all_title)).size());
    }

    @Test
    public void consentChoiceLoadsTheBannerAndIsKept() {
        // Seeded true so that choosing non-personalized ads must visibly overwrite it.
        settings.edit().putBoolean("adPersonal", true).commit();
        ViewACT activity = open(1, 1);
        last("Ad consent").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(settings.getBoolean("adPersonal", true));
        int parentHeight = activity.findViewById(R.id.main_parent).getHeight();
        assertTrue(parentHeight > 0);
        // The ad view is sized to the parent's height less the smart banner's, here taken from the
        // AdSize stub.
        assertEquals(parentHeight - AdSize.SMART_BANNER.getHeightInPixels(activity),
                activity.findViewById(R.id.ad).getLayoutParams().height);

        // The stub's ConsentInformation kept the chosen status, so a second opening shows no
        // consent form.
        open(1, 1);
        assertEquals(1, shown("Ad consent").size());
    }

    @Test
    public void laterShowsTheLoadedInterstitialWhichReloadsWhenClosed() {
        // With four earlier openings stored, this opening is the fifth and asks for a rating.
        settings.edit().putInt("count", 4).commit();
        ViewACT activity = open(1, 1);
        assertTrue(CMapplication.mInterstitialAd.isLoaded());
        last(app.getString(R.string.rate_title)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.inter_close), ShadowToast.getTextOfLatestToast());
        // The stub's show uses the ad up and posts onAdClosed. The close toast appears and the ad
        // is loaded again, so the listener reloads it.
        assertTrue(CMapplication.mInterstitialAd.isLoaded());

        // Creates and destroys another ViewACT. The shared static listener must then stay silent
        // when an ad closes.
        Robolectric.buildActivity(ViewACT.class, activity.getIntent()).setup().destroy();
        int toasts = ShadowToast.shownToastCount();
        InterHelper.mInterListener.onAdClosed();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
