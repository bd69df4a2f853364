/*
 * Privacy policy screen that loads the text asset privacy_policy.txt into its content view when
 * created.
 */
package ej.easyfone.easynote.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.view.CommonTitleBar;
import ej.easyjoy.easynote.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the privacy policy text; both the exit button and the back key finish with code
 * PRIVACY_POLICY.
 */
public class PrivacyActivity extends BaseCheckFingerPrintActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        CommonTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleLeftBtnListener(R.mipmap.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null, Constant.PRIVACY_POLICY);
            }
        });
        titleBar.setTitleThinAndBigWithColor(getResources().getString(R.string.privacy_policy),getResources().getColor(R.color.black));
        TextView textView = findViewById(R.id.policy_content);
        // Sizes the buffer from available() and fills it with one read before decoding it as
        // UTF-8; try-with-resources closes the stream, and an IOException is printed, leaving the
        // view with its layout text.
        try (InputStream is = this.getAssets().open("privacy_policy.txt")) {
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            String result = new String(buffer, "utf8");
            textView.setText(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(null, Constant.PRIVACY_POLICY);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
