/*
 * Checks MicroclimatCalculations on its own, without Android, at fixed points. It covers
 * saturation vapour pressure in kPa, conversions between relative humidity in percent and absolute
 * humidity in g/m³, and dew point from either humidity.
 */
package com.lordeto.calculationairoxygen;

import static com.lordeto.calculationairoxygen.MicroclimatCalculations.convertAHtoRH;
import static com.lordeto.calculationairoxygen.MicroclimatCalculations.convertRHtoAH;
import static com.lordeto.calculationairoxygen.MicroclimatCalculations.getDewPointByTAH;
import static com.lordeto.calculationairoxygen.MicroclimatCalculations.getDewPointByTRH;
import static com.lordeto.calculationairoxygen.MicroclimatCalculations.getPressureSaturationH20;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MicroclimatCalculationsTest {

    @Test
    public void saturationPressureOnBothSidesOfZero() {
        assertEquals(2.812, getPressureSaturationH20(23), 0.001);
        assertEquals(0.2599, getPressureSaturationH20(-10), 0.0001);
        // A value just below zero must meet the one at 0 °C within 0.0001 kPa.
        assertEquals(getPressureSaturationH20(0), getPressureSaturationH20(-0.0001f), 0.0001);
        assertEquals(0.6096, getPressureSaturationH20(0), 0.0001);
    }

    @Test
    public void relativeAndAbsoluteHumidityConvertBothWays() {
        assertEquals(20.555, convertRHtoAH(23, 100), 0.001);
        assertEquals(2.138, convertRHtoAH(-10, 100), 0.001);
        // A round trip through absolute humidity returns the starting 45 %.
        assertEquals(45, convertAHtoRH(23, convertRHtoAH(23, 45)), 0.001);
        // Above saturation the relative humidity is not capped.
        assertEquals(145.95, convertAHtoRH(23, 30), 0.01);
    }

    @Test
    public void dewPointByRelativeHumidity() {
        assertEquals(10.45, getDewPointByTRH(23, 45), 0.01);
        assertEquals(-9.93, getDewPointByTRH(5, 30), 0.01);
        // At 100 % the dew point equals the air temperature, both above and below zero.
        assertEquals(23, getDewPointByTRH(23, 100), 0.01);
        assertEquals(-10, getDewPointByTRH(-10, 100), 0.01);
    }

    @Test
    public void dewPointByAbsoluteHumidity() {
        assertEquals(12.07, getDewPointByTAH(23, 10.3f), 0.01);
        // Both dew point routes must agree when given the same air.
        assertEquals(getDewPointByTRH(23, 45), getDewPointByTAH(23, convertRHtoAH(23, 45)), 0.001);
        assertEquals(getDewPointByTRH(5, 30), getDewPointByTAH(5, convertRHtoAH(5, 30)), 0.001);
    }
}
