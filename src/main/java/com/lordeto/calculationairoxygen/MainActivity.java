package com.lordeto.calculationairoxygen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

/**
 * Hosts four calculation pages in one container, switched from the navigation drawer; the page
 * shown last is kept in shared preferences.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String MAIN_PREFERENCES = "MAIN_PREFERENCES";

    private static final String CURRENT_PAGE = "CURRENT_PAGE";

    /**
     * Page numbers are written to preferences, so changing them remaps saved state; any unknown
     * value shows page 1.
     */
    private static final int PAGE_1 = 1;
    private static final int PAGE_2 = 2;
    private static final int PAGE_3 = 3;
    private static final int PAGE_4 = 4;

    private YandexSimpleBanner yandexSimpleBanner;

    private int currentPage;
    public float temperature;
    public float humidity;
    public float pressure;
    public float oxygenDry;

    final Context  context = this;

    public static final float TEMPERATURE_NORMAL = 23.f;
    public static final float PRESSURE_NORMAL = 101.33f;
    public static final float OXYGEN_DRY_NORMAL = 20.95f;    //%--normal volume of oxygen in air

    public static final float CONST_M_AIR = 21.f;      //gram/mol
    public static final float CONST_M_H20 = 18.f;      //gram/mol - molecular mass of water
    public static final float CONST_R = 8.31446f;      //J/mol*K - universal gas constant

    public static final int TEMPERATURE_C = 0;         //C--temperature in Celsius, if this used
    public static final int PRESSURE_KPA = 1;          //kPa--pressure in kPa's
    public static final int PRESSURE_HG = 2;           //mmHg--pressure in mercury's
    public static final int HUMIDITY_RH = 3;           // RH--relative humidity


    public static final float TEMPERATURE_MAX = 83;    //C--max Celsius temperature
    public static final float TEMPERATURE_MIN = -60;   //C--min Celsius temperature
    public static final float PRESSURE_MAX = 115;      //кПа--max pressure
    public static final float PRESSURE_MIN = 80;       //кПа--min pressure
    public static final float HUMIDITY_MAX = 100;      //%--max value of relative humidity
    public static final float HUMIDITY_MIN = 0;        //%--min value of relative humidity
    public static final float OXYGEN_MAX = 25;         //%--max value of oxygen in air
    public static final float OXYGEN_MIN = 18;         //%--min value of oxygen in air

    public static final float SEEKBAR_MAX = 1000;

    //Экземпляры фрагментов
    private FragmentPage1 fragmentPage1;
    private FragmentPage2 fragmentPage2;
    private FragmentPage3 fragmentPage3;
    private FragmentPage4 fragmentPage4;

    //Добавляем переменную для работы с boolean preference
    EULAPreference prefEULA;
    SharedPreferences mEULAPreferences;

    private FragmentTransaction fragTransaction;
    private NavigationView navigationView;
    private Menu navigationViewMenu;
    private Toolbar toolbar;

    public SeekBar seekbarTemperature;
    public SeekBar seekbarHumidity;
    public SeekBar seekbarOxygen;
    public SeekBar seekbarPressure;

    public TextView textTemperature;    //Temperature, Celsius
    public TextView textHumidityRH;
    public TextView textHumidityDP;
    public TextView textHumiditykPa;
    public TextView textOxygenDry;
    public TextView textOxygenHumidkPa;
    public TextView textOxygenHumidVol;
    public TextView textHumidityMass;
    public TextView textPressureHg;     //Pressure, mm of mercury
    public TextView textPressurekPa;       //Pressure, kPa


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //убираем строку с названием приложения
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Now set the flags of the window to make this activity run in fullscreen:
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Title removal and the fullscreen flags must come before the content view;
        // requestWindowFeature fails once content has been added.
        setContentView(R.layout.activity_main);

        //Настраиваем toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);

        yandexSimpleBanner = new YandexSimpleBanner(this, adLayout, -1);

        currentPage = PAGE_1;


        //Create object of EULAPreference, initialization start with LoadPreferences
        prefEULA = new EULAPreference(this);
        mEULAPreferences = getSharedPreferences(EULAPreference.NAME_PREFERENCES, Context.MODE_PRIVATE);
        prefEULA.LoadPreferences(mEULAPreferences);

        // Replaces the default above with the saved page; a missing key gives 1.
        LoadMainPreferences();

        //Создаем фрагменты
        fragmentPage1 = new FragmentPage1();
        // Fragments are created once and reused on every switch, so their fields outlive a replace
        // while their views are rebuilt.
        fragmentPage2 = new FragmentPage2();
        fragmentPage3 = new FragmentPage3();
        fragmentPage4 = new FragmentPage4();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        //добавляем переключатель меню в тулбар
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        //Задаем слушатель для элементов меню
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationViewMenu = navigationView.getMenu();

        // Needs the toolbar and the fragments created above.
        switchPage();
    }

    // Этот метод из Activity вызывается, когда он становится неактивным. Необходимо для сохранения данных
    public void onPause() {
        // Banner is paused before super.onPause and resumed after super.onResume.
        if (yandexSimpleBanner != null)
            yandexSimpleBanner.pause();

        super.onPause();

        // Saves the page on every pause so the next start reopens it.
        SaveMainPreferences();
    }

    // Этот метод из Activity вызывается, когда он становится активным
    public void onResume()
    {
        super.onResume();

        //убираем тулбар с вывалившимся кнопочным полем
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (yandexSimpleBanner != null)
            yandexSimpleBanner.resume();

        //Set EULA dialog --> if need
        AcceptEULADialog();

        //Load main app parameters
        LoadMainPreferences();

        // The help toast appears on every resume, not only the first.
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_help), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    // Этот метод из Activity вызывается перед уничтожением для освобождения доп. ресурсов
    public void onDestroy()
    {
        if (yandexSimpleBanner != null)
            yandexSimpleBanner.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        fragTransaction = getSupportFragmentManager().beginTransaction();
        if      (id == R.id.nav_page1) {    //обработка клика на Oxygen
            currentPage = PAGE_1;
        }
        else if (id == R.id.nav_page2) {    //обработка клика на DewPoint
            currentPage = PAGE_2;
        }
        else if (id == R.id.nav_page3) {    //обработка клика на VentRoom
            currentPage = PAGE_3;
        }
        else if (id == R.id.nav_page4) {    //обработка клика на Help
            currentPage = PAGE_4;
        }
        else {    //обработка клика на Oxygen
            currentPage = PAGE_1;
        }

        switchPage();

        //закрываем NavigationView
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // все нужные обработчики добавлены, возвращаем true
        // чтобы элемент меню отображался как выбранный
        return true;
    }

    //Accept EULA pop up window
    private void AcceptEULADialog() {
        // Re-read each time so an acceptance saved on an earlier run hides the dialog.
        prefEULA.LoadPreferences(mEULAPreferences);

        // If the EULA has not yet been accepted. Time to show the dialog!
        if (!prefEULA.StateEULA()) {

            // Create the dialog itself
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.dialog_EULA_header));
            builder.setMessage(getResources().getString(R.string.dialog_EULA_text));

            // Back and outside touches do not dismiss it; only the two buttons close it.
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.dialog_accepted), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Mark EULA as accepted
                    prefEULA.AcceptedEULA();

                    //Save that EULA was accepted by user (shared preferences)
                    prefEULA.SavePreferences(mEULAPreferences);
                }
            });

            // Declining saves nothing, so the dialog appears again on the next start.
            builder.setNegativeButton(getResources().getString(R.string.dialog_decline), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Close the activity as they have declined the EULA
                    MainActivity.this.finish();
                }
            });

            // Make the dialog visible
            builder.show();
        }
    }

    public void SaveMainPreferences()
    {
        SharedPreferences mainSettings = getSharedPreferences(MAIN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mainSettings.edit();
        editor.putInt(CURRENT_PAGE, currentPage);
        // apply writes in the background and does not block the UI thread.
        editor.apply();
    }

    public void LoadMainPreferences()
    {
        SharedPreferences mainSettings = getSharedPreferences(MAIN_PREFERENCES, Context.MODE_PRIVATE);
        currentPage = mainSettings.getInt(CURRENT_PAGE, PAGE_1);
    }

    public void switchPage() {

        // commit throws once the activity state has been saved, so this runs only while the
        // activity is active, as in onCreate and on menu selection.
        fragTransaction = getSupportFragmentManager().beginTransaction();

        switch(currentPage) {
            case PAGE_1:
                // replace removes whichever fragment is currently in the container.
                fragTransaction.replace(R.id.frgmContainer, fragmentPage1);
                toolbar.setTitle(getResources().getString(R.string.help_head_oxygen_air));
                break;
            case PAGE_2:
                fragTransaction.replace(R.id.frgmContainer, fragmentPage2);
                toolbar.setTitle(getResources().getString(R.string.help_head_dew_point));
                break;
            case PAGE_3:
                fragTransaction.replace(R.id.frgmContainer, fragmentPage3);
                toolbar.setTitle(getResources().getString(R.string.help_head_room_ventilation));
                break;
            case PAGE_4:
                fragTransaction.replace(R.id.frgmContainer, fragmentPage4);
                toolbar.setTitle(getResources().getString(R.string.help_head_help));
                break;
            // Any other stored value falls back to page 1.
            default:
                fragTransaction.replace(R.id.frgmContainer, fragmentPage1);
                toolbar.setTitle(getResources().getString(R.string.help_head_oxygen_air));
                break;
        }

        //Commit fragments transaction
        fragTransaction.commit();
    }
}
