package sens.clashmaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as `am start -n sens.clashmaps/.ViewACT --ei type T --ei lvl L` under Robolectric:
 * mvn -q test -Dtest=Start -Dtype=1 -Dlvl=3. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts ViewACT with the two extras and lets the main looper run. */
    static ViewACT open(int type, int lvl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewACT.class)
                .putExtra("type", type)
                .putExtra("lvl", lvl);
        ViewACT activity = Robolectric.buildActivity(ViewACT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
        ViewACT activity = open(Integer.getInteger("type", 1), Integer.getInteger("lvl", 1));
        System.out.println("PageNumber: " + ((TextView) activity.findViewById(R.id.PageNumber)).getText());
        System.out.println("pages: " + activity.mViewPager.getAdapter().getCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
            }
        }
    }
}
