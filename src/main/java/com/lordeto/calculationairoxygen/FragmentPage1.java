package com.lordeto.calculationairoxygen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Holds dry oxygen, temperature, pressure and humidity; every displayed value is derived from
 * these four in updateText. Each slider maps 0..1000 linearly onto its range, and long presses on
 * some fields open a dialog for typed values.
 */
public class FragmentPage1 extends Fragment implements View.OnLongClickListener{

    //Определение констант преобразования единиц измерения
    public static final int TEMPERATURE_C = 0;
    /**
     * Channel codes passed to InputValueDialog; they must stay distinct because its switch picks
     * the field and bounds by them.
     */
    public static final int PRESSURE_KPA = 1;
    public static final int PRESSURE_HG =2;
    public static final int HUMIDITY_RH = 3;

    //Определение констант границ зон бегунков
    public final static float OXYGEN_MIN = 18;
    public final static float OXYGEN_MAX = 25;
    /**
     * Default dry oxygen; on the 18..25 slider it sits at position 421.
     */
    public final static float OXYGEN_DRY_NORMAL = 20.95f;

    public final static float TEMPERATURE_MIN = -60;
    /**
     * 143 degrees over 1000 steps, so one slider step is 0.143 °C.
     */
    public final static float TEMPERATURE_MAX = 83;
    public final static float TEMPERATURE_NORMAL = 23;

    public final static float PRESSURE_MIN = 80; //кПа
    /**
     * 35 kPa over 1000 steps, so one slider step is 0.035 kPa.
     */
    public final static float PRESSURE_MAX = 115; //кПа
    public final static float PRESSURE_NORMAL = 101.33f;

    public static final float HUMIDITY_MIN = 0;     //%
    public static final float HUMIDITY_MAX = 100;   //%

    //Универсальные константы
    public static final float SEEKBAR_MAX = 1000; //Максимум зоны бегунков

    //Постоянные инициализации уравнения Клауизиса-Клапейрона
    public static final float CONST_M_H20 = 18f; // молярная масса водяного пара кг
    public static final float CONST_M_AIR = 21f; // молярная масса сухого воздуха кг
    public static final float CONST_R= 8.31446f;

    //Текущая концентрация кислорода
    public float oxygenDry;

    //Текущая температура в градусах Цельсия
    public float temperature;

    //Текущая давление в кПа
    public float pressure;

    //Текущая влажность в %
    public float humidity;

    //Ползунки
    public SeekBar seekbarOxygen;
    public SeekBar seekbarTemperature;
    public SeekBar seekbarPressure;
    public SeekBar seekbarHumidity;

    //Нужные текстовые поля
    //Значение полей на экране
    public TextView textOxygenDry;	            //Объемные доли, процентов сухого воздуха
    public TextView textOxygenHumidVol;	    //Объемные доли, процентов влажного воздуха
    public TextView textOxygenHumidkPa;	    //Парциальное давление, кПа, влажного воздуха
    public TextView textPressurekPa;	        //Давление кПа
    public TextView textPressureHg;            //Давление Hg
    public TextView textHumidityRH;            //Влажность в %
    public TextView textHumidityMass;	        //Влажность в г/кубический метр
    public TextView textHumiditykPa;	        //Парциальное давление в кПа
    public TextView textHumidityDP;	        //Точка росы в градусах Цельсия
    public TextView textTemperature;           //температура воздуха

    public Context context;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    //Описание функции при вызове
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.page1_layout,container,false);

        // Kept for building the input dialog in InputValueDialog.
        context = getContext();
        //Параметры на экране задаются по умолчанию
        oxygenDry = OXYGEN_DRY_NORMAL;
        temperature = TEMPERATURE_NORMAL;
        pressure = PRESSURE_NORMAL;
        // Starts at 0 % humidity, which makes the vapour pressure 0 and the dew point NaN.
        humidity = HUMIDITY_MIN;

        //Присоединяемся к нужным объектам с экрана
        textOxygenDry 		    = (TextView) view.findViewById(R.id.oxy_dry_value);
        textOxygenHumidVol 	    = (TextView) view.findViewById(R.id.oxy_humid_vol_value);
        textOxygenHumidkPa 	    = (TextView) view.findViewById(R.id.oxy_humid_kpa_value);
        textPressurekPa	        = (TextView) view.findViewById(R.id.pressure_kpa);
        textPressureHg	        = (TextView) view.findViewById(R.id.pressure_hg);
        textHumidityRH	        = (TextView) view.findViewById(R.id.humidity_percent);
        textHumidityMass	    = (TextView) view.findViewById(R.id.humidity_mass);
        textHumiditykPa	        = (TextView) view.findViewById(R.id.humidity_kPa);
        textHumidityDP	        = (TextView) view.findViewById(R.id.humidity_DP);
        textTemperature	        = (TextView) view.findViewById(R.id.temperature_value);

        //Навешиваем обработчик долгого нажатия на текстовые поля на экране
        textPressurekPa.setOnLongClickListener(this);
        textPressureHg.setOnLongClickListener(this);
        textHumidityRH.setOnLongClickListener(this);
        textHumidityMass.setOnLongClickListener(this);
        textHumiditykPa.setOnLongClickListener(this);
        textHumidityDP.setOnLongClickListener(this);
        textTemperature.setOnLongClickListener(this);

        //Установка функции изменения положения ползунков
        seekbarOxygen = (SeekBar)view.findViewById(R.id.oxy_seekBar);
        //Установка максимального значения ползунков,
        //минимальным является ноль, в середине - 500 (ровно половина)
        seekbarOxygen.setMax((int)SEEKBAR_MAX);
        //Подключаем слушателя, который будет реагировать на изменения SeekBar
        seekbarOxygen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress p maps to p*(25-18)/1000+18 %, so 500 gives 21.5 %.
            int progress = 0; //Положение ползунка (в условных единицах)

            //Действия при изменении хода seekbar
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user's move sets the value; updateSeekBars' setProgress leaves it as it is.
                if (!fromUser) return;
                //Перевод условных единиц в процентные
                oxygenDry = progress*(OXYGEN_MAX-OXYGEN_MIN)/SEEKBAR_MAX + OXYGEN_MIN;
                //Изменения текстового поля
                updateText();
            }

            //Действия по началу уставновки seekbar, например, прикосновении пальцем
            @Override
            public void onStartTrackingTouch(SeekBar seekBar){}

            //Действия по прекращению установки seekbar, например, отрываии пальца
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                updateText();
            }
        });

        //Установка функции изменения положения ползунков
        seekbarPressure = (SeekBar)view.findViewById(R.id.pressure_seekBar);
        //Установка максимального значения ползунков,
        //минимальным является ноль, в середине - 500 (ровно половина)
        seekbarPressure.setMax((int)SEEKBAR_MAX);
        //Подключаем слушателя, который будет реагировать на изменения SeekBar
        seekbarPressure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress p maps to p*35/1000+80 kPa, so 500 gives 97.5 kPa.
            int progress = 0; //Положение ползунка (в условных единицах)

            //Действия при изменении хода seekbar
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                //Перевод условных единиц в кПа
                pressure = progress*(PRESSURE_MAX-PRESSURE_MIN)/SEEKBAR_MAX + PRESSURE_MIN;
                //Изменения текстового поля
                updateText();
            }

            //Действия по началу уставновки seekbar, например, прикосновении пальцем
            @Override
            public void onStartTrackingTouch(SeekBar seekBar){}

            //Действия по прекращению установки seekbar, например, отрываии пальца
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                updateText();
            }
        });

        //Установка функции изменения положения ползунков
        seekbarTemperature = (SeekBar)view.findViewById(R.id.temperature_seekBar);
        //Установка максимального значения ползунков,
        //минимальным является ноль, в середине - 500 (ровно половина)
        seekbarTemperature.setMax((int)SEEKBAR_MAX);
        //Подключаем слушателя, который будет реагировать на изменения SeekBar
        seekbarTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress p maps to p*143/1000-60 °C, so 500 gives 11.5 °C.
            int progress = 0; //Положение ползунка (в условных единицах)

            //Действия при изменении хода seekbar
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                //Перевод условных единиц в градусы Цельсия
                temperature = progress*(TEMPERATURE_MAX-TEMPERATURE_MIN)/SEEKBAR_MAX + TEMPERATURE_MIN;
                //Изменения текстового поля
                updateText();
            }

            //Действия по началу уставновки seekbar, например, прикосновении пальцем
            @Override
            public void onStartTrackingTouch(SeekBar seekBar){}

            //Действия по прекращению установки seekbar, например, отрываии пальца
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                updateText();
            }
        });

        //Установка функции изменения положения ползунков
        seekbarHumidity = (SeekBar)view.findViewById(R.id.humidity_seekBar);
        //Установка максимального значения ползунков,
        //минимальным является ноль, в середине - 500 (ровно половина)
        seekbarHumidity.setMax((int)SEEKBAR_MAX);
        //Подключаем слушателя, который будет реагировать на изменения SeekBar
        seekbarHumidity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress p maps to p/10 %, rounded to a whole percent, so about ten positions share
            // one value.
            int progress = 0; //Положение ползунка (в условных единицах)

            //Действия при изменении хода seekbar
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                //Перевод условных единиц в процентные
                humidity = Math.round(progress*(HUMIDITY_MAX-HUMIDITY_MIN)/SEEKBAR_MAX + HUMIDITY_MIN);
                //Изменения текстового поля
                updateText();
            }

            //Действия по началу уставновки seekbar, например, прикосновении пальцем
            @Override
            public void onStartTrackingTouch(SeekBar seekBar){}

            //Действия по прекращению установки seekbar, например, отрываии пальца
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                updateText();
            }
        });

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Text first, then sliders; placing a slider leaves its field as it is.
        updateText();
        updateSeekBars();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only these four fields open a dialog; long presses on the vapour density, vapour
        // pressure and dew point fields reach default and do nothing.
        switch (v.getId()) {
            case R.id.pressure_kpa:
                InputValueDialog(getResources().getString(R.string.dialog_head_pressure_kpa), PRESSURE_KPA);
                break;
            case R.id.pressure_hg:
                InputValueDialog(getResources().getString(R.string.dialog_head_pressure_hg), PRESSURE_HG);
                break;
            case R.id.humidity_percent:
                InputValueDialog(getResources().getString(R.string.dialog_head_humidity), HUMIDITY_RH);
                break;
            case R.id.temperature_value:
                InputValueDialog(getResources().getString(R.string.dialog_head_temperature), TEMPERATURE_C);
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    //Функция обновления положения ползунков, привязка их реальным величинам
    public void updateSeekBars() {
        // Inverse of the listener mappings, truncated toward zero by the int cast: 23 °C gives
        // 83*1000/143 = 580.4, so 580. The listeners ignore these moves, so the fields keep their
        // values.
        int temp; //значение позиции ползунка
        //Установка ползунка кислорода (сухого) во время запуска активити
        temp = (int)((oxygenDry-OXYGEN_MIN)*SEEKBAR_MAX/(OXYGEN_MAX-OXYGEN_MIN));
        // Clamping keeps the position within 0..1000 for any value outside the slider range.
        if(temp < 0)
            temp = 0;
        if(temp > SEEKBAR_MAX)
            temp = (int)SEEKBAR_MAX;
        seekbarOxygen.setProgress(temp);

        // 101.33 kPa gives 21.33*1000/35 = 609.4, so 609.
        temp = (int)((pressure-PRESSURE_MIN)*SEEKBAR_MAX/(PRESSURE_MAX-PRESSURE_MIN));
        if(temp < 0)
            temp = 0;
        if(temp > SEEKBAR_MAX)
            temp = (int)SEEKBAR_MAX;
        seekbarPressure.setProgress(temp);

        // Humidity is a whole percent, so the position is an exact multiple of 10; 50 % gives 500.
        temp = (int)((humidity-HUMIDITY_MIN)*SEEKBAR_MAX/(HUMIDITY_MAX-HUMIDITY_MIN));
        if(temp < 0)
            temp = 0;
        if(temp > SEEKBAR_MAX)
            temp = (int)SEEKBAR_MAX;
        seekbarHumidity.setProgress(temp);

        temp = (int)((temperature-TEMPERATURE_MIN)*SEEKBAR_MAX/(TEMPERATURE_MAX-TEMPERATURE_MIN));
        if(temp < 0)
            temp = 0;
        if(temp > SEEKBAR_MAX)
            temp = (int)SEEKBAR_MAX;
        seekbarTemperature.setProgress(temp);
    }

    //Функция обновления текстов, привязка положения ползунков к реальным величинам
    public void updateText() {
        //Давление воздуха
        //Текстовое поле, показывающее величину давления в кПа
        String pressureKpaString = String.format("%.2f", pressure);
        textPressurekPa.setText(pressureKpaString);

        //Текстовое поле, показывающее величину давления в мм.рт.ст.
        double pressure_in_mmhg = pressure *7.500637;
        // 7.500637 mmHg per kPa, so 101.33 kPa shows as 760.04.
        String pressureHgString = String.format("%.2f", pressure_in_mmhg);
        textPressureHg.setText(pressureHgString);

        //Текстовое поле, показывающее температуру воздуха в градусах Цельсия
        String temperatureString = String.format("%.1f", temperature);
        textTemperature.setText(temperatureString);

        // Vapour pressure in kPa: saturation pressure from temperature, scaled by relative
        // humidity. The two coefficient sets meet at 0 °C, where both give exp(-115.72/233.77) ≈
        // 0.61 kPa. At 23 °C saturation is about 2.81 kPa, so 50 % gives about 1.41 kPa.
        float partial_pressure = 0f; // парциальное давление пара Р в кПа
        float mass=0f; //массовая концентрация водяного пара в гр/кубометр
        // Dew point inverts the same formula; 0.61 kPa is the saturation pressure at 0 °C, so
        // below it the sub-zero coefficients apply. 1.41 kPa gives about 12.0 °C. At 0 % humidity
        // the log is -Infinity, the division is -Infinity/+Infinity and the result shows as NaN.
        float temperature_dew=0f; // точка росы Td в градусах Цельсия
        // расчет давления насыщенного пара в кПа:
        if (temperature<0)
            //Р=exp((18.74·Т-115.72)/(0.881·Т+233.77))
            partial_pressure=(float)Math.exp((18.74*temperature-115.72)/(0.881*temperature+233.77));
        else
            //Р=exp((16.57·Т-115.72)/(0.997·Т+233.77))
            partial_pressure=(float)Math.exp((16.57*temperature-115.72)/(0.997*temperature+233.77));
        //Рассчитываем текущее парциальное давление пара
        partial_pressure = humidity*partial_pressure/100f;

        //рассчитываем обратно точку росы
        if (partial_pressure<0.61) //рр<0,61 кПа
            //Td=(233.77·ln(Pp)+115.72)/(18.74-0.881·ln(Pp))
            temperature_dew=(float)((233.77*Math.log(partial_pressure)+115.72)/(18.74-0.881*Math.log(partial_pressure)));
        else//рр≥0,61 кПа
            //Td=(233.77·ln(Pp)+115.72)/(16.57-0.997·ln(Pp))
            temperature_dew=(float)((233.77*Math.log(partial_pressure)+115.72)/(16.57-0.997*Math.log(partial_pressure)));

        //Текстовое поле, показывающее влажность воздуха в процентах
        String humidityRHString = String.format("%.0f", humidity);
        textHumidityRH.setText(humidityRHString);

        //Текстовое поле, показывающее влажность воздуха в g/m^3
        //D = (PP * MH2O) / (R * T) * 1000   (g/m^3)
        mass = CONST_M_H20 * partial_pressure*1000f / ((temperature+MicroclimatCalculations.CONST_TEMP_K_ZERO)*CONST_R);
        // Vapour density: kPa times 1000 gives Pa, divided by R times the temperature in kelvin
        // gives mol per cubic metre, times 18 gives grams. 1.41 kPa at 23 °C gives about 10.3
        // g/m³.
        String humidityMassString = String.format("%.2f", mass);
        textHumidityMass.setText(humidityMassString);

        //Текстовое поле, показывающее парциальное давление паров в кПа
        String humidityKpaString = String.format("%.2f", partial_pressure);
        textHumiditykPa.setText(humidityKpaString);

        //Текстовое поле, показывающее точку росы в градусах Цельсия
        String humidityDPString = String.format("%.1f", temperature_dew);
        textHumidityDP.setText(humidityDPString);

        //Текстовое поле, показывающее концентрации кислорода сухого воздуха в процентах
        String oxygenDryString = String.format("%.2f", oxygenDry);
        textOxygenDry.setText(oxygenDryString);

        //Текстовое поле, показывающее концентрации кислорода влажного воздуха в кПа
        float humidPart = oxygenDry*(pressure-partial_pressure)/100f;
        // Oxygen partial pressure in humid air is the dry fraction of the pressure left after
        // water vapour: 20.95 % of (101.33 - 1.41) kPa is about 20.93 kPa.
        String oxygenHumidkPaString = String.format("%.2f", humidPart);
        textOxygenHumidkPa.setText(oxygenHumidkPaString);

        //Текстовое поле, показывающее концентрации кислорода влажного воздуха в процентах
        humidPart = humidPart*100f/pressure;
        // Dividing by total pressure turns the kPa value into a volume percent; 20.93 of 101.33
        // kPa gives about 20.66 %.
        String oxygenHumidVolString = String.format("%.2f", humidPart);
        textOxygenHumidVol.setText(oxygenHumidVolString);
    }

    //Данная функция создает диалоговое окно для ввода нового значения
    private void InputValueDialog (String message, final int channel) {

        //Создаем окно ввода нового значения параметра
        LayoutInflater li = LayoutInflater.from(context);
        // The root is null because the view goes into the dialog through setView.
        View promptsView = li.inflate(R.layout.dialog_input_value, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText)promptsView.findViewById(R.id.input_text);
        final TextView head_text =(TextView)promptsView.findViewById(R.id.textHeadDialog);
        head_text.setText(message);
        // Not cancelable: back presses and outside taps do not dismiss it, only the buttons do.
        mDialogBuilder.setCancelable(false).setPositiveButton(getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Читаем новое значение из поля ввода
                        String tempString = userInput.getText().toString();
                        try {
                            // This parse only tests the text; empty or non-numeric input throws,
                            // and the dialog closes with nothing changed.
                            Float.valueOf(tempString);
                        } catch(NumberFormatException e){
                            return;
                        }
                        //Теперь мы уверена, что на входе не Null, нужно преобразовать к float
                        float temp = Float.valueOf(tempString);
                        //Границу изменения можно поставить и для граничных значений seekbar
                        float temp_max = 0;
                        float temp_min = 0;
                        //проверяем типы нажатого параметра, преобразуем в реальные единцы, из которых идет расчет
                        //(значения вне границ, в том числе NaN, отбрасываются)
                        switch (channel){
                            case TEMPERATURE_C:  // градусы Цельсия
                                temp_max = TEMPERATURE_MAX;
                                temp_min = TEMPERATURE_MIN;
                                if (!((temp <= temp_max) && (temp >= temp_min)))
                                    return;
                                else
                                    temperature = temp;
                                break;
                            case PRESSURE_KPA:  // давление в кПа
                                temp_max = PRESSURE_MAX;
                                temp_min = PRESSURE_MIN;
                                if (!((temp <= temp_max) && (temp >= temp_min)))
                                    return; //Выходим, если введенный параметр за границами
                                pressure = temp;
                                break;
                            case PRESSURE_HG:  // давление в мм.рт.ст.
                                temp_max = PRESSURE_MAX;
                                temp_min = PRESSURE_MIN;
                                // Converted to kPa before the bounds check, so accepted input is
                                // about 600.05..862.57 mmHg.
                                temp = temp/7.500637f;  //переводим обратно в кПа
                                if (!((temp <= temp_max) && (temp >= temp_min)))
                                    return; //Выходим, если введенный параметр за границами
                                else
                                    pressure = temp;
                                break;
                            case HUMIDITY_RH:  // концентрация водяных паров относительная в процентах
                                temp_max = HUMIDITY_MAX;
                                temp_min = HUMIDITY_MIN;
                                if (!((temp <= temp_max) && (temp >= temp_min)))
                                    return; //Выходим, если введенный параметр за границами
                                else
                                    humidity = Math.round(temp);    //округляем до целых чисел
                                break;
                            default:
                                return;
                        }
                        //После выбора нового значения обновляем текстовое поля на экране
                        //и обновляем позиции ползунков
                        updateText();
                        // The sliders follow; a typed 23 °C stays 23 °C.
                        updateSeekBars();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = mDialogBuilder.create();
        head_text.requestFocus();
        Window window = alertDialog.getWindow();
        // The visible soft-input state opens the keyboard together with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    } //Выход из функции
}
