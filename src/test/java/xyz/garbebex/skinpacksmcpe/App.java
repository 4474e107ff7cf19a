package xyz.garbebex.skinpacksmcpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;

/**
 * Starts the app as a phone's launcher does and lets its background work finish.
 */
final class App {

    private static ActivityController<MainActivity> main;

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The launcher's activity, then the one it hands over to, with Model loaded. */
    static MainActivity start() throws Exception {
        return handOver(launch());
    }

    static MainActivity handOver(Activity splash) throws InterruptedException {
        idleFor(2);
        main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        return main.get();
    }

    /** Turns the phone: the main screen is made again from its saved state. */
    static MainActivity rotate() throws InterruptedException {
        main.recreate();
        settle();
        return main.get();
    }

    /** Runs what the background threads and then the main thread have queued. */
    static void settle() throws InterruptedException {
        while (Model.getInstance().loading.get()) {
            Thread.sleep(10);
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a button of the dialog on top. */
    static void answer(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** Taps a skin, collection or favorite in a list of the screen. */
    static void tap(AdapterView<?> list, int position) throws InterruptedException {
        list.performItemClick(null, position, position);
        settle();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }
}
