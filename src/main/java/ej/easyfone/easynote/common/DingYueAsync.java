/*
 * Checks on a background thread whether this app's own process is in the foreground or visible,
 * and logs the result. The scan goes through the running processes, stops at the first one whose
 * name matches the package name, and logs each process name it passes. The task returns true in
 * every case, so its result does not depend on the check.
 */
package ej.easyfone.easynote.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

public class DingYueAsync extends AsyncTask<String, Integer, Boolean> {

    public static final int TOP_ACTIVITY=5;
    public static final int NOT_TOP_ACTIVITY=7;

    private Context context;

    public DingYueAsync( Context context) {
        this.context=context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo running :runnings) {
            Log.i("DingYueAsync", "running.processName:" + running.processName);

            // Skips every process whose name differs from this app's package name.
            if (!running.processName.equals(context.getPackageName())) continue;
            if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                Log.i("DingYueAsync", "is top:"+running.importance);
            }else{
                Log.i("DingYueAsync", "not Top");
            }
            // Only the first matching process is checked.
            break;
        }

        return true;
    }
}
