package com.lordeto.calculationairoxygen;

/**
 * Static conversions between temperature (°C), vapour pressure (kPa), absolute humidity (g/m3),
 * relative humidity (%) and dew point.
 */
public class MicroclimatCalculations {

    public static final float CONST_TEMP_K_ZERO = 273.15f; //kelvin

    public static final float TEMPERATURE_NORMAL = 23.f; //Celsius
    public static final float PRESSURE_NORMAL = 101.33f; //kPa
    public static final float OXYGEN_DRY_VOLUME_NORMAL = 20.95f; //% volume of oxygen in air without water

    public static final float CONST_M_AIR = 21.f;      //gram/mol
    public static final float CONST_M_H20 = 18.f;      //gram/mol
    public static final float CONST_R = 8.31446f;      //J/mol*K

    public MicroclimatCalculations() {

    }

    // get pressure of saturated water vapor in air
    // T in Celsius degrees
    // result in kPa
    public static float getPressureSaturationH20(float T){
        double dStd;
        // Below 0 °C a different pair of coefficients applies; both give exp(-115.72 / 233.77) ≈
        // 0.61 kPa at 0 °C, so the curve is continuous there. At 23 °C the result is about 2.81
        // kPa.
        if (T < 0) {
            dStd = (18.74*T - 115.72) / (0.881*T + 233.77);
            dStd = Math.exp(dStd);
        } else {
            dStd = (16.57*T - 115.72) / (0.997*T + 233.77);
            dStd = Math.exp(dStd);
        }
        return (float) dStd;
    }

    // recalculate absolute humidity to the relative
    // T (temp) in Celsius degrees
    // AH in g/m3
    // RH in %
    public static float convertAHtoRH (float T, float AH){
        float dPAir, dPs;
        dPAir = getPressureOfHumidityByTAH(T, AH); //kPa
        dPs = getPressureSaturationH20(T);     //kPa
        // Not capped: absolute humidity above saturation yields more than 100 %.
        return dPAir * 100 / dPs;
    }

    // recalculate relative humidity to the absolute
    // T (temp) in Celsius degrees
    // AH in g/m3
    // RH in %
    public static float convertRHtoAH (float T, float RH){
        float dPH20, dPs;
        dPs = getPressureSaturationH20(T);     //kPa
        dPH20 = RH * dPs / 100; //kPa
        // Ideal gas law: g/m3 = p[kPa] * 1000 * 18 / (R * T[K]); e.g. 2.81 kPa at 23 °C gives
        // about 20.6 g/m3.
        return (getAbsoluteHumidityByTPoH(T, dPH20));
    }

    // get absolute humidity (occupancy of water vapor in 1m3 of humid air) by temperature and pressure of water vapor
    // T (temp) in Celsius degrees
    // pH2O in kPa
    // result in g/m3
    public static float getAbsoluteHumidityByTPoH(float T, float pH2O){

        //in gram per cube meter
        return ((pH2O * (1000 * CONST_M_H20)) / ((T + CONST_TEMP_K_ZERO) * CONST_R));
    }

    // get pressure of humidity (water vapor) in 1m3 of humid air by temperature and absolute humidity (g/m3)
    // T (temp) in Celsius degrees
    // AH in grams/m3
    // result in kPa
    public static float getPressureOfHumidityByTAH(float T, float AH){
        //in kPa
        return (AH * CONST_R * (T + CONST_TEMP_K_ZERO) / (CONST_M_H20 * 1000));
    }

    // DewPoint calculation by relative humidity (%)
    // T in Cels degrees
    // RH in %
    public static float getDewPointByTRH(float T, float RH){
        float dPao, dPH2O;
        double result;

        dPao = getPressureSaturationH20(T);    //kPa
        dPH2O = RH * dPao / 100;     //kPa

        // Inverse of getPressureSaturationH20. 0.61 kPa is the saturation pressure at 0 °C, so the
        // branch matches the coefficients used for that temperature. E.g. 23 °C and 45 % gives
        // 1.27 kPa and about 10.5 °C. RH of 0 makes log return -Infinity and the result NaN.
        if (dPH2O < 0.61)
            result = (115.72 + 233.77 * Math.log(dPH2O)) / (18.74 - 0.881 * Math.log(dPH2O));
        else
            result = (115.72 + 233.77 * Math.log(dPH2O)) / (16.57 - 0.997 * Math.log(dPH2O));

        return ((float) result);
    }

    // DewPoint calculation by absolute humidity (grams of water, containing in 1m3)
    // T in Cels degrees
    // AH in g/m3
    public static float getDewPointByTAH(float T, float AH){
        float dPH2O;
        double result;

        dPH2O = getPressureOfHumidityByTAH(T, AH);

        if (dPH2O < 0.61)
            result = (115.72 + 233.77 * Math.log(dPH2O)) / (18.74 - 0.881 * Math.log(dPH2O));
        else
            result = (115.72 + 233.77 * Math.log(dPH2O)) / (16.57 - 0.997 * Math.log(dPH2O));

        return ((float) result);
    }
}
