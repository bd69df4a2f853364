package ej.easyfone.easynote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import ej.easyfone.easynote.common.ThemeChangeObserver;
import ej.easyfone.easynote.database.DbService;
import ej.easyfone.easynote.service.FileCheckService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one DbService, the open screens (so exit can finish them all) and the screens that
 * follow theme changes.
 */
public class NoteApplication extends Application {

    private static NoteApplication mInstance;
    private DbService dbService;
    private final List<Activity> activities = new ArrayList<>();
    private final List<ThemeChangeObserver> observers = new ArrayList<>();
    private boolean isThemeChange = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        dbService = new DbService(this);
        // Removes stray files from the voice note folder.
        startService(new Intent(this, FileCheckService.class));
    }

    public static NoteApplication getmInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    public DbService getDbService() {
        return dbService;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every screen that is held; the process keeps running.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void registerObserver(ThemeChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(ThemeChangeObserver observer) {
        observers.remove(observer);
    }

    public void notifyThemeChanged() {
        for (ThemeChangeObserver observer : new ArrayList<>(observers)) {
            observer.notifyByThemeChanged();
        }
    }

    public boolean isThemeChange() {
        return isThemeChange;
    }

    public void setThemeChange(boolean themeChange) {
        isThemeChange = themeChange;
    }
}
