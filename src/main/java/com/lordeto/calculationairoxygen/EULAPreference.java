package com.lordeto.calculationairoxygen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps licence acceptance, rating state and the start counter, persisted under the four keys
 * below.
 */
public class EULAPreference {

    private final static String ACCEPT_EULA = "ACCEPT_EULA";
    private final static String ESTIMATED = "ESTIMATED";
    private final static String FIRST_START = "FIRST_START";
    private final static String NUMBER_OF_STARTS = "NUMBER_OF_STARTS";

    //Название файла сохраняемых настроек
    public final static String NAME_PREFERENCES = "EULA PREFERENCE";

    //Признак несохранения настроек
    public final static int ERROR_VALUE = -1;

    private Context mContext;

    /**
     * These fields are static, so all instances share them; each constructor call resets them to
     * the defaults until LoadPreferences runs again.
     */
    private static boolean acceptEULA, firstStart, estimated;
    private static long numberOfStarts;

    private static final long REQUEST_ASSESSMENT = 100; //Числовое значение старта приложения для запроса оценки

    //Конструктор
    public EULAPreference(Context context) {
        super();
        //Запоминаем контекст вызывающей активити
        mContext = context;

        //По умолчанию изначально
        firstStart          = true;     //первый запуск приложения
        acceptEULA          = false;    //откажется, от принятия по умолчанию
        estimated           = false;    //приложение по умолчанию не оценено
        numberOfStarts      = 0;        //обнуляем счетчик стартов
    }

    public void SavePreferences(SharedPreferences globalPreferences) {
        //Создаем объект, позволяющий изнести в preferences новые параметры
        SharedPreferences.Editor editor = globalPreferences.edit();
        //Сохраняем нужную информацию
        editor.putBoolean(FIRST_START, firstStart);
        editor.putBoolean(ACCEPT_EULA, acceptEULA);
        editor.putBoolean(ESTIMATED, estimated);
        editor.putLong(NUMBER_OF_STARTS, numberOfStarts);
        //Сохраняем изменения
        editor.apply();
    }

    //Функция загрузки настроек
    public void LoadPreferences(SharedPreferences globalPreferences) {
        // Defaults for missing keys match the constructor, so a fresh install reads as first
        // start, not accepted, not rated, zero starts.
        firstStart					= globalPreferences.getBoolean(FIRST_START, true);
        acceptEULA                  = globalPreferences.getBoolean(ACCEPT_EULA, false);
        estimated					= globalPreferences.getBoolean(ESTIMATED, false);
        numberOfStarts              = globalPreferences.getLong(NUMBER_OF_STARTS, 0);
    }

    //Узнать состояние принятия лицензионного соглашения
    public boolean StateEULA() {
        return acceptEULA;
    }

    //Поменять состояние принятия лицензионного соглашения
    public void AcceptedEULA() {
        firstStart = false;
        acceptEULA = true;
    }

    //Пересчет количества обращений к программе
    public void CounterStarts() {
        // Starts are counted only after the licence is accepted.
        if (acceptEULA)
            numberOfStarts += 1; // увеличиваем количество стартов
    }


    //Функция отаета на запрос об оценке
    public boolean RespondAssessment() {
        //Если лицензия принята, приложение не оценено и больше 100 стартов
        if (acceptEULA && !estimated && numberOfStarts > REQUEST_ASSESSMENT) {
            // Resetting the counter means the next request needs another 101 counted starts, since
            // the check is strictly greater than 100.
            numberOfStarts = 0;
            return true;
        }
        else
            return false;
    }

    //Функция присвоения статуса "приложение оценено"
    public void SetEstimatedState() {
        estimated = true;
    }
}
