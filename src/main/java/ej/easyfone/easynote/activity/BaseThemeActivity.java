/*
 * Applies a light or night theme from the stored theme mode before the window is created. Each
 * instance is registered with the application as a theme-change observer from onCreate until
 * onDestroy. Helpers toggle the stored mode, finish without a transition, and show a black
 * Snackbar. Stored values other than NORMAL and BLACK fall back to the light theme.
 */
package ej.easyfone.easynote.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.common.ThemeChangeObserver;
import ej.easyjoy.easynote.R;

public abstract class BaseThemeActivity  extends BaseActivity implements ThemeChangeObserver {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme and the no-title feature must be set before super.onCreate, which also runs
        // BaseActivity's status bar setup.
        setupActivityBeforeCreate();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private void setupActivityBeforeCreate() {

        ((NoteApplication) getApplication()).registerObserver(this);
        loadingCurrentTheme();

    }



    protected  String getThemeTag() {
        String themeTag = NoteApplication.getmInstance().getDbService().getThemeMode();
        Log.i("BaseThemeActivity","getthemetag:"+themeTag);
        return themeTag;
    }

    protected  void setThemeTag(String themeTag) {
        NoteApplication.getmInstance().getDbService().updateThemeMode(themeTag);
    }

    @Override
    public void loadingCurrentTheme() {
        // Each getThemeTag call reads the database, so this branch may read it twice.
        if (Constant.THEME_MODE.NORMAL.equals(getThemeTag())) {
            setTheme(R.style.NoActionBar_Light);
        } else if (Constant.THEME_MODE.BLACK.equals(getThemeTag())) {
            setTheme(R.style.NoActionBar_Night);
        } else {
            setTheme(R.style.NoActionBar_Light);
        }
    }



    /**
     * Toggles NORMAL and BLACK and writes an unknown value back as NORMAL, then applies the new
     * theme to this activity through setTheme.
     */
    public void switchCurrentThemeTag() {
        if (Constant.THEME_MODE.NORMAL.equals(getThemeTag())) {
            setThemeTag(Constant.THEME_MODE.BLACK);
        } else if (Constant.THEME_MODE.BLACK.equals(getThemeTag())) {
            setThemeTag(Constant.THEME_MODE.NORMAL);
        } else {
            setThemeTag(Constant.THEME_MODE.NORMAL);
        }
        loadingCurrentTheme();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Unregisters before super.onDestroy, matching the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        ((NoteApplication) getApplication()).unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * status becomes the result code seen by the caller's onActivityResult; no transition is
     * overridden.
     */
    public void finishNoAnim(Intent intent, int status) {
        setResult(status, intent);
        finish();
    }

    protected void showSnackbar(View v,String message) {
        Snackbar snackBar = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
        // Black background with white action text, independent of the current theme.
        snackBar.getView().setBackgroundResource(R.color.black);
        snackBar.setActionTextColor(Color.WHITE);
        snackBar.show();
    }

}
