package xyz.garbebex.skinpacksmcpe;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Mends the host: Robolectric's binary asset manager lists the files of a folder's subfolders by
 * their relative paths ("Knights/1.png"), where Android lists each subfolder once ("Knights").
 * Model reads the collections as the subfolders of assets/collections, so this lists as Android
 * does, sorted. Set for every test in robolectric.properties.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        TreeSet<String> entries = new TreeSet<>();
        for (String name : names) {
            entries.add(name.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
