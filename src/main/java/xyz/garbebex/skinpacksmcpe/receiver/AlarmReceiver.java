/*
 * Posts a daily reminder notification and then re-arms itself. Each alarm broadcast shows one
 * notification with a randomly chosen message. It then schedules this same receiver to fire again
 * a day later. The index of the last message shown is kept in Prefs so that two notifications in a
 * row differ. The scheduling code matches BootCompletedReceiver's, so both replace the same
 * pending alarm.
 */
package xyz.garbebex.skinpacksmcpe.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.Random;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.SApp;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.utils.Prefs;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.activities.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver
{
    public static final String KEY_LAST_MESSAGE_ID = "lastMessageId";

    /**
     * Notification texts, picked by index. The no-repeat loop in showNotify needs at least two
     * entries to finish.
     */
    public static final String[] messages = {
        "New Skin Collection is waiting for you!",
        "Want more skins? Get it now!",
        "Its a good day to pick up new skin!",
        "Surprise everyone with a new skin!"
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Shows the notification first, then re-arms, so each alarm leads to one next alarm a day
        // later.
        showNotify();

        /* Schedule next notification */
        scheduleNotify();
    }

    private void showNotify()
    {
        Intent intent = new Intent(SApp.getContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_ONE_SHOT, this pending intent that opens SplashActivity can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(SApp.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        /* Get random text notification (no repeat) */
        int lastMsgID = Prefs.getInstance().loadInt(KEY_LAST_MESSAGE_ID);
        int messageNumber;
        // Redraws until the index differs from the stored one. With four messages and a last id of
        // 2, a draw of 2 repeats and a draw of 3 is kept and saved. With nothing stored the value
        // reads 0, so the first notification never uses index 0.
        do
        {
            messageNumber = new Random().nextInt(messages.length);
        } while (messageNumber == lastMsgID);

        Prefs.getInstance().saveInt(KEY_LAST_MESSAGE_ID, messageNumber);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(SApp.getContext(), Model.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(SApp.getContext().getString(R.string.app_name))
                .setContentText(messages[messageNumber])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) SApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so a new notification replaces the previous one if it is still showing.
        notificationManager.notify(2, notificationBuilder.build());
    }

    private void scheduleNotify()
    {
        AlarmManager alarmManager = (AlarmManager) SApp.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(SApp.getContext(), AlarmReceiver.class);
        // Request code 100 and the same target class make this match the alarm set in
        // BootCompletedReceiver, so the cancel below clears any earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SApp.getContext(), 100,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Records the time this alarm was scheduled.
        Prefs.getInstance().saveLong(MainActivity.KEY_START_PUSH_ALARM, new Date().getTime());
        alarmManager.cancel(pendingIntent);

        // From KitKat on, set may be delivered inexactly, so setExact keeps the one-day gap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
