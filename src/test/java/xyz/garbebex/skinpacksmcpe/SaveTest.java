/*
 * Checks that a skin shown in SkinFragment is saved to the public Downloads folder from the main
 * grid, a collection and the favorites, and that saving asks for storage access first. save()
 * clicks the fragment's save button between two App.settle calls. assertSaved compares the
 * downloaded file byte for byte with its asset, then checks the content resolver inserts, the
 * single notification and the success toast. Inserts add up within a test, so assertSaved takes
 * the expected running total.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.fragments.SkinFragment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Order matters: it is compared with the requested permissions and lines up with the result
     * arrays passed back.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savesSkinsFromTheListACollectionAndFavorites() throws Exception {
        // Granted before start, unlike in the other test, so no permission result is fed in here.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = App.start();

        App.tap((GridView) main.findViewById(R.id.skins), 0);
        save(main);
        assertSaved("skins/1s.png", 1);

        main.onBackPressed();
        // Collection 0, skin 1 is expected to be collections/Knights/2s.png.
        main.showSkin(MainActivity.FROM_COLLECTION, 0, 1);
        save(main);
        assertSaved("collections/Knights/2s.png", 2);

        main.onBackPressed();
        main.showSkin(MainActivity.FROM_FAVORITES, Model.formatCollectionKey(Model.getInstance().getCollections().get(1),
                Model.getInstance().getCollections().get(1).skins.get(2)));
        save(main);
        assertSaved("collections/Robots/3s.png", 3);
    }

    @Test
    public void asksForStorageAndSavesOnlyWhenGranted() throws Exception {
        MainActivity main = App.start();
        App.tap((GridView) main.findViewById(R.id.skins), 1);

        save(main);
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // One denied entry out of two is enough for the error toast and no file.
        main.onRequestPermissionsResult(100, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        App.settle();
        assertEquals(app.getString(R.string.skin_error), ShadowToast.getTextOfLatestToast());
        assertFalse(download("2s.png").exists());

        main.onRequestPermissionsResult(100, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        App.settle();
        // A total of 1, since the denied attempt inserted nothing.
        assertSaved("skins/2s.png", 1);
    }

    private static void save(MainActivity main) throws InterruptedException {
        App.settle();
        App.fragment(main, SkinFragment.class).getView().findViewById(R.id.save).performClick();
        App.settle();
    }

    /**
     * Named by the asset's last path part, so collections/Knights/2s.png lands as
     * Downloads/2s.png.
     */
    private static File download(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private void assertSaved(String asset, int saves) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(download(new File(asset).getName()).toPath()));
        }
        assertEquals(saves, shadowOf(app.getContentResolver()).getInsertStatements().size());
        // Stays 1 across the three saves of the first test, so later saves do not add
        // notifications.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(app.getString(R.string.skind_downloaded), ShadowToast.getTextOfLatestToast());
    }
}
