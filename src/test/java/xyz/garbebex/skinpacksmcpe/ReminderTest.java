/*
 * Checks the daily reminder. Starting the app arms one alarm a day ahead whose intent targets
 * AlarmReceiver, and a second start keeps that alarm. Each of twelve firings must post a reminder
 * and then leave one new alarm a day ahead. After the alarm is cancelled, a boot broadcast must
 * arm it again. assertArmedADayAhead is the check that every step shares.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.receiver.AlarmReceiver;
import xyz.garbebex.skinpacksmcpe.view.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void firstStartArmsADailyReminderThatFiringAndRebootRearm() throws Exception {
        App.start();
        assertArmedADayAhead();
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        App.start();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Same object, not just an equal one, so the second start did not schedule the alarm anew.
        assertSame(first, alarms.peekNextScheduledAlarm());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Starts null, so the first firing passes assertNotEquals with any text; after that, two
        // firings in a row with the same message fail.
        String last = null;
        for (int i = 0; i < 12; i++) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            App.settle();
            Notification reminder = shadowOf(notifications).getNotification(2);
            String text = reminder.extras.getString(Notification.EXTRA_TEXT);
            assertEquals(Model.CHANNEL_ID, reminder.getChannelId());
            assertTrue(Arrays.asList(AlarmReceiver.messages).contains(text));
            assertNotEquals(last, text);
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
            assertArmedADayAhead();
            last = text;
        }

        // Cancelling first leaves no alarm, so the final check sees only what the boot broadcast
        // arms.
        app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        App.settle();
        assertArmedADayAhead();
    }

    private void assertArmedADayAhead() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Within 1000 ms of now plus a day: with now at T, triggers from T+86,399,000 to
        // T+86,401,000 ms pass.
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 1000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
