/*
 * Decides on each resume whether to launch FingerPrintPasswordActivity as a lock screen.
 * startActivityForResult and startActivityForResultNoAnim put a random token in the intent, and a
 * child of this class that finds it skips its own first prompt. onPause, onStop and onDestroy set
 * showFingerPrint to true; onActivityResult clears it for known request codes. Because
 * onActivityResult runs just before onResume, returning from those children skips the prompt,
 * while returning from elsewhere shows it. A theme-change flag on the application and
 * isUpdateAndNoNeedCheckFingerprint each skip one check.
 */
package ej.easyfone.easynote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;

import java.util.UUID;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.common.Constant;
import ej.easyjoy.easynote.R;

public abstract class BaseCheckFingerPrintActivity extends
        BaseThemeActivity {

    /**
     * Generated once when the class loads, so only intents built in the same process run can carry
     * a matching token.
     */
    private static final String NO_NEED_TO_SHOW_FINGER_PRINT = UUID.randomUUID().toString();

    protected boolean showFingerPrint = true;
    /**
     * Subclasses set this to true to skip exactly the next resume check; onResume resets it.
     */
    protected boolean isUpdateAndNoNeedCheckFingerprint = false;
    private boolean isFingerPrintOk = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Log.v("CheckFingerPrint","intent is null:");
            showFingerPrint = true;
        }
        else{
            String data = intent.getStringExtra(Constant.COMMON_REQUEST_RESULT);
            Log.v("CheckFingerPrint","intent data:"+data);
            // A missing or different extra leaves the prompt enabled.
            if(data != null && data.equals(NO_NEED_TO_SHOW_FINGER_PRINT))
                showFingerPrint = false;
            else
                showFingerPrint = true;
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The token is written into the caller's intent before launch, telling a child of this
        // class not to prompt on its first resume.
        intent.putExtra(Constant.COMMON_REQUEST_RESULT, NO_NEED_TO_SHOW_FINGER_PRINT);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityForResultNoAnim(Intent intent, int requestCode) {
        intent.putExtra(Constant.COMMON_REQUEST_RESULT, NO_NEED_TO_SHOW_FINGER_PRINT);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * No token is added, so a child derived from this class would prompt on its first resume.
     */
    public void startActivityForResultNoFingerprint(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the result, then plays the reverse slide of startActivityForResult.
     */
    public void finish(Intent intent, int status) {
        setResult(status, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finishNoAnim(Intent intent, int status) {
        setResult(status, intent);
        finish();
    }

    @Override
    protected void onResume() {
       if (isUpdateAndNoNeedCheckFingerprint) {
            isUpdateAndNoNeedCheckFingerprint = false;
        } else {
            checkFingerPrinter();
        }

        super.onResume();
    }

    protected void checkFingerPrinter() {
        Log.v("CheckFingerPrint", "isThemeChange:" + ((NoteApplication) getApplication()).isThemeChange());
        // A pending theme-change flag is consumed here, so exactly one check after
        // notifyByThemeChanged is skipped.
        if(((NoteApplication) getApplication()).isThemeChange())
            ((NoteApplication) getApplication()).setThemeChange(false);
        else {
            // The fingerprint setting is read from the database on every check, so toggling it
            // takes effect at the next resume.
            boolean isOpenFingerPrint = NoteApplication.getmInstance().getDbService().getFingerPrintState();
            if (isOpenFingerPrint) {
                Log.v("CheckFingerPrint", "finger print open->showFingerPrint:" + showFingerPrint+",isFingerPrintOk:"+isFingerPrintOk);
                // Example: a successful check sets isFingerPrintOk=true and showFingerPrint=false
                // in onActivityResult; on the following resume no prompt shows, and
                // isFingerPrintOk is cleared so later resumes can prompt again.
                if (showFingerPrint && !isFingerPrintOk)
                    shouldShowFingerPrint();
                isFingerPrintOk = false;
            }
        }
    }


    /**
     * Returns false and shows no lock when the device has no sensor or no enrolled fingerprints.
     */
    protected boolean shouldShowFingerPrint() {

        boolean isShow = false;
        FingerprintManagerCompat manager = FingerprintManagerCompat
                .from(this);
        if (!manager.isHardwareDetected()) {
            Log.e("CheckFingerPrint", "not support finger print");
        } else if (!manager.hasEnrolledFingerprints()) {
            Log.e("CheckFingerPrint", "no finger print");

        } else {
            Log.v("CheckFingerPrint", "start FingerPrintActivity");
            Intent intent = new Intent(this, FingerPrintPasswordActivity.class);

            // FINGER_PRINT_CODE is matched in onActivityResult. No token is sent and no slide
            // animation plays.
            startActivityForResultNoFingerprint(intent, Constant.FINGER_PRINT_CODE);
            isShow = true;
        }
        return isShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constant.FINGER_PRINT_CODE) {
            // A null result leaves isFingerPrintOk as it was.
            if (data != null) {
                Log.i("CheckFingerPrint", "onActivityResult");
                isFingerPrintOk = data.getBooleanExtra(Constant.Finger_Print_REQUEST_RESULT, false);
            }
            // Set whatever the verification result, so the resume right after the lock screen
            // closes never prompts again.
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form fingerprint ok");
        }

        // The codes from SETTING_CODE to PRIVACY_POLICY come from the screens named in the logs.
        // Returning from any of them also skips the prompt.
        if (requestCode == Constant.SETTING_CODE) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form Setting Activity");
        }
        if (requestCode == Constant.NOTE_TEXT_CODE) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form NoteText Activity");
        }
        if (requestCode == Constant.NOTE_VOICE_CODE) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form NoteVoice Activity");
        }
        if (requestCode == Constant.GET_BACKGROUND_ACTIVITY) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form GetBackground Activity");
        }
       if (requestCode == Constant.ABOUT_US_CODE) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form AboutUs Activity");
        }
        if (requestCode == Constant.PRIVACY_POLICY) {
            showFingerPrint = false;
            Log.v("CheckFingerPrint", "fingerprint no need to show form Privacy policy Activity");
        }

    }

     @Override
    protected void onPause() {
        super.onPause();
        Log.v("CheckFingerPrint", "Activity pause onPause:ready check finger print");
        // Leaving for any reason re-arms the prompt; a later onActivityResult for a known request
        // code can clear it again before onResume.
        showFingerPrint = true;
    }

   @Override
    protected void onStop() {
        super.onStop();
       Log.v("CheckFingerPrint", "Activity pause onStop:ready check finger print");
        showFingerPrint = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("CheckFingerPrint", "Activity pause onDestroy:ready check finger print");
        showFingerPrint = true;
    }

    /**
     * Sets the application-wide flag that the next checkFingerPrinter call consumes.
     */
    @Override
    public void notifyByThemeChanged() {
        ((NoteApplication) getApplication()).setThemeChange(true);

    }

}
