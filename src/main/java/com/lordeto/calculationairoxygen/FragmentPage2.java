/*
 * Works out the dew point and the link between relative and absolute humidity for a chosen air
 * temperature, taking input from two seek bars, long-press number dialogs and taps that pick which
 * humidity is held fixed. Every input path writes the shared fields temperature, humidityRel,
 * humidityAbs and fixedHumidityRel, then calls updateText. updateText derives the humidity that is
 * not fixed and the dew point through the static MicroclimatCalculations methods and writes every
 * text view, and updateSeekBars then moves the bars to match. Both update methods touch views
 * assigned in onCreateView, so they may only run after it. onCreateView also resets every value to
 * its default each time the view is inflated.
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

//class using for calculation and use controls on PAGE2
public class FragmentPage2 extends Fragment implements View.OnLongClickListener, View.OnClickListener {

    public static final float TEMPERATURE_NORMAL = 23.f;
    public static final float HUMIDITY_REL_NORMAL = 45.f;
    public static final float CONST_M_AIR = 21.f;      //gram/mol
    public static final float CONST_M_H20 = 18.f;      //gram/mol
    public static final float CONST_R = 8.31446f;      //J/mol*K

    /**
     * Codes passed to InputValueDialog as its flag; each one chooses which field a typed value
     * goes to and which range checks it.
     */
    public static final int TEMPERATURE_C = 0;         //C--temperature in Celsius, if this used
    public static final int HUMIDITY_AH = 1;           // AH--absolute humidity
    public static final int HUMIDITY_RH = 2;           // RH--relative humidity

    /**
     * These bounds serve both the bar mappings and the range checks in the input dialog.
     */
    public static final float TEMPERATURE_MAX = 83;    //C--max Celsius temperature
    public static final float TEMPERATURE_MIN = -60;   //C--min Celsius temperature
    public static final float HUMIDITY_MAX = 100;      //%--max value of relative humidity
    public static final float HUMIDITY_MIN = 0;        //%--min value of relative humidity


    /**
     * Number of steps on each bar: a temperature step is 143 / 1000 = 0.143 °C and a humidity step
     * is 0.1 %.
     */
    public static final float SEEKBAR_MAX = 1000;

    public SeekBar seekbarTemperature;
    public SeekBar seekbarHumidity;
    public TextView textDewPoint;
    public TextView textHumidityRel;
    public TextView textHumidityAbs;
    public TextView textTemperature;

    public float temperature;
    public float humidityAbs;
    public float humidityRel;

    /**
     * When true, humidityRel is the input and updateText derives humidityAbs from it; when false
     * the roles swap.
     */
    public boolean fixedHumidityRel;

    public Context context;

    public MicroclimatCalculations mCALC;

    //функция, автоматически вызываемая при создании фрагмента, она должна вернуть объект
    //созданного вью (который нужно развернуть из нашего xml-файла)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page2_layout, container, false);

        // Kept for InputValueDialog, which builds its dialog and inflater from this context.
        context = getContext();

        temperature = TEMPERATURE_NORMAL;
        humidityAbs = HUMIDITY_REL_NORMAL;
        humidityRel = HUMIDITY_REL_NORMAL;
        // Because relative humidity starts as the fixed one, the first updateText replaces
        // humidityAbs with the value derived from 45 % at 23 °C, about 9.25 g/m3.
        fixedHumidityRel = true;

        //Получаем ссылки на нужные текстовые поля
        textHumidityRel = (TextView) view.findViewById(R.id.rel_humidity_value_p2);
        textHumidityAbs = (TextView) view.findViewById(R.id.abs_humidity_value_p2);
        textDewPoint = (TextView) view.findViewById(R.id.dew_point_value_p2);
        textTemperature = (TextView) view.findViewById(R.id.temperature_value_p2);

        // A long press on a value opens its input dialog, and a short tap on either humidity picks
        // which one is held fixed.
        textHumidityRel.setOnLongClickListener(this);
        textHumidityAbs.setOnLongClickListener(this);
        textTemperature.setOnLongClickListener(this);

        textHumidityRel.setOnClickListener(this);
        textHumidityAbs.setOnClickListener(this);

        seekbarTemperature = (SeekBar) view.findViewById(R.id.temperature_seekBar_p2);
        seekbarTemperature.setMax((int) SEEKBAR_MAX);
        seekbarTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Only a user's move sets the value; updateSeekBars' setProgress leaves it as it is.
                if (!fromUser) return;
                progress = progressValue;
                // Linear map from 0..1000 onto -60..83 °C; e.g. progress 580 gives -60 + 580 * 143
                // / 1000 = 22.94 °C.
                temperature = TEMPERATURE_MIN + progress * (TEMPERATURE_MAX - TEMPERATURE_MIN) / SEEKBAR_MAX;
                updateText();
                // Puts the bar back on the position computed from the new temperature, so the bar
                // and the shown value agree.
                updateSeekBars();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateText();
            }
        });

        seekbarHumidity = (SeekBar) view.findViewById(R.id.humidity_seekBar_p2);
        seekbarHumidity.setMax((int) SEEKBAR_MAX);
        seekbarHumidity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                if (!fromUser) return;
                progress = progressValue;
                // Same linear map onto 0..100 %; e.g. progress 455 gives 45.5, which Math.round
                // turns into 46, so dragging sets whole percents only.
                double dH = HUMIDITY_MIN + (progress * (HUMIDITY_MAX - HUMIDITY_MIN) / SEEKBAR_MAX);
                humidityRel = (float) Math.round(dH);

                // There is no updateSeekBars call here, so the humidity bar keeps the position the
                // user dragged it to.
                updateText();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                updateText();
            }
        });

        return view;
    }

    //Вызывается до создания вью
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //Вызывается во время создания фрагмента
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //Вызывается, когда onCreate активити закончил работу
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //функция, вызывается после того, как вью фрагмента стало видно
    public void onStart() {
        super.onStart();
    }

    //функция, вызывается после onStart или после onPause
    public void onResume() {
        super.onResume();
        // The view may have been freshly inflated with default values, so texts and bars are
        // filled here. updateText runs first because it may clamp humidityRel, which
        // updateSeekBars then reads.
        updateText();
        updateSeekBars();
    }

    public void onPause() {
        super.onPause();
    }

    //функция, вызывается когда фрагмент перестал быть видимым
    public void onStop() {
        super.onStop();
    }

    //функция, вызывается для удаления вью фрагмента (если onSaveInstanceState() вызывался, то
    //его состояние сохранится). После уничтожения вью также уничтожается для сборщика "мусора"
    public void onDestroyView() {
        super.onDestroyView();
    }

    //функция, вызывается для окончательного уничтожения фрагмента
    //после завершения этого метода никакие другие методы жизненного цикла не могут быть вызваны
    public void onDestroy() {
        super.onDestroy();
    }

    //функция, вызывается для освобождения фрагмента
    public void onDetach() {
        super.onDetach();
    }

    //functions for long clicks on textTemperature, textHumidityRel and textHumidityAbs
    @Override
    public boolean onLongClick(View view) {
        // Chooses the dialog header and the flag from the id of the pressed view; any other view
        // falls through with no effect.
        switch (view.getId()) {
            case R.id.temperature_value_p2:
                this.InputValueDialog(getResources().getString(R.string.dialog_head_temperature), TEMPERATURE_C);
                break;
            case R.id.rel_humidity_value_p2:
                this.InputValueDialog(getResources().getString(R.string.dialog_head_humidity), HUMIDITY_RH);
                break;
            case R.id.abs_humidity_value_p2:
                this.InputValueDialog(getResources().getString(R.string.dialog_head_abs_humidity), HUMIDITY_AH);
                break;
        }

        // Returning false leaves the long press unconsumed, so a humidity field's click listener
        // can still run on release and change which humidity is fixed.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abs_humidity_value_p2:
                // Tapping a humidity value makes it the held input and recomputes the other one at
                // once; in updateText the fixed value is shown in black and the derived one in
                // gray.
                fixedHumidityRel = false;
                updateText();
                break;
            case R.id.rel_humidity_value_p2:
                fixedHumidityRel = true;
                updateText();
                break;
        }
    }


    public void updateText() {


        String temp;

        temp = String.format("%.1f", temperature);
        textTemperature.setText(temp);

        // The fixed humidity stays as set and only the other is recomputed for the current
        // temperature, so a temperature change moves the derived value. E.g. 45 % at 23 °C gives a
        // saturation pressure of about 2.81 kPa, a vapor pressure of 1.27 kPa and about 9.25 g/m3.
        if (fixedHumidityRel) {
            //recalc absolute humidity
            humidityAbs = MicroclimatCalculations.convertRHtoAH(temperature, humidityRel);
            textHumidityRel.setTextColor(Color.BLACK);
            textHumidityAbs.setTextColor(Color.GRAY);
        } else {
            //recalc rel humidity
            textHumidityRel.setTextColor(Color.GRAY);
            textHumidityAbs.setTextColor(Color.BLACK);
            humidityRel = MicroclimatCalculations.convertAHtoRH(temperature, humidityAbs);
            // Absolute humidity above saturation at this temperature would give more than 100 %.
            // The clamp caps it at 100 % and lowers humidityAbs to the saturation amount, so both
            // shown values stay consistent.
            if (humidityRel > HUMIDITY_MAX) {
                humidityRel = HUMIDITY_MAX;
                humidityAbs = MicroclimatCalculations.convertRHtoAH(temperature, humidityRel);
            }
        }

        // Uses humidityRel, which by now matches humidityAbs in either mode; for 23 °C and 45 %
        // this gives about 10.45 °C, shown as 10.5.
        float dewPoint = MicroclimatCalculations.getDewPointByTRH(temperature, humidityRel);

        String strTemp, strDewPoint, strHumidityRel, strHumidityAbs;

        strTemp = String.format("%.1f", temperature);
        textTemperature.setText(strTemp);

        strDewPoint = String.format("%.1f", dewPoint);
        textDewPoint.setText(strDewPoint);

        // Shown as a whole percent, while the stored humidityRel may keep a fraction from a typed
        // or derived value.
        strHumidityRel = String.format("%.0f", humidityRel);
        textHumidityRel.setText(strHumidityRel);

        strHumidityAbs = String.format("%.2f", humidityAbs);
        textHumidityAbs.setText(strHumidityAbs);
    }

    public void updateSeekBars() {
        int i;
        // Inverse of the listener mappings, clamped to 0..1000; e.g. 23 °C gives (23 + 60) * 1000
        // / 143 = 580. Temperature is rounded, not truncated, so a dragged bar stays on its step.
        // The listeners ignore these moves, so typed and derived values keep their fractions.
        i =(int) ((humidityRel - HUMIDITY_MIN) * SEEKBAR_MAX / (HUMIDITY_MAX - HUMIDITY_MIN));
        // The clamps keep the position inside 0..1000 should a value fall outside its range.
        if (i < 0) i = 0;
        if (i > SEEKBAR_MAX) i = (int)SEEKBAR_MAX;
        seekbarHumidity.setProgress(i);

        i = Math.round((temperature - TEMPERATURE_MIN) * SEEKBAR_MAX / (TEMPERATURE_MAX - TEMPERATURE_MIN));
        if (i < 0) i = 0;
        if (i > SEEKBAR_MAX) i = (int)SEEKBAR_MAX;
        seekbarTemperature.setProgress(i);
    }

    /**
     * Builds and shows a modal dialog with one text field. The flag selects which field the
     * entered number replaces, and the value is applied only when it parses as a float and lies in
     * that field's range.
     */
    private void InputValueDialog(String header, final int flag) {

        //Создаем AlertDialog
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);

        //Подключаем к диалогу наш лейаут через инфлейтор
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the dialog supplies the view's layout parameters.
        View promptsView = inflater.inflate(R.layout.dialog_input_value, null);
        mDialogBuilder.setView(promptsView);

        //Получаем ссылку на edittext
        final EditText userInput = (EditText) promptsView.findViewById(R.id.input_text);

        TextView textHead = (TextView) promptsView.findViewById(R.id.textHeadDialog);
        textHead.setText(header);

        //Настраиваем сообщение в диалоговом окне
        mDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String str = userInput.getText().toString();
                                try {
                                    // The first parse only tests the text. On a
                                    // NumberFormatException, e.g. empty input, the dialog closes
                                    // and nothing changes.
                                    Float.valueOf(str).floatValue();
                                } catch (NumberFormatException nfe) {
                                    return;
                                }
                                Float val = Float.valueOf(str);
                                switch (flag) {
                                    case TEMPERATURE_C:
                                        // The bounds are inclusive. A number out of range is
                                        // dropped without a message, and so is NaN, since every
                                        // comparison with it fails.
                                        if ((val <= TEMPERATURE_MAX) && (val >= TEMPERATURE_MIN)) {
                                            temperature = val;
                                            updateText();
                                            updateSeekBars();
                                        }
                                        break;
                                    case HUMIDITY_AH:
                                        if ((val <= 100) && (val >= 0)) {
                                            // While relative humidity is the fixed one, updateText
                                            // recomputes humidityAbs from humidityRel and replaces
                                            // this typed value. It holds only after a tap on the
                                            // absolute humidity field.
                                            humidityAbs = val;
                                            updateText();
                                            updateSeekBars();
                                        }
                                        break;
                                    case HUMIDITY_RH:
                                        if ((val <= HUMIDITY_MAX) && (val >= HUMIDITY_MIN)) {
                                            // Likewise, while absolute humidity is fixed,
                                            // updateText derives humidityRel again from
                                            // humidityAbs and replaces this value.
                                            humidityRel = val;
                                            updateText();
                                            updateSeekBars();
                                        }
                                        break;
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        //Создаем AlertDialog
        AlertDialog alertDialog = mDialogBuilder.create();

        textHead.requestFocus();
        // Asks for the soft keyboard to be shown when the dialog window gets focus, so the number
        // can be typed at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //и отображаем его
        alertDialog.show();
    }

}
