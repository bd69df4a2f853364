package ej.easyfone.easynote.popup;

import ej.easyfone.easynote.model.ShareAppInfo;

/**
 * Called with the app the user picked in the share popup.
 */
public interface ShareCall {

    void shareTo(ShareAppInfo shareAppInfo);
}
