/*
 * Starts MainActivity through the User helpers and checks the licence dialog, drawer navigation,
 * the back button and the help page. Acceptance and the last chosen page are stored between
 * starts, so a second User.start within one test sees what the first one left behind. The licence
 * is asked for again only when it was declined.
 */
package com.lordeto.calculationairoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the fragment now in the page container, which the drawer replaces on each choice.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frgmContainer);
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void acceptingTheLicenceOpensPage1AndIsRemembered() {
        MainActivity activity = User.start().get();
        AlertDialog dialog = User.dialog();
        assertNotNull(dialog);
        assertEquals("Licence agreement", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The usage hint appears as a toast on start, alongside the dialog.
        assertEquals("Tap a value to move it with its slider, long press it to type it",
                ShadowToast.getTextOfLatestToast());

        User.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertNull(User.dialog());
        assertTrue(page(activity) instanceof FragmentPage1);
        assertEquals("Oxygen in air", title(activity));

        // The new start reads the stored acceptance and so shows no dialog.
        User.start();
        assertNull(User.dialog());
    }

    @Test
    public void decliningTheLicenceClosesTheAppAndAsksAgain() {
        MainActivity activity = User.start().get();
        User.press(User.dialog(), AlertDialog.BUTTON_NEGATIVE);
        // Declining finishes the activity, and since nothing is stored, the next start shows the
        // dialog again.
        assertTrue(activity.isFinishing());

        User.start();
        assertNotNull(User.dialog());
    }

    @Test
    public void drawerItemsSwitchPagesAndTheLastPageReopens() {
        ActivityController<MainActivity> controller = User.start();
        User.press(User.dialog(), AlertDialog.BUTTON_POSITIVE);
        MainActivity activity = controller.get();
        // Each item is paired by index with the page class and toolbar title it must bring up.
        // Page 3 comes last, so the reopen check below sees a page other than the default page 1.
        int[] items = {R.id.nav_page2, R.id.nav_page3, R.id.nav_page4, R.id.nav_page1, R.id.nav_page3};
        Class<?>[] pages = {FragmentPage2.class, FragmentPage3.class, FragmentPage4.class, FragmentPage1.class,
                FragmentPage3.class};
        String[] titles = {"Dew point", "Room ventilation", "Help", "Oxygen in air", "Room ventilation"};
        for (int i = 0; i < items.length; i++) {
            User.choose(activity, items[i]);
            assertEquals(pages[i], page(activity).getClass());
            assertEquals(titles[i], title(activity));
        }

        // Destroying the activity before starting again shows that the page comes back from
        // storage, not from the old instance.
        controller.pause().stop().destroy();
        MainActivity again = User.start().get();
        assertTrue(page(again) instanceof FragmentPage3);
        assertEquals("Room ventilation", title(again));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity activity = User.startAccepted();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open after one idle.
        drawer.openDrawer(GravityCompat.START, false);
        User.idle();

        activity.onBackPressed();
        // Robolectric draws no frames: run the drawer's closing slide by hand.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpPageShowsTheHelpText() {
        MainActivity activity = User.startAccepted();
        User.choose(activity, R.id.nav_page4);
        // The help text is the first child of the page's root view.
        TextView help = (TextView) ((android.view.ViewGroup) page(activity).getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text), help.getText().toString());
        assertTrue(help.getText().toString().startsWith("Oxygen in air: set the O2 share"));
    }
}
