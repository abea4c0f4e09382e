package com.lordeto.calculationairoxygen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What a user does with the app, for the tests: start it, answer dialogs, touch and type. */
final class User {

    private User() {
    }

    static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the app and accepts the licence where its dialog asks for it. */
    static MainActivity startAccepted() {
        MainActivity activity = start().get();
        AlertDialog dialog = dialog();
        if (dialog != null)
            press(dialog, AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    /** The dialog on screen, or null. */
    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Chooses an item of the navigation drawer. */
    static void choose(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Long-presses a field, types the text into the input dialog and presses OK. */
    static void type(Activity activity, int field, String text) {
        longPress(activity.findViewById(field));
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** Drags the slider's thumb to the given share of its track; returns the position it takes. */
    static int slide(Activity activity, int id, float share) {
        SeekBar bar = activity.findViewById(id);
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + 1, y, 0));
        idle();
        return bar.getProgress();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
