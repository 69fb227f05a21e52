/*
 * Handles push notifications from the Rong push library: arrival is only logged, and a click
 * brings the app to the front. On a click, if the app process is running, it opens MainActivity
 * when a task rooted at MainActivity exists, otherwise LauncherActivity. If the process is not
 * running, it starts the package's launch activity.
 */
package com.jalritec.mature.register;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.jalritec.mature.activity.LauncherActivity;
import com.jalritec.mature.activity.MainActivity;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

public class AppNotificationReceiver extends PushMessageReceiver{

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        UIHelper.log("onNotificationMessageArrived");
        // Returns false after logging and does nothing else with the message.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        try {
            // Uses the application context when one exists, falling back to the given context.
            Context ctx = context.getApplicationContext();
            if (ctx != null) {
                context = ctx;
            }
            if(Tools.isAppRunning(context, "com.jalritec.mature")){
                boolean isHaveInstance = isExistMainActivity(context, MainActivity.class);
                Class<?> home;
                if (isHaveInstance) {
                    home = MainActivity.class;
                } else {
                    home = LauncherActivity.class;
                }
                Intent intent = new Intent();
                // NEW_TASK is set because the start comes from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, home);
                context.startActivity(intent);
            }else{
                PackageManager manager = context.getPackageManager();
                // If the package has no launch intent this is null; the exception from setFlags is
                // caught below and the method returns false.
                Intent launchIntent = manager.getLaunchIntentForPackage("com.jalritec.mature");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            // Any failure reports the click as not handled; true is returned only after a start
            // was issued.
            return false;
        }
        return true;
    }

    /**
     * Returns true only if cls resolves to an activity and it is the base activity of one of at
     * most ten running tasks.
     */
    private boolean isExistMainActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions this lists only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                return true;
            }
        }
        return false;
    }
}
