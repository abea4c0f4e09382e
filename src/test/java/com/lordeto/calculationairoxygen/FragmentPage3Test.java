/*
 * Drives the room ventilation page. A tapped input field turns blue and then follows the slider of
 * its group, typed values are clamped to each field's limits, and results turn red when out of
 * range. The defaults give an oxygen result of 20.5 and a carbon dioxide result of 0.13, shown in
 * black.
 */
package com.lordeto.calculationairoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage3Test {

    private MainActivity activity;

    @Before
    public void startOnPage3() {
        activity = User.startAccepted();
        User.choose(activity, R.id.nav_page3);
    }

    private String text(int id) {
        return User.text(activity, id);
    }

    @Test
    public void defaultsShowTheirResult() {
        assertEquals("20.5", text(R.id.vent_result_oxygen_value_p3));
        assertEquals("0.13", text(R.id.vent_result_dioxide_value_p3));
        assertEquals(Color.BLACK, User.color(activity, R.id.vent_result_oxygen_value_p3));
    }

    @Test
    public void aTappedFieldFollowsItsGroupSlider() {
        User.tap(activity, R.id.ini_oxygen_value_p3);
        assertEquals(Color.BLUE, User.color(activity, R.id.ini_oxygen_value_p3));
        // Only the tapped field is selected; the other field of the same group stays black and
        // keeps its value.
        assertEquals(Color.BLACK, User.color(activity, R.id.ini_volume_value_p3));

        int progress = User.slide(activity, R.id.initial_state_seekBar, 0.5f);
        // Progress 500 gives 500 * 80 / 1000 = 40; the 0.1 tolerance allows for the field's
        // rounding.
        assertEquals(progress * 80 / 1000f, User.number(activity, R.id.ini_oxygen_value_p3), 0.1);
        assertEquals("30", text(R.id.ini_volume_value_p3));
        assertNotEquals("20.5", text(R.id.vent_result_oxygen_value_p3));
    }

    @Test
    public void typedValuesAreClampedToTheFieldLimits() {
        // Values beyond a limit take the limit: 5000 becomes 1000 and -40 becomes -20. An empty
        // entry leaves the field as it was.
        User.type(activity, R.id.ini_volume_value_p3, "5000");
        assertEquals("1000", text(R.id.ini_volume_value_p3));
        User.type(activity, R.id.vent_T_value_p3, "-40");
        assertEquals("-20", text(R.id.vent_T_value_p3));
        User.type(activity, R.id.ini_volume_value_p3, "");
        assertEquals("1000", text(R.id.ini_volume_value_p3));
    }

    @Test
    public void resultsOutsideTheirRangeShowRed() {
        // Twenty people, the people slider at its end ("Hard"), no ventilation flow and the value
        // typed into text_result_header push oxygen, carbon dioxide and humidity outside their
        // ranges.
        User.type(activity, R.id.people_number_value_p3, "20");
        User.tap(activity, R.id.people_state_value_p3);
        User.slide(activity, R.id.people_seekBar, 1f);
        User.type(activity, R.id.vent_flow_value_p3, "0");
        User.type(activity, R.id.text_result_header, "50");

        assertEquals("Hard", text(R.id.people_state_value_p3));
        assertEquals(Color.RED, User.color(activity, R.id.vent_result_oxygen_value_p3));
        assertEquals(Color.RED, User.color(activity, R.id.vent_result_dioxide_value_p3));
        assertEquals(Color.RED, User.color(activity, R.id.vent_result_RH_value_p3));
    }
}
