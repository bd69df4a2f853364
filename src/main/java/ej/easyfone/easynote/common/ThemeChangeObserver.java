package ej.easyfone.easynote.common;

/**
 * A screen that applies the stored theme and hears when it is switched.
 */
public interface ThemeChangeObserver {

    void loadingCurrentTheme();

    void notifyByThemeChanged();
}
