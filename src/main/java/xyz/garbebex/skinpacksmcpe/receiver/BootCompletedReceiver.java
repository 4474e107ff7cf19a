/*
 * Re-arms the daily reminder alarm after the device boots, because alarms set through AlarmManager
 * do not survive a reboot. It repeats AlarmReceiver's scheduling with the same target, request
 * code and key. Whichever of the two runs last holds the only pending alarm, due one day after it
 * ran.
 */
package xyz.garbebex.skinpacksmcpe.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

import xyz.garbebex.skinpacksmcpe.SApp;
import xyz.garbebex.skinpacksmcpe.utils.Prefs;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;

public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        scheduleNotify();
    }

    private void scheduleNotify()
    {
        AlarmManager alarmManager = (AlarmManager) SApp.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(SApp.getContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SApp.getContext(),
                100, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Stores the scheduling time under the same key that AlarmReceiver uses.
        Prefs.getInstance().saveLong(MainActivity.KEY_START_PUSH_ALARM, new Date().getTime());
        // Drops any alarm already pending for the matching intent before setting a new one.
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
