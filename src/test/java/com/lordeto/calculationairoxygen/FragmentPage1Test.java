/*
 * Drives page 1 as a user would, by dragging sliders and typing into long-press dialogs. Shown
 * values are checked against MicroclimatCalculations and the page's default pressure of 101.33
 * kPa. Expected values are worked out from the slider positions actually reached, and tolerances
 * of 0.0051 and 0.051 allow for display rounding to two or one decimals.
 */
package com.lordeto.calculationairoxygen;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage1Test {

    private MainActivity activity;

    @Before
    public void startOnPage1() {
        activity = User.startAccepted();
    }

    @Test
    public void opensWithItsDefaults() {
        assertEquals("23.0", User.text(activity, R.id.temperature_value));
        assertEquals("101.33", User.text(activity, R.id.pressure_kpa));
        // 760.04 is the default 101.33 kPa expressed in mmHg.
        assertEquals("760.04", User.text(activity, R.id.pressure_hg));
        assertEquals("20.95", User.text(activity, R.id.oxy_dry_value));
    }

    @Test
    public void humidityAndTemperatureSlidersSetTheDerivedValues() {
        int h = User.slide(activity, R.id.humidity_seekBar, 0.6f);
        int t = User.slide(activity, R.id.temperature_seekBar, 0.55f);
        // Progress is in tenths of a percent: progress 604 gives 60 %.
        float rh = Math.round(h / 10f);
        // Progress 580 gives 580 * 143 / 1000 - 60 = 22.94 °C.
        float temperature = t * 143 / 1000f - 60;
        float vapour = MicroclimatCalculations.getPressureSaturationH20(temperature) * rh / 100;
        // The dry-air share of 20.95 % applies to the pressure left after water vapour: with
        // vapour at 1.69 kPa, 20.95 * 99.64 / 100 = 20.87 kPa.
        float o2 = 20.95f * (101.33f - vapour) / 100;

        assertEquals(String.format("%.0f", rh), User.text(activity, R.id.humidity_percent));
        assertEquals(temperature, User.number(activity, R.id.temperature_value), 0.051);
        assertEquals(vapour, User.number(activity, R.id.humidity_kPa), 0.0051);
        assertEquals(MicroclimatCalculations.getAbsoluteHumidityByTPoH(temperature, vapour),
                User.number(activity, R.id.humidity_mass), 0.0051);
        assertEquals(MicroclimatCalculations.getDewPointByTRH(temperature, rh),
                User.number(activity, R.id.humidity_DP), 0.051);
        assertEquals(o2, User.number(activity, R.id.oxy_humid_kpa_value), 0.0051);
        assertEquals(o2 * 100 / 101.33f, User.number(activity, R.id.oxy_humid_vol_value), 0.0051);
    }

    @Test
    public void typedValuesAreKeptAndInvalidOnesChangeNothing() {
        User.type(activity, R.id.temperature_value, "30");
        assertEquals("30.0", User.text(activity, R.id.temperature_value));

        User.type(activity, R.id.pressure_hg, "750");
        // 750 mmHg shown in kPa rounds to 99.99.
        assertEquals("99.99", User.text(activity, R.id.pressure_kpa));
        assertEquals("750.00", User.text(activity, R.id.pressure_hg));

        // An empty temperature, a pressure of 200 and a humidity of -1 are all refused, so the
        // earlier values stay on screen.
        User.type(activity, R.id.temperature_value, "");
        User.type(activity, R.id.pressure_kpa, "200");
        User.type(activity, R.id.humidity_percent, "-1");
        assertEquals("30.0", User.text(activity, R.id.temperature_value));
        assertEquals("99.99", User.text(activity, R.id.pressure_kpa));
        assertEquals("0", User.text(activity, R.id.humidity_percent));
    }
}
