/*
 * Shared constants for the app: request codes, result keys, note type tags, size limits, and small
 * interfaces grouping text sizes, theme names, on/off flags, share target package names, list
 * filter values, note actions and event labels. NoteListAdapter compares the note type tags
 * against NoteModel.getNoteType when it filters pinned notes.
 */
package ej.easyfone.easynote.common;

public class Constant {

    public static final String COMMON_REQUEST_RESULT = "common_request_result";

    /**
     * The request codes are distinct values from 10001 to 10007, so one result handler can tell
     * them apart.
     */
    public static final int FINGER_PRINT_CODE = 10001;
    public static final int SETTING_CODE = 10002;
    public static final int NOTE_TEXT_CODE = 10003;
    public static final int NOTE_VOICE_CODE = 10004;
    public static final int GET_BACKGROUND_ACTIVITY = 10005;
    public static final int ABOUT_US_CODE = 10006;
    public static final int PRIVACY_POLICY = 10007;

    public static final String Finger_Print_REQUEST_RESULT = "Finger_Print_Activity";
    public static final String NO_NEED_TO_SHOW_FINGER_PRINT = "NO_NEED_TO_SHOW_FINGER_PRINT";

    /**
     * Stored as bytes and compared with a note's type to tell text notes from voice notes.
     */
    public static final byte TEXT_RECORD_TAG = 1;
    public static final byte VOICE_RECORD_TAG = 2;
    public static final String FILE_TITLE = "easynote";
    public static final Integer FONT_SIZE_SHARE = 32;
    /**
     * 500 * 1024 = 512000, computed as an int and widened to long.
     */
    public static final long MAX_TEXT_SIZE = 500 * 1024;

    /**
     * The numbers run opposite to the sizes: SIZE_BIG is 1 and SIZE_SMALL is 3.
     */
    public interface TextSize{
        int SIZE_SMALL=3;
        int SIZE_MIDDLE=2;
        int SIZE_BIG=1;
    }
    public interface THEME_MODE{
        String NORMAL="light";
        String BLACK="night";
    }
    public interface ON_OFF{
        String ON="ON";
        String OFF="OFF";
    }

    /**
     * Android package names of apps offered as share targets.
     */
    public interface SHARE_APP_PKG{
        String Wechat="com.tencent.mm";
        String WhatsApp="com.whatsapp";
        String Snapchat="com.snapchat.android";
        String Line="jp.naver.line.android";
        String Facebook="com.facebook.katana";
        String Telegram_Messenger="org.telegram.messenger";
        String Messenger="com.facebook.orca";
        String LinkedIn="com.linkedin.android";
        String Skype="com.skype.raider";
    }

    public interface LIST_TYPE{
        /**
         * These values differ from the MenuClickCallback types that NoteListAdapter's showType
         * takes.
         */
        int ALL_FILES=10101;//文档+录音
        int ALL_DOCUMENTS=10102;
        int ALL_RECORD=10103;
    }

    /**
     * Small codes used to tell note events apart: changed, import finished and deleted.
     */
    public interface NOTEAction{
        int NOTE_CHANGED=1;
        int NOTE_IMPORT_OVER=2;
        int NOTE_DELETE=3;
    }

    /**
     * Fixed label strings, grouped here so every caller uses the same text for each user action.
     */
    public interface FIREBASE{
        String NEW_NOTE="new note";
        String LONG_CLICK="long click action";
        String DOCUMENT_ONLY="document only";
        String RECORD_ONLY="record only";
        String ALL_FILES="all files";
        String DATE_DOWN="note date down:";
        String TEXT_NOTE_NUMBER="text note num:";
        String RECORD_NOTE="record note:";
        String RECORD_NOTE_NUMBER="record note num:";
        String SELECT_MODE="select mode";
        String SELECT_MODE_CANCEL="select mode cancel";
        String SELECT_MODE_DELETE="select mode delete";
        String SETTING_FINGER_PRINT="setting finger print:";
        String SETTING_IMPORT="setting import";
        String SETTING_BACKUP="setting backup";
        String SETTING_BACKGROUND="setting background";
        String SETTING_DEFAULT_BACKGROUND="setting default background";
        String SHARE_TO="share to:";
        String OPEN_APP="open app";
    }

}
