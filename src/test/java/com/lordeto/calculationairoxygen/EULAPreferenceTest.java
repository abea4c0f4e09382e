/*
 * Checks through EULAPreference how app starts are counted and when a rating request becomes due.
 * It uses the same preferences file the activity writes, so the licence is accepted only by
 * pressing the dialog's button. Each check reads a fresh EULAPreference from that file, so only
 * what was stored carries over between steps, whether by the dialog or by SavePreferences.
 */
package com.lordeto.calculationairoxygen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence is accepted only through MainActivity's dialog, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EULAPreferenceTest {

    private Context context;
    private SharedPreferences preferences;

    @Before
    public void preferencesAsMainActivityKeepsThem() {
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences(EULAPreference.NAME_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void count(EULAPreference preference, int starts) {
        for (int i = 0; i < starts; i++)
            preference.CounterStarts();
    }

    /**
     * Built anew and loaded from the file, it drops any count held by an earlier instance that was
     * not saved.
     */
    private EULAPreference reloaded() {
        EULAPreference preference = new EULAPreference(context);
        preference.LoadPreferences(preferences);
        return preference;
    }

    @Test
    public void startsCountOnlyOnceAcceptedAndARatingIsAskedAfterMoreThan100() {
        User.start();
        EULAPreference preference = reloaded();
        assertFalse(preference.StateEULA());
        // Before acceptance, even 101 starts leave no rating request due.
        count(preference, 101);
        assertFalse(preference.RespondAssessment());

        User.press(User.dialog(), AlertDialog.BUTTON_POSITIVE);
        preference = reloaded();
        assertTrue(preference.StateEULA());
        count(preference, 100);
        assertFalse(preference.RespondAssessment());
        // The 101st accepted start makes the request due; the check right after reads false, and
        // another 101 starts make it due again.
        preference.CounterStarts();
        assertTrue(preference.RespondAssessment());
        assertFalse(preference.RespondAssessment());
        count(preference, 101);
        assertTrue(preference.RespondAssessment());
    }

    @Test
    public void countAndRatingStateSurviveSaveAndLoad() {
        User.startAccepted();
        EULAPreference preference = reloaded();
        count(preference, 101);
        // The saved count reloads with the request already due.
        preference.SavePreferences(preferences);
        assertTrue(reloaded().RespondAssessment());

        preference = reloaded();
        // Once the rating state is set, 101 starts bring no request, both before and after a save
        // and reload.
        preference.SetEstimatedState();
        count(preference, 101);
        assertFalse(preference.RespondAssessment());
        preference.SavePreferences(preferences);
        preference = reloaded();
        count(preference, 101);
        assertFalse(preference.RespondAssessment());
    }
}
