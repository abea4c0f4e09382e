/*
 * Estimates the air in a room after a chosen number of hours, from a starting air state,
 * occupants, humidification and ventilation, giving oxygen, carbon dioxide and relative humidity.
 * Each group has one seekbar, which drives whichever of its values was last tapped, and a long
 * press on a value opens a dialog for typing it. Both input paths go through SetValue, which
 * clamps the value to the group's limits and floors it to fixed decimals, and then through
 * updateAllGroup, which reruns CalculateResultState and redraws every group. All inputs, selectors
 * and results are public fields of the fragment. The selectors must be set, as onCreateView does,
 * before any seekbar reports a change.
 */
package com.lordeto.calculationairoxygen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Acts as the single click and long-click listener for its value TextViews and dispatches on the
 * view id. The seekbar listeners are anonymous classes created in onCreateView.
 */
public class FragmentPage3 extends Fragment implements View.OnLongClickListener, View.OnClickListener {

    public static final int TEMPERATURE_C = 0;
    public static final int PRESSURE_KPA = 1;
    public static final int PRESSURE_HG = 2;
    public static final int HUMIDITY_RH = 3;


    // constant and limits
    public static final float OXYGEN_MAX = 25.0f; // м.р.
    public static final float OXYGEN_MIN = 18.0f; // м.р.
    public static final float OXYGEN_DRY_NORMAL = 20.95f; // ед.
    public static final float PRESSURE_NORMAL = 101.33f; // кПа
    public static final float PRESSURE_MAX = 115.0f; // кПа
    public static final float PRESSURE_MIN = 80.0f; // кПа
    public static final float TEMPERATURE_NORMAL = 23.0f; // C
    public static final float TEMPERATURE_MAX = 60.0f; // C
    public static final float TEMPERATURE_MIN = -20.0f; // C
    public static final float HUMIDITY_MAX = 100.0f; // %
    public static final float HUMIDITY_MIN = 0.0f; // %
    // initial state
    public static final float INI_O2 = 20.65f; // ед
    public static final float INI_CO2 = 0.01f; // ед
    public static final float INI_VOLUME = 30.0f; // куб.м
    public static final float INI_RH = 50.0f; // ед
    public static final float INI_T = 23.0f; // C
    public static final float MIN_INI_VOLUME = 1.0f; // куб.м
    public static final float MAX_INI_VOLUME = 1000.0f; // куб.м
    public static final float MAX_INI_O2 = 80.0f; // ед
    public static final float MIN_INI_O2 = 0.0f; // ед
    public static final float MAX_INI_CO2 = 10.0f; // ед
    public static final float MIN_INI_CO2 = 0.0f; // ед
    public static final float MAX_INI_RH = 100.0f; // ед
    public static final float MIN_INI_RH = 0.0f; // ед
    public static final float MAX_INI_T = 60.0f; // C
    public static final float MIN_INI_T = -20.0f; // C

    // people
    public static final float PEOPLE_NUMBER = 1.0f; // человек
    public static final float MAX_PEOPLE_NUMBER = 20.0f; // человек
    public static final float MIN_PEOPLE_NUMBER = 0.0f; // человек
    public static final int MAX_PEOPLE_STATE = 3; // ед
    public static final int MIN_PEOPLE_STATE = 0; // ед

    public static final int PEOPLE_STATE_SLEEP = 0;
    public static final int PEOPLE_STATE_SOFT_WORK = 1;
    public static final int PEOPLE_STATE_AVERAGE_WORK = 2;
    public static final int PEOPLE_STATE_HARD_WORK = 3;
    /**
     * Indexed by the PEOPLE_STATE_* values, so each of these three tables needs exactly one entry
     * per state, four in all. CalculateResultState reads position peopleState from each of them.
     */
    public static float[] PEOPLE_STATE_O2_LPM    = {0.3f, 0.7f, 1.0f, 2.2f}; // л/мин
    public static float[] PEOPLE_STATE_CO2_LPM   = {0.27f, 0.63f, 0.91f, 2.0f}; // л/мин
    public static float[] PEOPLE_STATE_RH_GRPM   = {0.2f, 0.4f, 0.8f, 1.8f}; // г/мин

    // humidification
    public static final float HUMIDIFICATION_SPEED = 0.0f; // г/ч
    public static final float MAX_HUMIDIFICATION_SPEED = 5000.0f; // г/ч
    public static final float MIN_HUMIDIFICATION_SPEED = 0.0f; // г/ч

    // ventilation
    public static final float VENT_FLOW = 1.0f; // куб.м/ч
    public static final float VENT_O2 = 21.0f; // ед
    public static final float VENT_CO2 = 0.01f; // ед
    public static final float VENT_RH = 70.0f; // ед
    public static final float VENT_T = 15.0f; // C
    public static final float MAX_VENT_FLOW = 200.0f; // куб.м/ч
    public static final float MIN_VENT_FLOW = 0.0f; // куб.м/ч
    public static final float MAX_VENT_O2 = 80.0f; // ед
    public static final float MIN_VENT_O2 = 0.0f; // ед
    public static final float MAX_VENT_CO2 = 10.0f; // ед
    public static final float MIN_VENT_CO2 = 0.0f; // ед
    public static final float MAX_VENT_RH = 100.0f; // ед
    public static final float MIN_VENT_RH = 0.0f; // ед
    public static final float MAX_VENT_T = 60.0f; // C
    public static final float MIN_VENT_T = -20.0f; // C

    // for calculations
    public static final float CONST_R      = 8.31446f;
    public static final float CONST_M_AIR  = 21.0f; // г/моль
    public static final float CONST_M_H20  = 18.0f; // г/моль

    // result state
    public static final float RESULT_HOUR = 1.0f; // ч
    public static final float MAX_RESULT_HOUR = 50.0f; // ч
    public static final float MIN_RESULT_HOUR = 0.5f; // ч
    /**
     * These bounds only decide whether a result is drawn red in updateResultGroup. Results are
     * never clamped to them.
     */
    public static final float RESULT_O2_MAX = 100.0f; // ед
    public static final float RESULT_O2_MIN = 0.0f; // ед
    public static final float RESULT_CO2_MAX = 15.0f; // ед
    public static final float RESULT_CO2_MIN = 0.0f; // ед
    public static final float RESULT_RH_MAX = 100.0f; // ед
    public static final float RESULT_RH_MIN = 0.0f; // ед

    /**
     * Every seekbar runs from 0 to this many ticks and maps linearly onto its range as MIN +
     * progress * (MAX - MIN) / SEEKBAR_MAX. Progress 0 gives the minimum and 1000 gives the
     * maximum, so one tick is a thousandth of the range, e.g. 0.08 for initial oxygen.
     */
    public static final float SEEKBAR_MAX = 1000.0f;


    TextView textIniVolume, textIniO2, textIniCO2, textIniRH, textIniT;
    TextView textPeopleNumber, textPeopleState, textPeopleStateWork, textPeopleO2, textPeopleCO2, textPeopleH20;
    TextView textHumidificationSpeed;
    TextView textVentFlow, textVentO2, textVentCO2, textVentRH, textVentT;
    TextView textResultHeader, textResultO2, textResultCO2, textResultRH;

    /**
     * Each seekbar writes into its own group only. The initial-state, people and ventilation bars
     * drive whichever value their selector names, while the humidification and result bars each
     * drive a single value.
     */
    public SeekBar iniSeekbar, peopleSeekbar, ventilSeekbar, humidifSeekbar, resultSeekbar;

    /**
     * Current inputs. After any user change they have passed SetValue's clamping and flooring, and
     * CalculateResultState reads every one of them.
     */
    public float iniVolume, iniO2, iniCO2, iniRH, iniT;
    /**
     * Names the initial-state value that iniSeekbar drives and that updateInitializeGroup draws in
     * blue. onClick changes it.
     */
    public INI_SELECTOR iniSelector;

    public float peopleNumber;
    /**
     * Per-person rates that CalculateResultState copies from the PEOPLE_STATE_* tables for display
     * in updatePeopleGroup. The calculation itself reads the tables directly.
     */
    public float peopleO2, peopleCO2, peopleRH;
    /**
     * Index 0 to 3 into the PEOPLE_STATE_* tables. The people seekbar sets it directly rather than
     * through SetValue, and its progress never exceeds SEEKBAR_MAX, so it stays in range.
     */
    public int peopleState;
    public PEOPLE_SELECTOR peopleSelector;

    public float humidificationSpeed;

    public float ventFlow, ventO2, ventCO2, ventRH, ventT;
    public VENT_SELECTOR ventSelector;

    /**
     * resultHour is an input (the length of the run in hours). The other three are outputs written
     * by CalculateResultState.
     */
    public float resultHour, resultO2, resultCO2, resultRH;

    public Context context;
    public MicroclimatCalculations mCALC;

    /**
     * Selects which initial-state value iniSeekbar controls.
     */
    public enum INI_SELECTOR
    {
        VOLUME,
        O2,
        CO2,
        RH,
        T
    }
    /**
     * Selects whether peopleSeekbar sets the head count or the activity state.
     */
    public enum PEOPLE_SELECTOR
    {
        NUMBER,
        STATE
    }
    /**
     * Selects which ventilation value ventilSeekbar controls.
     */
    public enum VENT_SELECTOR
    {
        FLOW,
        O2,
        CO2,
        RH,
        T
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentPage3()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.page3_layout, container, false);
        // Kept for InputValueDialog, which builds its inflater and dialog from this context.
        context = getContext();

        textIniVolume = (TextView) view.findViewById(R.id.ini_volume_value_p3);
        textIniO2 = (TextView) view.findViewById(R.id.ini_oxygen_value_p3);
        textIniCO2 = (TextView) view.findViewById(R.id.ini_dioxide_value_p3);
        textIniRH = (TextView) view.findViewById(R.id.ini_RH_value_p3);
        textIniT = (TextView) view.findViewById(R.id.ini_T_value_p3);

        textPeopleNumber = (TextView) view.findViewById(R.id.people_number_value_p3);
        textPeopleState = (TextView) view.findViewById(R.id.people_state_value_p3);
        textPeopleStateWork = (TextView) view.findViewById(R.id.people_state_work_p3);
        textPeopleO2 = (TextView) view.findViewById(R.id.people_oxygen);
        textPeopleCO2 = (TextView) view.findViewById(R.id.people_dioxide);
        textPeopleH20 = (TextView) view.findViewById(R.id.people_H2O);

        textHumidificationSpeed = (TextView) view.findViewById(R.id.humidity_percent_p3);

        textVentFlow = (TextView) view.findViewById(R.id.vent_flow_value_p3);
        textVentO2 = (TextView) view.findViewById(R.id.vent_oxygen_value_p3);
        textVentCO2 = (TextView) view.findViewById(R.id.vent_dioxide_value_p3);
        textVentRH = (TextView) view.findViewById(R.id.vent_RH_value_p3);
        textVentT = (TextView) view.findViewById(R.id.vent_T_value_p3);

        textResultHeader = (TextView) view.findViewById(R.id.text_result_header);
        textResultO2 = (TextView) view.findViewById(R.id.vent_result_oxygen_value_p3);
        textResultCO2 = (TextView) view.findViewById(R.id.vent_result_dioxide_value_p3);
        textResultRH = (TextView) view.findViewById(R.id.vent_result_RH_value_p3);

        // listeners
        textIniVolume.setOnLongClickListener(this);
        textIniO2.setOnLongClickListener(this);
        textIniCO2.setOnLongClickListener(this);
        textIniRH.setOnLongClickListener(this);
        textIniT.setOnLongClickListener(this);

        textPeopleNumber.setOnLongClickListener(this);
        textPeopleState.setOnLongClickListener(this);

        textHumidificationSpeed.setOnLongClickListener(this);

        textVentFlow.setOnLongClickListener(this);
        textVentO2.setOnLongClickListener(this);
        textVentCO2.setOnLongClickListener(this);
        textVentRH.setOnLongClickListener(this);
        textVentT.setOnLongClickListener(this);

        textResultHeader.setOnLongClickListener(this);
        textResultO2.setOnLongClickListener(this);
        textResultCO2.setOnLongClickListener(this);
        textResultRH.setOnLongClickListener(this);

        // A tap selects the value its group's seekbar will drive. Humidification and the result
        // header get no click listener because their seekbars control only one value each.
        textIniVolume.setOnClickListener(this);
        textIniO2.setOnClickListener(this);
        textIniCO2.setOnClickListener(this);
        textIniRH.setOnClickListener(this);
        textIniT.setOnClickListener(this);

        textPeopleNumber.setOnClickListener(this);
        textPeopleState.setOnClickListener(this);

        textVentFlow.setOnClickListener(this);
        textVentO2.setOnClickListener(this);
        textVentCO2.setOnClickListener(this);
        textVentRH.setOnClickListener(this);
        textVentT.setOnClickListener(this);

        // seekbar
        iniSeekbar = (SeekBar) view.findViewById(R.id.initial_state_seekBar);
        // setMax runs before the listener is attached, so it cannot trigger a callback.
        iniSeekbar.setMax((int)SEEKBAR_MAX);
        SeekBar.OnSeekBarChangeListener iniSeekEvent = new SeekBar.OnSeekBarChangeListener() {
            // Per-listener scratch fields. Each callback overwrites them before use, so nothing
            // carries over between moves.
            int progress = 0;
            float value = 0.0f;
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                this.progress = newProgress;

                // A switch on a null enum throws NullPointerException. This is why onCreateView
                // assigns the selectors before the view can be shown.
                switch (iniSelector)
                {
                    case VOLUME:
                        // Floors to whole cubic metres. For example, progress 500 gives 1 + 500 *
                        // 999 / 1000 = 500.5, which becomes 500. SetValue then clamps and floors
                        // again.
                        value = (float)Math.floor(MIN_INI_VOLUME + this.progress * (MAX_INI_VOLUME - MIN_INI_VOLUME) / SEEKBAR_MAX);
                        SetValue(CHANNEL.CH_INI_VOLUME, value);
                        break;
                    case O2:
                        // Steps of 0.08. Progress 258 gives 20.64, which SetValue floors to one
                        // decimal as 20.6.
                        value = MIN_INI_O2 + this.progress * (MAX_INI_O2 - MIN_INI_O2) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_INI_O2, value);
                        break;
                    case CO2:
                        value = MIN_INI_CO2 + this.progress * (MAX_INI_CO2 - MIN_INI_CO2) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_INI_CO2, value);
                        break;
                    case RH:
                        value = MIN_INI_RH + this.progress * (MAX_INI_RH - MIN_INI_RH) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_INI_RH, value);
                        break;
                    case T:
                        value = MIN_INI_T + this.progress * (MAX_INI_T - MIN_INI_T) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_INI_T, value);
                        break;
                    default:
                        break;
                }

                // Recomputes and redraws on every tick, so the results follow the thumb while it
                // is dragged.
                updateAllGroup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes once more when the drag ends.
                updateAllGroup();
            }
        };
        iniSeekbar.setOnSeekBarChangeListener(iniSeekEvent);


        peopleSeekbar = (SeekBar) view.findViewById(R.id.people_seekBar);
        peopleSeekbar.setMax((int)SEEKBAR_MAX);
        SeekBar.OnSeekBarChangeListener peopleSeekEvent = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            float value = 0.0f;
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                    this.progress = newProgress;

                switch (peopleSelector)
                {
                    case NUMBER:
                        // Steps of 0.02 people, and SetValue floors the count. Progress 75 gives
                        // 1.5, stored as 1.
                        value = MIN_PEOPLE_NUMBER + this.progress * (MAX_PEOPLE_NUMBER - MIN_PEOPLE_NUMBER) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_PEOPLE_NUMBER, value);
                        break;
                    case STATE:
                        // progress * 3 is an int, and dividing by the float SEEKBAR_MAX before the
                        // cast truncates. So 0 to 333 gives 0, 334 to 666 gives 1 (334 → 1.002),
                        // 667 to 999 gives 2, and only 1000 gives 3.
                        peopleState = (int)(MIN_PEOPLE_STATE + this.progress * (MAX_PEOPLE_STATE - MIN_PEOPLE_STATE) / SEEKBAR_MAX);
                        break;
                    default:
                        break;
                }

                updateAllGroup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateAllGroup();
            }
        };
        peopleSeekbar.setOnSeekBarChangeListener(peopleSeekEvent);


        ventilSeekbar = (SeekBar) view.findViewById(R.id.ventilatioin_seekBar);
        ventilSeekbar.setMax((int)SEEKBAR_MAX);
        SeekBar.OnSeekBarChangeListener ventilSeekEvent = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            float value = 0.0f;
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                this.progress = newProgress;

                switch (ventSelector)
                {
                    case FLOW:
                        // Steps of 0.2 m³/h, floored to whole units by SetValue. Progress 5 gives
                        // exactly 1.
                        value = MIN_VENT_FLOW + this.progress * (MAX_VENT_FLOW - MIN_VENT_FLOW) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_VENT_FLOW, value);
                        break;
                    case O2:
                        value = MIN_VENT_O2 + this.progress * (MAX_VENT_O2 - MIN_VENT_O2) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_VENT_O2, value);
                        break;
                    case CO2:
                        value = MIN_VENT_CO2 + this.progress * (MAX_VENT_CO2 - MIN_VENT_CO2) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_VENT_CO2, value);
                        break;
                    case RH:
                        value = MIN_VENT_RH + this.progress * (MAX_VENT_RH - MIN_VENT_RH) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_VENT_RH, value);
                        break;
                    case T:
                        // Range -20 to 60. Progress 437 gives -20 + 34.96 = 14.96, which SetValue
                        // floors to 14.
                        value = MIN_VENT_T + this.progress * (MAX_VENT_T - MIN_VENT_T) / SEEKBAR_MAX;
                        SetValue(CHANNEL.CH_VENT_T, value);
                        break;
                    default:
                        break;
                }

                updateAllGroup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateAllGroup();
            }
        };
        ventilSeekbar.setOnSeekBarChangeListener(ventilSeekEvent);


        humidifSeekbar = (SeekBar) view.findViewById(R.id.humidification_seekBar);
        humidifSeekbar.setMax((int)SEEKBAR_MAX);
        SeekBar.OnSeekBarChangeListener humidifSeekEvent = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            float value = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                this.progress = newProgress;

                // Steps of 5 per tick, from 0 up to MAX_HUMIDIFICATION_SPEED at progress 1000.
                value = MIN_HUMIDIFICATION_SPEED + this.progress * (MAX_HUMIDIFICATION_SPEED - MIN_HUMIDIFICATION_SPEED) / SEEKBAR_MAX;
                SetValue(CHANNEL.CH_HUMID_SPEED, value);

                updateAllGroup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateAllGroup();
            }
        };
        humidifSeekbar.setOnSeekBarChangeListener(humidifSeekEvent);

        resultSeekbar = (SeekBar) view.findViewById(R.id.result_seekBar);
        resultSeekbar.setMax((int)SEEKBAR_MAX);
        SeekBar.OnSeekBarChangeListener resultSeekEvent = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            float value = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                    this.progress = newProgress;

                    // The scale starts at 0.5 hours. Progress 100 gives 0.5 + 4.95 = 5.45, which
                    // is stored as 5; progress up to 30 stores 1.
                    value = MIN_RESULT_HOUR + this.progress * (MAX_RESULT_HOUR - MIN_RESULT_HOUR) / SEEKBAR_MAX;
                    SetValue(CHANNEL.CH_RESULT_HOUR, value);

                updateAllGroup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateAllGroup();
            }
        };
        resultSeekbar.setOnSeekBarChangeListener(resultSeekEvent);

        // default values
        iniVolume = INI_VOLUME;
        // Defaults are written directly rather than through SetValue, so they skip clamping and
        // flooring. They are set after the listeners are attached but before the view is returned,
        // so they are in place before any seekbar can report a change.
        iniO2 = INI_O2;
        iniCO2 = INI_CO2;
        iniRH = INI_RH;
        iniT = INI_T;
        iniSelector = INI_SELECTOR.VOLUME;

        peopleNumber = PEOPLE_NUMBER;
        // Index 1 selects the second entry of each PEOPLE_STATE_* table.
        peopleState = PEOPLE_STATE_SOFT_WORK;
        peopleSelector = PEOPLE_SELECTOR.NUMBER;

        humidificationSpeed = HUMIDIFICATION_SPEED;

        ventFlow = VENT_FLOW;
        ventO2 = VENT_O2;
        ventCO2 = VENT_CO2;
        ventRH = VENT_RH;
        ventT = VENT_T;
        ventSelector = VENT_SELECTOR.FLOW;

        // Default run length used until the result seekbar or dialog changes it.
        resultHour = RESULT_HOUR;

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView only stores the defaults, so this first resume is where the results are
        // first computed and all groups are drawn.
        CalculateResultState();

        updateAllGroup();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only changes which value a group's seekbar drives and recolours that group. No value
        // changes here, so the results are not recomputed.
        switch (v.getId())
        {
            case R.id.ini_volume_value_p3:
                iniSelector = INI_SELECTOR.VOLUME;
                updateInitializeGroup();
                break;
            case R.id.ini_oxygen_value_p3:
                iniSelector = INI_SELECTOR.O2;
                updateInitializeGroup();
                break;
            case R.id.ini_dioxide_value_p3:
                iniSelector = INI_SELECTOR.CO2;
                updateInitializeGroup();
                break;
            case R.id.ini_RH_value_p3:
                iniSelector = INI_SELECTOR.RH;
                updateInitializeGroup();
                break;
            case R.id.ini_T_value_p3:
                iniSelector = INI_SELECTOR.T;
                updateInitializeGroup();
                break;
            case R.id.people_number_value_p3:
                peopleSelector = PEOPLE_SELECTOR.NUMBER;
                updatePeopleGroup();
                break;
            case R.id.people_state_value_p3:
                peopleSelector = PEOPLE_SELECTOR.STATE;
                updatePeopleGroup();
                break;
            case R.id.vent_flow_value_p3:
                ventSelector = VENT_SELECTOR.FLOW;
                updateVentGroup();
                break;
            case R.id.vent_oxygen_value_p3:
                ventSelector = VENT_SELECTOR.O2;
                updateVentGroup();
                break;
            case R.id.vent_dioxide_value_p3:
                ventSelector = VENT_SELECTOR.CO2;
                updateVentGroup();
                break;
            case R.id.vent_RH_value_p3:
                ventSelector = VENT_SELECTOR.RH;
                updateVentGroup();
                break;
            case R.id.vent_T_value_p3:
                ventSelector = VENT_SELECTOR.T;
                updateVentGroup();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the five initial-state values into their TextViews: volume, humidity and temperature
     * as whole numbers, oxygen with one decimal and CO2 with two. The selected one is drawn blue
     * and the rest black. String.format uses the default locale, so the decimal separator follows
     * the device language.
     */
    public void updateInitializeGroup()
    {

        String fVolume = String.format("%.0f", iniVolume); // для форматирования текста
        textIniVolume.setText(fVolume);
        if(iniSelector == INI_SELECTOR.VOLUME)
            textIniVolume.setTextColor(Color.BLUE);
        else
            textIniVolume.setTextColor(Color.BLACK);

        String fO2 = String.format("%.1f", iniO2); // для форматирования текста
        textIniO2.setText(fO2);
        if(iniSelector == INI_SELECTOR.O2)
            textIniO2.setTextColor(Color.BLUE);
        else
            textIniO2.setTextColor(Color.BLACK);

        String fCO2 = String.format("%.2f", iniCO2); // для форматирования текста
        textIniCO2.setText(fCO2);
        if(iniSelector == INI_SELECTOR.CO2)
            textIniCO2.setTextColor(Color.BLUE);
        else
            textIniCO2.setTextColor(Color.BLACK);

        String fRH = String.format("%.0f", iniRH); // для форматирования текста
        textIniRH.setText(fRH);
        if(iniSelector == INI_SELECTOR.RH)
            textIniRH.setTextColor(Color.BLUE);
        else
            textIniRH.setTextColor(Color.BLACK);

        String fT = String.format("%.0f", iniT); // для форматирования текста
        textIniT.setText(fT);
        if(iniSelector == INI_SELECTOR.T)
            textIniT.setTextColor(Color.BLUE);
        else
            textIniT.setTextColor(Color.BLACK);
    }

    /**
     * Shows the head count, the activity label and the per-person rates. The rates come from
     * peopleO2, peopleCO2 and peopleRH, so CalculateResultState must run first, as updateAllGroup
     * ensures.
     */
    public void updatePeopleGroup()
    {
        String fNumber = String.format("%.0f", peopleNumber); // для форматирования текста
        textPeopleNumber.setText(fNumber);
        if(peopleSelector == PEOPLE_SELECTOR.NUMBER)
            textPeopleNumber.setTextColor(Color.BLUE);
        else
            textPeopleNumber.setTextColor(Color.BLACK);

        // A peopleState outside 0 to 3 matches no case and leaves both labels as they were.
        switch(peopleState)
        {
            case PEOPLE_STATE_SLEEP:
                textPeopleState.setText(getResources().getString(R.string.people_state_sleep));
                // Sleep has no work label, so a single space clears it rather than leaving the
                // previous state's text.
                textPeopleStateWork.setText(" ");
                break;
            case PEOPLE_STATE_SOFT_WORK:
                textPeopleState.setText(getResources().getString(R.string.people_state_soft_work));
                textPeopleStateWork.setText(getResources().getString(R.string.people_state_work));
                break;
            case PEOPLE_STATE_AVERAGE_WORK:
                textPeopleState.setText(getResources().getString(R.string.people_state_average_work));
                textPeopleStateWork.setText(getResources().getString(R.string.people_state_work));
                break;
            case PEOPLE_STATE_HARD_WORK:
                textPeopleState.setText(getResources().getString(R.string.people_state_hard_work));
                textPeopleStateWork.setText(getResources().getString(R.string.people_state_work));
                break;
            default:
                break;
        }
        if(peopleSelector == PEOPLE_SELECTOR.STATE)
        {
            textPeopleState.setTextColor(Color.BLUE);
            textPeopleStateWork.setTextColor(Color.BLUE);
        }else
        {
            textPeopleState.setTextColor(Color.BLACK);
            textPeopleStateWork.setTextColor(Color.BLACK);
        }

        // Each line is a resource label, the formatted rate and a unit resource. Oxygen and water
        // use one decimal and CO2 uses two.
        String s = getResources().getString(R.string.insp_oxygen) + String.format(" = %.1f  ", peopleO2);
        s += getResources().getString(R.string.unit_LPM);
        textPeopleO2.setText(s);

        s = getResources().getString(R.string.exp_dioxide) + String.format(" = %.2f  ", peopleCO2);
        s += getResources().getString(R.string.unit_LPM);
        textPeopleCO2.setText(s);

        s = getResources().getString(R.string.exp_H2O) + String.format(" = %.1f ", peopleRH);
        s += getResources().getString(R.string.unit_humid_GR_min);
        textPeopleH20.setText(s);
    }

    /**
     * Same pattern as updateInitializeGroup for the ventilation values: flow and oxygen with one
     * decimal, CO2 with two, humidity and temperature whole. The value named by ventSelector is
     * drawn blue.
     */
    public void updateVentGroup()
    {
        String fFlow = String.format("%.1f", ventFlow); // для форматирования текста
        textVentFlow.setText(fFlow);
        if(ventSelector == VENT_SELECTOR.FLOW)
            textVentFlow.setTextColor(Color.BLUE);
        else
            textVentFlow.setTextColor(Color.BLACK);

        String fO2 = String.format("%.1f", ventO2); // для форматирования текста
        textVentO2.setText(fO2);
        if(ventSelector == VENT_SELECTOR.O2)
            textVentO2.setTextColor(Color.BLUE);
        else
            textVentO2.setTextColor(Color.BLACK);

        String fCO2 = String.format("%.2f", ventCO2); // для форматирования текста
        textVentCO2.setText(fCO2);
        if(ventSelector == VENT_SELECTOR.CO2)
            textVentCO2.setTextColor(Color.BLUE);
        else
            textVentCO2.setTextColor(Color.BLACK);

        String fRH = String.format("%.0f", ventRH); // для форматирования текста
        textVentRH.setText(fRH);
        if(ventSelector == VENT_SELECTOR.RH)
            textVentRH.setTextColor(Color.BLUE);
        else
            textVentRH.setTextColor(Color.BLACK);

        String fT = String.format("%.0f", ventT); // для форматирования текста
        textVentT.setText(fT);
        if(ventSelector == VENT_SELECTOR.T)
            textVentT.setTextColor(Color.BLUE);
        else
            textVentT.setTextColor(Color.BLACK);
    }

    /**
     * Draws the header with the run length and the three results. Each result is coloured red when
     * it lies outside its RESULT_* range, for example negative oxygen when consumption outpaces
     * supply, or humidity above 100.
     */
    public void updateResultGroup()
    {
        // resultHour is always whole after SetValue, so %.0f shows it exactly.
        String headerResult = getResources().getString(R.string.result_header_part) + String.format("  %.0f  ", resultHour);
        headerResult += getResources().getString(R.string.ventilation_hour);
        textResultHeader.setText(headerResult);

        // O2
        if(resultO2 < RESULT_O2_MIN || resultO2 > RESULT_O2_MAX)
            textResultO2.setTextColor(Color.RED);
        else
            textResultO2.setTextColor(Color.BLACK);
        String fO2 = String.format("%.1f", resultO2); // для форматирования текста
        textResultO2.setText(fO2);

        // CO2
        if(resultCO2 < RESULT_CO2_MIN || resultCO2 > RESULT_CO2_MAX)
            textResultCO2.setTextColor(Color.RED);
        else
            textResultCO2.setTextColor(Color.BLACK);
        String fCO2 = String.format("%.2f", resultCO2); // для форматирования текста
        textResultCO2.setText(fCO2);

        // RH
        if(resultRH < RESULT_RH_MIN || resultRH > RESULT_RH_MAX)
            textResultRH.setTextColor(Color.RED);
        else
            textResultRH.setTextColor(Color.BLACK);
        String fRH = String.format("%.0f", resultRH); // для форматирования текста
        textResultRH.setText(fRH);
    }

    /**
     * The order matters. CalculateResultState must run before updatePeopleGroup and
     * updateResultGroup, because it refreshes the per-person rates and the results they display.
     */
    public void updateAllGroup()
    {
        CalculateResultState();
        updateInitializeGroup();
        updatePeopleGroup();
        updateVentGroup();

        String s = String.format("%.0f", humidificationSpeed);
        textHumidificationSpeed.setText(s);
        // Always blue, because the humidification seekbar controls only this value.
        textHumidificationSpeed.setTextColor(Color.BLUE);

        updateResultGroup();
    }

    /**
     * A mixing balance over resultHour hours. Gas brought in by ventilation and produced or
     * consumed by people is added to the amount already in the room. The total is divided by the
     * room volume plus the air brought in, so the denominator grows with ventFlow * resultHour.
     * With the defaults (30 m³ at 20.65 % O2, 1 m³/h at 21 %, one person at state 1, 1 h), oxygen
     * works out to 100 * (6.195 + 0.168) / 31 ≈ 20.5.
     */
    public void CalculateResultState()
    {
        // peopleState indexes the tables directly, so a value outside 0 to 3 would throw
        // ArrayIndexOutOfBoundsException.
        peopleO2 = PEOPLE_STATE_O2_LPM[peopleState];
        peopleCO2 = PEOPLE_STATE_CO2_LPM[peopleState];
        peopleRH = PEOPLE_STATE_RH_GRPM[peopleState];

        float Qo2_med, Cco2_med, Qh20_med, Ciniro2_med, Cinico2_med;
        // Net oxygen inflow per hour. Ventilation brings ventFlow * ventO2 / 100, and each person
        // removes litres per minute × 60 / 1000, converted to cubic metres per hour. With the
        // defaults that is 0.21 - 0.042 = 0.168.
        Qo2_med = ventFlow * ventO2 / 100.0f - peopleNumber * PEOPLE_STATE_O2_LPM[peopleState] * 60.0f / 1000.0f;

        // Net CO2 inflow per hour, where people add rather than remove. With the defaults, 0.0001
        // + 0.0378 = 0.0379, so the result is 100 * (0.003 + 0.0379) / 31 ≈ 0.13.
        Cco2_med = ventFlow * ventCO2 / 100.0f + peopleNumber * PEOPLE_STATE_CO2_LPM[peopleState] * 60.0f / 1000.0f;

        // Water added per hour from three sources: ventilation air converted from relative
        // humidity at ventT, the humidifier's rate, and people, whose grams per minute are
        // multiplied by 60.
        Qh20_med = ventFlow * MicroclimatCalculations.convertRHtoAH(ventT, ventRH) + humidificationSpeed
                + peopleNumber * PEOPLE_STATE_RH_GRPM[peopleState] * 60.0f;

        // Gas already in the room, with percentages converted to volume fractions.
        Ciniro2_med = iniVolume * iniO2 / 100.0f;
        Cinico2_med = iniVolume * iniCO2 / 100.0f;

        // The denominator is never zero: iniVolume is at least MIN_INI_VOLUME after SetValue (30
        // by default), and the added term is non-negative.
        resultO2  = 100.0f * (Ciniro2_med + Qo2_med * resultHour) / (iniVolume + ventFlow * resultHour);
        resultCO2 = 100.0f * (Cinico2_med + Cco2_med * resultHour) / (iniVolume + ventFlow * resultHour);

        // Final formula
        float R_med = iniVolume * MicroclimatCalculations.convertRHtoAH(iniT, iniRH);
        // Water starts as the room's content from iniT and iniRH, then gains the hourly inflow
        // over the run, and is spread over the grown volume.
        R_med += Qh20_med * resultHour;
        R_med /= (iniVolume + ventFlow * resultHour);
        // Converts back to relative humidity at the initial room temperature, not the ventilation
        // temperature.
        resultRH = MicroclimatCalculations.convertAHtoRH(iniT, R_med);
    }

    // округление в меньшую сторону до DRound знаков после запятой
    public float RoundMath(int DRound, float value)
    {
        float tmp;
        // 10 raised to DRound. DRound 0 gives 1 and returns the plain floor.
        int RMul = 1;
        for(int count = 0; count < DRound; count++)
        {
            RMul *= 10;
        }

        // Math.floor rounds toward negative infinity, so negatives move away from zero.
        // RoundMath(1, 20.67) gives floor(206.7) / 10 = 20.6, and RoundMath(0, -3.5) gives -4.
        tmp = (float)(Math.floor(RMul * value));

        return tmp / RMul;
    }

    /**
     * Names the value SetValue should write. Activity state has no channel because the people
     * seekbar assigns peopleState directly.
     */
    public enum CHANNEL
    {
        CH_INI_VOLUME,
        CH_INI_O2,
        CH_INI_CO2,
        CH_INI_RH,
        CH_INI_T,

        CH_PEOPLE_NUMBER,

        CH_VENT_FLOW,
        CH_VENT_O2,
        CH_VENT_CO2,
        CH_VENT_RH,
        CH_VENT_T,

        CH_HUMID_SPEED,
        CH_RESULT_HOUR
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Opens the input dialog for the pressed value, with a resource string as its heading. The
        // three result values are registered for long press but have no case here, so nothing
        // happens for them.
        switch (v.getId())
        {
            case R.id.ini_volume_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_ini_volume), CHANNEL.CH_INI_VOLUME);
                break;
            case R.id.ini_oxygen_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_ini_O2), CHANNEL.CH_INI_O2);
                break;
            case R.id.ini_dioxide_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_ini_CO2), CHANNEL.CH_INI_CO2);
                break;
            case R.id.ini_RH_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_ini_RH), CHANNEL.CH_INI_RH);
                break;
            case R.id.ini_T_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_ini_T), CHANNEL.CH_INI_T);
                break;
            case R.id.people_number_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_people_number), CHANNEL.CH_PEOPLE_NUMBER);
                break;
            case R.id.vent_flow_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_vent_flow), CHANNEL.CH_VENT_FLOW);
                break;
            case R.id.vent_oxygen_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_vent_O2), CHANNEL.CH_VENT_O2);
                break;
            case R.id.vent_dioxide_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_vent_CO2), CHANNEL.CH_VENT_CO2);
                break;
            case R.id.vent_RH_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_vent_RH), CHANNEL.CH_VENT_RH);
                break;
            case R.id.vent_T_value_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_vent_T), CHANNEL.CH_VENT_T);
                break;
            case R.id.humidity_percent_p3:
                InputValueDialog(getResources().getString(R.string.dialog_head_humidification), CHANNEL.CH_HUMID_SPEED);
                break;
            case R.id.text_result_header:
                InputValueDialog(getResources().getString(R.string.dialog_head_result_hour), CHANNEL.CH_RESULT_HOUR);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so on release the framework still delivers
        // a click to views that have a click listener, which also selects that value for its
        // seekbar.
        return false;
    }

    /**
     * Builds and shows a modal dialog with one text field. On OK the text is parsed and sent
     * through SetValue for channel, then everything is recomputed. Cancel changes nothing.
     */
    private void InputValueDialog(String head, final CHANNEL channel) {
        // Inflated with a null parent because the dialog, not a view group, hosts the layout.
        View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_input_value, null);
        AlertDialog.Builder iValueDialogBuilder = new AlertDialog.Builder(context);
        iValueDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.input_text);
        TextView headDialog = (TextView)promptsView.findViewById(R.id.textHeadDialog);
        headDialog.setText(head);
        // set dialog message
        iValueDialogBuilder
                .setCancelable(false)
                .setPositiveButton((getResources().getString(R.string.dialog_ok)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // get user input and set it to result
                                // edit text
                                String val = userInput.getText().toString();
                                float fVal;
                                // Float.valueOf throws NumberFormatException on empty text or a
                                // decimal comma such as "12,5". The dialog then closes with
                                // nothing changed. It accepts forms like "1e2". Out-of-range
                                // numbers, even infinite ones, are clamped by SetValue.
                                try {
                                    fVal = Float.valueOf(val);
                                } catch(NumberFormatException ex) {
                                    return;
                                }
                                // Typed values get the same clamping and flooring as seekbar
                                // values. For example, typing 2000 for volume stores 1000.
                                SetValue(channel, fVal);

                                updateAllGroup();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = iValueDialogBuilder.create();
        // Focus goes to the heading, and the soft-input mode below asks for the keyboard to be
        // visible as soon as the dialog window appears.
        headDialog.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // show it
        alertDialog.show();
    }

    /**
     * Clamps value to the channel's MIN/MAX pair, then floors it with RoundMath to that value's
     * precision: whole units for volume, humidity, temperature, people, flow and humidification,
     * one decimal for oxygen and two for CO2. Clamping comes first, and every bound is already at
     * its value's precision, so the stored value never leaves its range.
     */
    public void SetValue(CHANNEL channel, float value)
    {
        if(channel == CHANNEL.CH_INI_VOLUME)
        {
            if (value > MAX_INI_VOLUME)
                value = MAX_INI_VOLUME;
            else if (value < MIN_INI_VOLUME)
                value = MIN_INI_VOLUME;

            // Flooring keeps the volume at least MIN_INI_VOLUME, which CalculateResultState relies
            // on for a non-zero denominator.
            iniVolume = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_INI_O2)
        {
            if (value > MAX_INI_O2)
                value = MAX_INI_O2;
            else if (value < MIN_INI_O2)
                value = MIN_INI_O2;

            iniO2 = RoundMath(1, value);
        }
        else if(channel == CHANNEL.CH_INI_CO2)
        {
            if (value > MAX_INI_CO2)
                value = MAX_INI_CO2;
            else if (value < MIN_INI_CO2)
                value = MIN_INI_CO2;

            iniCO2 = RoundMath(2, value);
        }
        else if(channel == CHANNEL.CH_INI_RH)
        {
            if (value > MAX_INI_RH)
                value = MAX_INI_RH;
            else if (value < MIN_INI_RH)
                value = MIN_INI_RH;

            iniRH = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_INI_T)
        {
            if (value > MAX_INI_T)
                value = MAX_INI_T;
            else if (value < MIN_INI_T)
                value = MIN_INI_T;

            // Negative temperatures floor away from zero, so -3.5 is stored as -4.
            iniT = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_PEOPLE_NUMBER)
        {
            if (value > MAX_PEOPLE_NUMBER)
                value = MAX_PEOPLE_NUMBER;
            else if (value < MIN_PEOPLE_NUMBER)
                value = MIN_PEOPLE_NUMBER;

            // Fractional head counts are floored, so 1.9 people becomes 1.
            peopleNumber = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_VENT_FLOW)
        {
            if (value > MAX_VENT_FLOW)
                value = MAX_VENT_FLOW;
            else if (value < MIN_VENT_FLOW)
                value = MIN_VENT_FLOW;

            // A flow of 0 is allowed. The room then neither gains volume nor receives any
            // ventilation gas or water.
            ventFlow = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_VENT_O2)
        {
            if (value > MAX_VENT_O2)
                value = MAX_VENT_O2;
            else if (value < MIN_VENT_O2)
                value = MIN_VENT_O2;

            ventO2 = RoundMath(1, value);
        }
        else if(channel == CHANNEL.CH_VENT_CO2)
        {
            if (value > MAX_VENT_CO2)
                value = MAX_VENT_CO2;
            else if (value < MIN_VENT_CO2)
                value = MIN_VENT_CO2;

            ventCO2 = RoundMath(2, value);
        }
        else if(channel == CHANNEL.CH_VENT_RH)
        {
            if (value > MAX_VENT_RH)
                value = MAX_VENT_RH;
            else if (value < MIN_VENT_RH)
                value = MIN_VENT_RH;

            ventRH = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_VENT_T)
        {
            if (value > MAX_VENT_T)
                value = MAX_VENT_T;
            else if (value < MIN_VENT_T)
                value = MIN_VENT_T;

            ventT = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_HUMID_SPEED)
        {
            if (value > MAX_HUMIDIFICATION_SPEED)
                value = MAX_HUMIDIFICATION_SPEED;
            else if (value < MIN_HUMIDIFICATION_SPEED)
                value = MIN_HUMIDIFICATION_SPEED;

            // Stored in whole units. The slider's steps of 5 are already whole numbers.
            humidificationSpeed = RoundMath(0, value);
        }
        else if(channel == CHANNEL.CH_RESULT_HOUR)
        {
            // Clamped to 0.5 to 50 before rounding, so typed values such as 0.2 or 80 end up
            // within range.
            if (value > MAX_RESULT_HOUR)
                value = MAX_RESULT_HOUR;
            else if (value < MIN_RESULT_HOUR)
                value = MIN_RESULT_HOUR;

            // Only whole hours are stored, floored but never below the first whole hour at or
            // above MIN_RESULT_HOUR, so a value below 1 stores 1 hour.
            resultHour = Math.max(RoundMath(0, value), (float) Math.ceil(MIN_RESULT_HOUR));
        }
    }
}
