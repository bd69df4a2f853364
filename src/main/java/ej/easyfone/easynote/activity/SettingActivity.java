package ej.easyfone.easynote.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.database.DbService;
import ej.easyfone.easynote.view.CommonTitleBar;
import ej.easyjoy.easynote.R;

import java.io.File;

/**
 * Fingerprint lock, light/night theme, background picture of the note screens and the privacy
 * policy. Back and the exit button finish with code SETTING_CODE.
 */
public class SettingActivity extends BaseCheckFingerPrintActivity {

    private Switch fingerPrintSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ((NoteApplication) getApplication()).addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleLeftBtnListener(R.mipmap.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null, Constant.SETTING_CODE);
            }
        });
        titleBar.setTitleThinAndBigWithColor(getResources().getString(R.string.setting), getResources().getColor(R.color.black));

        fingerPrintSwitch = findViewById(R.id.finger_print_switch);
        fingerPrintSwitch.setChecked(getDbService().getFingerPrintState());
        fingerPrintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFingerPrint();
            }
        });

        Switch nightSwitch = findViewById(R.id.night_mode_switch);
        nightSwitch.setChecked(Constant.THEME_MODE.BLACK.equals(getThemeTag()));
        nightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCurrentThemeTag();
                NoteApplication.getmInstance().notifyThemeChanged();
            }
        });

        findViewById(R.id.background_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, Constant.GET_BACKGROUND_ACTIVITY);
            }
        });
        findViewById(R.id.default_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundPath("");
                logAction(Constant.FIREBASE.SETTING_DEFAULT_BACKGROUND);
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingActivity.this, PrivacyActivity.class), Constant.PRIVACY_POLICY);
            }
        });
    }

    private DbService getDbService() {
        return NoteApplication.getmInstance().getDbService();
    }

    /**
     * Turning the lock on needs an enrolled fingerprint; turning it off first asks for the finger.
     */
    private void switchFingerPrint() {
        if (getDbService().getFingerPrintState()) {
            Intent intent = new Intent(this, FingerPrintPasswordActivity.class);
            intent.putExtra(FingerPrintPasswordActivity.CLOSE_FINGER_PRINT, true);
            startActivityForResult(intent, Constant.FINGER_PRINT_CODE);
        } else {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
            if (manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
                setFingerPrint(Constant.ON_OFF.ON);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_finger_print), Toast.LENGTH_SHORT).show();
            }
        }
        fingerPrintSwitch.setChecked(getDbService().getFingerPrintState());
    }

    private void setFingerPrint(String state) {
        saveSetting(DatabaseHelper.SettingColumns.SettingItem.COLUMN_FINGER_ID,
                DatabaseHelper.SettingColumns.SettingItem.COLUMN_FINGER, state);
        logAction(Constant.FIREBASE.SETTING_FINGER_PRINT + state);
    }

    private void setBackgroundPath(String path) {
        saveSetting(DatabaseHelper.SettingColumns.SettingItem.BACKGROUND_PATH_ID,
                DatabaseHelper.SettingColumns.SettingItem.BACKGROUND_PATH, path);
    }

    /**
     * Overwrites the seeded row of this setting.
     */
    private void saveSetting(Integer id, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.SettingColumns.COLUMN_ID, id);
        cv.put(DatabaseHelper.SettingColumns.SETTING_KEY, key);
        cv.put(DatabaseHelper.SettingColumns.SETTING_VALUE, value);
        getDbService().updateSettingById(cv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.FINGER_PRINT_CODE && data != null
                && Constant.ON_OFF.OFF.equals(data.getStringExtra(FingerPrintPasswordActivity.CLOSE_FINGER_PRINT))) {
            setFingerPrint(Constant.ON_OFF.OFF);
            fingerPrintSwitch.setChecked(false);
        }
        if (requestCode == Constant.GET_BACKGROUND_ACTIVITY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(PathUtils.EASYNOTE_BACKGROUND_PIC);
            if (NoteUtils.copyUriToFile(this, data.getData(), file)) {
                setBackgroundPath(file.getPath());
                logAction(Constant.FIREBASE.SETTING_BACKGROUND);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(null, Constant.SETTING_CODE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilt so the switched theme shows here too.
     */
    @Override
    public void notifyByThemeChanged() {
        super.notifyByThemeChanged();
        recreate();
    }

    @Override
    protected void onDestroy() {
        ((NoteApplication) getApplication()).removeActivity(this);
        super.onDestroy();
    }
}
