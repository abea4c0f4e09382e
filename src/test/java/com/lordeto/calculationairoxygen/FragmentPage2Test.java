/*
 * Drives the dew point page, whose two sliders set temperature and relative humidity. A tap
 * chooses whether absolute or relative humidity is held while the temperature moves, and typed
 * humidities go through the long-press dialog. Results are checked against MicroclimatCalculations
 * at the positions the sliders actually took.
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
public class FragmentPage2Test {

    private MainActivity activity;

    @Before
    public void startOnPage2() {
        activity = User.startAccepted();
        User.choose(activity, R.id.nav_page2);
    }

    @Test
    public void slidersSetTemperatureAndHumidityAndTheRestFollows() {
        // Progress 600 gives 600 * 143 / 1000 - 60 = 25.8 °C.
        float temperature = User.slide(activity, R.id.temperature_seekBar_p2, 0.6f) * 143 / 1000f - 60;
        float rh = Math.round(User.slide(activity, R.id.humidity_seekBar_p2, 0.3f) / 10f);

        assertEquals(String.format("%.1f", temperature), User.text(activity, R.id.temperature_value_p2));
        assertEquals(String.format("%.0f", rh), User.text(activity, R.id.rel_humidity_value_p2));
        assertEquals(MicroclimatCalculations.convertRHtoAH(temperature, rh),
                User.number(activity, R.id.abs_humidity_value_p2), 0.0051);
        assertEquals(MicroclimatCalculations.getDewPointByTRH(temperature, rh),
                User.number(activity, R.id.dew_point_value_p2), 0.051);
    }

    @Test
    public void aDraggedTemperatureBarStaysOnItsStep() {
        // This drag ends on step 55, whose temperature maps back to a float just below 55.
        int progress = User.slide(activity, R.id.temperature_seekBar_p2, 0.05f);
        // Step 55 gives 55 * 143 / 1000 - 60 = -52.135, shown as "-52.1". The check passes only if
        // the page leaves the bar on the step it was dragged to.
        assertEquals(String.format("%.1f", progress * 143 / 1000f - 60), User.text(activity, R.id.temperature_value_p2));
    }

    @Test
    public void aTapHoldsAbsoluteHumidityWhileTheTemperatureMoves() {
        User.tap(activity, R.id.abs_humidity_value_p2);
        // Black marks the held humidity, and gray marks the one that is recomputed.
        assertEquals(Color.BLACK, User.color(activity, R.id.abs_humidity_value_p2));
        assertEquals(Color.GRAY, User.color(activity, R.id.rel_humidity_value_p2));
        String ah = User.text(activity, R.id.abs_humidity_value_p2);
        String rh = User.text(activity, R.id.rel_humidity_value_p2);

        User.slide(activity, R.id.temperature_seekBar_p2, 0.7f);
        assertEquals(ah, User.text(activity, R.id.abs_humidity_value_p2));
        // With absolute humidity held, a new temperature changes only the relative one.
        assertNotEquals(rh, User.text(activity, R.id.rel_humidity_value_p2));

        User.tap(activity, R.id.rel_humidity_value_p2);
        assertEquals(Color.BLACK, User.color(activity, R.id.rel_humidity_value_p2));
        assertEquals(Color.GRAY, User.color(activity, R.id.abs_humidity_value_p2));
    }

    @Test
    public void typedHumiditiesKeepFractionsAndAreCappedAtSaturation() {
        User.type(activity, R.id.rel_humidity_value_p2, "45.5");
        // At the default 23 °C, the typed 45.5 % must reach the result without being rounded.
        assertEquals(MicroclimatCalculations.convertRHtoAH(23, 45.5f),
                User.number(activity, R.id.abs_humidity_value_p2), 0.0051);

        // 50 g/m³ is above the 20.555 g/m³ that saturates air at 23 °C. Relative humidity
        // therefore stops at 100, and absolute humidity drops back to the saturation value.
        User.type(activity, R.id.abs_humidity_value_p2, "50");
        assertEquals("100", User.text(activity, R.id.rel_humidity_value_p2));
        assertEquals(MicroclimatCalculations.convertRHtoAH(23, 100),
                User.number(activity, R.id.abs_humidity_value_p2), 0.0051);
    }
}
