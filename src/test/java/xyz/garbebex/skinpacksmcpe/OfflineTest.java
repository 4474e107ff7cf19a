/*
 * Drives MainActivity through connectivity changes and checks its offline alert. While a network
 * is active, a change broadcast shows no dialog. Once the active network is cleared, one
 * non-cancelable alert appears, and a repeated broadcast does not add a second. The positive
 * button retries: while still offline it shows a fresh alert, and once back online it leaves none
 * showing. A later loss shows another alert, whose negative button finishes the activity.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

    @Test
    public void lostNetworkShowsAnAlertUntilRetryFindsItOrExit() throws Exception {
        MainActivity main = App.start();
        // Kept so the retry step can put the same network back.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        networkChanged();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        networkChanged();
        // Two broadcasts for one loss, yet the shown count stays 1, so no alert is stacked on the
        // one already up.
        networkChanged();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        App.answer(DialogInterface.BUTTON_POSITIVE);
        // The shown count goes from 1 to 2, so a retry while still offline shows a new alert
        // rather than keeping the old one.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        App.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        networkChanged();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        App.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    private void networkChanged() throws InterruptedException {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.settle();
    }
}
