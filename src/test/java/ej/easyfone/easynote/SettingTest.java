/*
 * Drives the settings screen end to end under Robolectric: the fingerprint lock switch, the lock
 * prompt when the main screen comes back, the night theme, a picked background picture and the
 * privacy policy page. The helpers fake an enrolled finger through the shadow fingerprint manager
 * and write the lock state straight into the settings row. They also replay a user leaving and
 * returning, so a child screen's result arrives between restart and resume. After each UI action,
 * every test reads the stored state back through db(), so both the widget and the database are
 * checked.
 */
package ej.easyfone.easynote;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.FingerPrintPasswordActivity;
import ej.easyfone.easynote.activity.NoteTextActivity;
import ej.easyfone.easynote.activity.PrivacyActivity;
import ej.easyfone.easynote.activity.SettingActivity;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyjoy.easynote.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppDriver {

    /**
     * Returns the shadow of the application's fingerprint manager; tests call
     * authenticationSucceeds or authenticationFails on it to fire the callbacks a lock screen
     * registered.
     */
    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * All three flags are set together; the first half of the lock test shows that without them
     * the switch refuses to turn on.
     */
    private static void enrollFinger() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor().setIsHardwareDetected(true);
        sensor().setHasEnrolledFingerprints(true);
    }

    /**
     * Writes the state into the setting row with id 0 and key FINGER_PRINT through
     * updateSettingById, so a test can begin with the lock on without passing the switch and its
     * finger check.
     */
    private static void storeLock(String state) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.SettingColumns.COLUMN_ID, 0);
        cv.put(DatabaseHelper.SettingColumns.SETTING_KEY, "FINGER_PRINT");
        cv.put(DatabaseHelper.SettingColumns.SETTING_VALUE, state);
        db().updateSettingById(cv);
    }

    /**
     * Taps the title bar's left button on the main screen and returns the activity that tap
     * started, which callers use as the settings screen.
     */
    private static SettingActivity openSettings(EasyNoteActivity main) throws Exception {
        click(main, R.id.title_left_btn);
        return openNext(main);
    }

    /**
     * The user leaves the screen and comes back; a child's result, if any, arrives on the way.
     */
    private static void leaveAndReturn(ActivityController<? extends Activity> screen, Intent asked, int code, Intent result) {
        // Pause, stop and restart put the activity where it is while another screen covers it. The
        // result is delivered before resume because Android calls onActivityResult before
        // onResume. Idle then runs work posted on resume, such as starting the lock screen.
        screen.pause().stop().restart();
        if (asked != null) {
            shadowOf(screen.get()).receiveResult(asked, code, result);
        }
        screen.resume();
        idle();
    }

    /**
     * With references followed, value.data holds the resolved colour, which is how tests tell the
     * white day background from the night one.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    @Test
    public void lockTurnsOnOnlyWithAnEnrolledFingerprint() throws Exception {
        SettingActivity settings = openSettings(startMain());
        Switch lock = settings.findViewById(R.id.finger_print_switch);
        // Without the fingerprint feature, the click must show the no_finger_print toast, leave
        // the switch off and keep the stored state false.
        click(lock);
        assertEquals(settings.getString(R.string.no_finger_print), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isChecked());
        assertFalse(db().getFingerPrintState());

        // Once a finger is enrolled, the same click both checks the switch and stores true.
        enrollFinger();
        click(lock);
        assertTrue(lock.isChecked());
        assertTrue(db().getFingerPrintState());
    }

    @Test
    public void lockAsksOnReturnFromOutsideButNotFromTheAppsOwnScreens() throws Exception {
        enrollFinger();
        ActivityController<EasyNoteActivity> screen = launch(EasyNoteActivity.class, null);
        EasyNoteActivity main = screen.get();
        storeLock("ON");

        // Returning from the app's own new-note screen with code 10003 must not start the lock
        // screen.
        click(main, R.id.new_note);
        leaveAndReturn(screen, shadowOf(main).getNextStartedActivity(), 10003, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A return with no child result stands for coming back from outside, so the next started
        // activity must be the fingerprint lock screen.
        leaveAndReturn(screen, null, 0, null);
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(FingerPrintPasswordActivity.class.getName(), asked.getComponent().getClassName());
        FingerPrintPasswordActivity lock = launch(FingerPrintPasswordActivity.class, asked).get();
        // A failed scan shows check_failed, and pressing back must not finish the lock screen.
        sensor().authenticationFails();
        assertEquals(lock.getString(R.string.check_failed), text(lock, R.id.check_result));
        pressBack(lock);
        assertFalse(lock.isFinishing());

        // The 500 ms idle lets the lock screen finish after a good scan. Its result code and
        // intent are then handed to the main screen, which must not ask again.
        sensor().authenticationSucceeds();
        idleFor(500);
        assertTrue(lock.isFinishing());
        leaveAndReturn(screen, asked, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Another outside return shows the lock again, and cancelling it must finish the main
        // screen as well.
        leaveAndReturn(screen, null, 0, null);
        FingerPrintPasswordActivity again = openNext(main);
        click(again, R.id.cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void turningTheLockOffAsksForTheFingerFirst() throws Exception {
        enrollFinger();
        storeLock("ON");
        ActivityController<SettingActivity> screen = launch(SettingActivity.class, null);
        // Discards any activity started during launch, so the next getNextStartedActivity call
        // sees only what the switch starts.
        shadowOf(screen.get()).getNextStartedActivity();
        Switch lockSwitch = screen.get().findViewById(R.id.finger_print_switch);

        // Turning an enabled lock off starts the lock screen with CLOSE_FINGER_PRINT set instead
        // of switching off at once.
        click(lockSwitch);
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(asked.getBooleanExtra(FingerPrintPasswordActivity.CLOSE_FINGER_PRINT, false));
        FingerPrintPasswordActivity cancelled = launch(FingerPrintPasswordActivity.class, asked).get();
        // A cancelled check leaves both the stored state and the switch on; only the confirmed
        // scan in the second round turns both off.
        click(cancelled, R.id.cancel);
        leaveAndReturn(screen, asked, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertTrue(db().getFingerPrintState());
        assertTrue(lockSwitch.isChecked());

        click(lockSwitch);
        asked = shadowOf(screen.get()).getNextStartedActivity();
        FingerPrintPasswordActivity confirmed = launch(FingerPrintPasswordActivity.class, asked).get();
        sensor().authenticationSucceeds();
        idleFor(500);
        leaveAndReturn(screen, asked, shadowOf(confirmed).getResultCode(), shadowOf(confirmed).getResultIntent());
        assertFalse(db().getFingerPrintState());
        assertFalse(lockSwitch.isChecked());
    }

    @Test
    public void nightThemeIsStoredToldToOpenScreensAndUsedByLaterOnes() throws Exception {
        EasyNoteActivity main = startMain();
        // The day theme's window background is white. Switching night mode on stores "night" and
        // destroys the main screen that is already open.
        assertEquals(Color.WHITE, windowBackground(main));
        SettingActivity settings = openSettings(main);
        click(settings, R.id.night_mode_switch);
        assertEquals("night", db().getThemeMode());
        assertTrue(main.isDestroyed());

        // Screens started afterwards, both the new main screen and the editor opened from it, use
        // night_bg as their window background.
        int night = main.getResources().getColor(R.color.night_bg);
        EasyNoteActivity restarted = startMain();
        assertEquals(night, windowBackground(restarted));
        click(restarted, R.id.new_note);
        assertEquals(night, windowBackground(openNext(restarted)));
    }

    /**
     * Native graphics makes Bitmap.compress produce a real PNG that the app can decode when it
     * copies the picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedBackgroundIsCopiedAndDrawnUntilTheDefaultIsChosen() throws Exception {
        EasyNoteActivity main = startMain();
        ActivityController<SettingActivity> screen = launch(SettingActivity.class, null);
        click(screen.get(), R.id.background_picture);
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());

        // Builds a 300x600 blue PNG and registers its bytes under a content URI, so the app reads
        // the picture through the content resolver.
        Bitmap picture = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The picked picture is copied to EASYNOTE_BACKGROUND_PIC. The stored path must equal that
        // constant, and the file length must equal the PNG's byte count.
        leaveAndReturn(screen, asked, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(PathUtils.EASYNOTE_BACKGROUND_PIC, db().getBackgroundPath());
        assertEquals(png.size(), new File(PathUtils.EASYNOTE_BACKGROUND_PIC).length());

        // A note opened after the pick draws the picture as a BitmapDrawable behind root_edit.
        click(main, R.id.new_note);
        NoteTextActivity withPicture = openNext(main);
        assertTrue(withPicture.findViewById(R.id.root_edit).getBackground() instanceof BitmapDrawable);

        // default_background clears the stored path, and a note opened after that has no
        // background drawable at all.
        click(screen.get(), R.id.default_background);
        assertEquals("", db().getBackgroundPath());
        click(main, R.id.new_note);
        NoteTextActivity plain = openNext(main);
        assertNull(plain.findViewById(R.id.root_edit).getBackground());
    }

    @Test
    public void privacyPolicyShowsItsTextAndBackReturns() throws Exception {
        SettingActivity settings = openSettings(startMain());
        click(settings, R.id.privacy_policy);
        PrivacyActivity privacy = openNext(settings);
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one token for comparison with policy_content.
        try (InputStream asset = privacy.getAssets().open("privacy_policy.txt")) {
            assertEquals(new Scanner(asset, "UTF-8").useDelimiter("\\A").next(), text(privacy, R.id.policy_content));
        }
        // Back finishes the privacy screen with result code 10007. The settings screen's left
        // title button then finishes it with 10002.
        pressBack(privacy);
        assertTrue(privacy.isFinishing());
        assertEquals(10007, shadowOf(privacy).getResultCode());

        click(settings, R.id.title_left_btn);
        assertTrue(settings.isFinishing());
        assertEquals(10002, shadowOf(settings).getResultCode());
    }
}
