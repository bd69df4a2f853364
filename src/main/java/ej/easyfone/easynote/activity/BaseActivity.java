/*
 * Base activity that, on Lollipop and newer, lays content out behind a white, light-mode status
 * bar, crops a background bitmap to fit a view's aspect ratio, shows or hides the soft keyboard
 * for an EditText, and logs named actions to Firebase Analytics. The analytics instance is fetched
 * in onCreate, so logAction works only after onCreate has run. showBackground keeps two cropped
 * drawables and rebuilds one only when it is missing or the view height has changed.
 */
package ej.easyfone.easynote.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import ej.easyfone.easynote.Utils.StatusBarUtils;
import ej.easyjoy.easynote.R;

public abstract class BaseActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(this);

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // These flags let the layout extend under the status and navigation bars.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // setSystemUiVisibility replaces rather than adds flags, so on M and newer only
                // the light status bar and layout fullscreen flags stay set.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            StatusBarUtils.StatusBarLightMode(this);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
        }
    }

    private BitmapDrawable showSoftBackground, hideSoftBackground;
    private int storeHeight = 0;

    public void showBackground(View linearRoot, Bitmap backgroundBp) {

        int w = linearRoot.getWidth();
        int h = linearRoot.getHeight();
        int bpW = backgroundBp.getWidth();
        int bpH = backgroundBp.getHeight();
        Log.i("linearRoot", "w:" + w);
        Log.i("linearRoot", "h:" + h);
        Log.i("linearRoot", "bpW:" + bpW);
        Log.i("linearRoot", "bpH:" + bpH);

        // A view that has not been laid out yet reports 0 size; no background is set in that case.
        if (w <= 0 || h <= 0)
            return;
        // Example: bitmap 1440x1920 (m=0.75) on a 1080x1600 view (n=0.675) takes the wide branch,
        // ww=1920*1080/1600=1296, and the crop starts at x=(1440-1296)/2=72.
        float m = (float) bpW / bpH;
        float n = (float) w / h;
        Log.i("linearRoot", "m:" + m + ",n:" + n);
        if (m > n) {   //图片较宽，截取两边

            // The cache is keyed only by height, so passing a different bitmap at the same height
            // reuses the old crop.
            if (hideSoftBackground == null || storeHeight != h) {
                storeHeight = h;
                int ww = bpW;
                if (bpW != w) {
                    ww = bpH * w / h;
                }
                hideSoftBackground = new BitmapDrawable(getResources(), Bitmap.createBitmap(backgroundBp, (bpW - ww) / 2, 0, ww, bpH, null, false));
            }
            linearRoot.setBackgroundDrawable(hideSoftBackground);
        } else {
            if (showSoftBackground == null || storeHeight != h) {
                storeHeight = h;
                int hh = bpH;
                if (bpH != h) {
                    // Example: bitmap 1080x1920 on a 1080x1600 view gives hh=1080*1600/1080=1600;
                    // the crop starts at y=0, so only the bottom is trimmed.
                    hh = bpW * h / w;
                }
                showSoftBackground = new BitmapDrawable(getResources(), Bitmap.createBitmap(backgroundBp, 0, 0, bpW, hh, null, false));
            }
            linearRoot.setBackgroundDrawable(showSoftBackground);
        }
    }

    protected void showKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Each call sends one "EasyNote" event whose "Action" parameter holds the given text.
     */
    protected void logAction(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", data);
        mFirebaseAnalytics.logEvent("EasyNote", bundle);
    }
}
