/*
 * Runs the settings screen, where the user picks a language and a light or dark theme and can open
 * two profile links. onCreate applies the theme from MyApplication.isDark before inflating the
 * layout and binds the views. It then ticks the radio buttons that match the current locale and
 * the stored THEME preference, and colours the text to suit that theme. onClick handles every
 * click. A language choice changes the resource configuration and relaunches MainActivity. A theme
 * choice writes THEME through the editor opened in onCreate, schedules MainActivity to start again
 * and ends the process.
 */
package com.example.apple.rplayer;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

public class Settings extends AppCompatActivity implements View.OnClickListener {
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView, so that the inflated layout takes its
        // attributes from the Bright or Dark style.
        setCurrentTheme();
        setContentView(R.layout.settings);
        // Binding must follow setContentView because the lookups search the inflated layout; every
        // @BindView field below is null until this call.
        ButterKnife.bind(this);

        // Only an exact match ticks a button. A locale such as en_US does not equal
        // Locale.ENGLISH, which has no country, so in that case neither button is checked.
        if(getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)){
            Chinese.setChecked(true);
        }else if(getResources().getConfiguration().locale.equals(Locale.ENGLISH)){
            English.setChecked(true);
        }

        Typeface SegoeSemiLight =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP SemiLight.TTF");
        Typeface SegoeLight =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Light.TTF");
        Typeface Segoe =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP.TTF");
        Typeface SegoeBold =
                Typeface.createFromAsset(getAssets(), "fonts/Segoe WP Bold.TTF");

        // Bold is used for the app name, regular for the screen title, semi-light for the section
        // headings and light for the option buttons.
        REPlayer.setTypeface(SegoeBold);

        Settings.setTypeface(Segoe);
        Language.setTypeface(SegoeSemiLight);
        About.setTypeface(SegoeSemiLight);
        theme.setTypeface(SegoeSemiLight);

        Chinese.setTypeface(SegoeLight);
        English.setTypeface(SegoeLight);
        Bright.setTypeface(SegoeLight);
        Dark.setTypeface(SegoeLight);

        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        Chinese.setOnClickListener(this);
        English.setOnClickListener(this);
        github.setOnClickListener(this);
        weibo.setOnClickListener(this);
        Bright.setOnClickListener(this);
        Dark.setOnClickListener(this);

        // stored theme: LIGHT is bright, DARK (default) is dark
        preferences = getSharedPreferences("THEME", Context.MODE_PRIVATE);
        // The editor is created once here and reused by onClick for both theme choices.
        editor = preferences.edit();
        // Only the stored value LIGHT selects the bright look. Any other value, including a missing
        // key, falls through to dark. Text colours are set here to contrast with each theme's
        // background.
        if(preferences.getInt("THEME", MyApplication.DARK) == MyApplication.LIGHT){
            Bright.setChecked(true);
            Bright.setTextColor(Color.BLACK);
            Dark.setTextColor(Color.BLACK);
            Chinese.setTextColor(Color.BLACK);
            English.setTextColor(Color.BLACK);
            github.setTextColor(Color.BLUE);
            weibo.setTextColor(Color.BLUE);
        }else{
            Dark.setChecked(true);
            Dark.setTextColor(Color.WHITE);
            Bright.setTextColor(Color.WHITE);
            Chinese.setTextColor(Color.WHITE);
            English.setTextColor(Color.WHITE);
            github.setTextColor(Color.parseColor("#FF4081"));
            weibo.setTextColor(Color.parseColor("#FF4081"));
        }
    }

    /**
     * Distinct codes passed to switchLanguage; they are compared only there and are never stored.
     */
    public static final int CHINESE = 3333;
    public static final int ENGLISH = 4444;

    @BindView(R.id.REPlayer)
    TextView REPlayer;
    @BindView(R.id.settingText)
    TextView Settings;
    @BindView(R.id.language)
    TextView Language;
    @BindView(R.id.about)
    TextView About;
    @BindView(R.id.github)
    TextView github;
    @BindView(R.id.weibo)
    TextView weibo;
    @BindView(R.id.theme)
    TextView theme;

    @BindView(R.id.chinese)
    RadioButton Chinese;
    @BindView(R.id.english)
    RadioButton English;

    @BindView(R.id.bright)
    RadioButton Bright;
    @BindView(R.id.dark)
    RadioButton Dark;

    /**
     * The THEME preferences file holds a single int under the key THEME.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed below reach the default branch and are ignored.
        switch(v.getId()){
            case R.id.chinese:
                switchLanguage(CHINESE);
                break;
            case R.id.english:
                switchLanguage(ENGLISH);
                break;
            case R.id.github:
                // The link opens through ACTION_VIEW in whichever app handles it; startActivity
                // throws ActivityNotFoundException if no app does.
                Uri gitUri = Uri.parse("https://github.com/sampleuser");
                Intent gitIntent = new Intent(Intent.ACTION_VIEW, gitUri);
                startActivity(gitIntent);
                break;
            case R.id.weibo:
                Uri weiboUri = Uri.parse("http://weibo.com/sampleuser");
                Intent weiboIntent = new Intent(Intent.ACTION_VIEW, weiboUri);
                startActivity(weiboIntent);
                break;
            case R.id.dark:
                // commit() writes synchronously, so the new value is saved before restartApp ends
                // the process.
                editor.putInt("THEME", MyApplication.DARK).commit();
                restartApp();
                break;
            case R.id.bright:
                editor.putInt("THEME", MyApplication.LIGHT).commit();
                restartApp();
                break;
            default:
                break;
        }
    }

    // schedules MainActivity to start shortly after the process is killed
    private void restartApp() {
        Intent mStartActivity = new Intent(this, MainActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same id and intent, and
        // a fresh one is created in its place.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time, so a current time of 1,000,000 ms schedules the launch at
        // 1,000,100. After that, exit(0) ends this process, and the next launch starts in a new
        // process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    private void setCurrentTheme(){
        // Reads the static flag MyApplication.isDark, not the THEME preference; false selects the
        // Bright style.
        if(!MyApplication.isDark){
            this.setTheme(R.style.Bright);
        }else{
            this.setTheme(R.style.Dark);
        }
    }

    /**
     * Sets the locale on the app's Resources configuration, then closes this screen and starts
     * MainActivity so that its strings load in the new language. A code other than CHINESE or
     * ENGLISH leaves the locale unchanged, but MainActivity is still restarted.
     */
    private void switchLanguage(int language){
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        if(language == CHINESE){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else if(language == ENGLISH){
            config.locale = Locale.ENGLISH;
        }

        resources.updateConfiguration(config, metrics);
        // Calling finish first takes this screen off the back stack, so Back from the new
        // MainActivity does not return to it.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
