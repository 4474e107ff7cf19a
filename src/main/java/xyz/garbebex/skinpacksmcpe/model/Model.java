/*
 * Loads skin entries from the app's assets, plus the saved favorites, on a background thread, then
 * lets the UI save skin images to Downloads and keep a favorites map. The singleton's constructor
 * starts one handler thread and queues the load as its first message. Later saves and favorite
 * writes are queued on the same thread, so they run only after loading ends, in the order they
 * were posted. The shared state is the skins list, the collections list and the favorites map,
 * with the loading flag telling readers when the lists are filled. Results reach the UI as three
 * broadcasts: loading complete, copy complete and favorites updated.
 */
package xyz.garbebex.skinpacksmcpe.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.SApp;
import xyz.garbebex.skinpacksmcpe.utils.Prefs;

public class Model
{
    public static final String ACTION_LOADING_COMPLETE = "xyz.garbebex.skinpacksmcpe.LOADING_COMPLETE";
    public static final String ACTION_COPY_COMPLETE = "xyz.garbebex.skinpacksmcpe.COPY_COMPLETE";
    public static final String ACTION_FAVORITES_UPDATED = "xyz.garbebex.skinpacksmcpe.FAVORITES_COMPLETE";

    public static final String CHANNEL_ID = "xyz.garbebex.skinpacksmcpe.GirlsSkinsChannel";

    /**
     * Built when the class is first initialised, which also starts the load thread and creates the
     * notification channel.
     */
    private static final Model instance = new Model();

    private static final String KEY_FAVORITES = "favorites";

    /**
     * True until the load thread has filled the lists; it stays true if loading stops on an
     * IOException, and then no completion broadcast is sent.
     */
    public AtomicBoolean loading = new AtomicBoolean(true);


    //Skins Assets
    private ArrayList<Skin> skins = new ArrayList<>();
    /**
     * Keyed by strings from formatSkinKey or formatCollectionKey; replaced during loading by the
     * map decoded from preferences.
     */
    private HashMap<String, Skin> favorites = new HashMap<>();
    private ArrayList<SkinsCollection> collections = new ArrayList<>();

    /**
     * Records whether the latest favorites change was an add; updateFavorites sends it as the
     * "add" extra.
     */
    private AtomicBoolean addToFavorites = new AtomicBoolean(false);


    private HandlerThread skinsHandlerThread;
    private Handler skinsHandler;

    /**
     * Pairs asset files by number. A file whose name before the first dot is all digits, such as
     * "12.png", makes a new Skin with that file as its preview. Any other name, such as
     * "12_skin.png", keeps only its digits (12) and sets the skin field of the Skin already listed
     * with that id. If there is none yet, a new Skin is made with that file as its preview.
     */
    private Runnable loadSkins = new Runnable() {

        @Override
        public void run() {
            try
            {
                String[] skinsList = SApp.getContext().getAssets().list("skins");

                if(skinsList != null && skinsList.length > 0)
                {
                    for (int i=0; i<skinsList.length; i++)
                    {
                        String shortName = getName(skinsList[i]);

                        // Names with no dot give an empty short name and are skipped.
                        if(!TextUtils.isEmpty(shortName))
                        {
                            try {
                                int id = Integer.parseInt(shortName);

                                Skin skin = new Skin();
                                skin.id = id;
                                skin.preview = skinsList[i];

                                skins.add(skin);
                            }
                            catch (NumberFormatException ex)
                            {
                                ex.printStackTrace();
                                shortName = shortName.replaceAll("[^0-9]", "");

                                // A name with no digits at all is empty after stripping and is
                                // skipped.
                                if(!TextUtils.isEmpty(shortName))
                                {
                                    int id = Integer.parseInt(shortName);

                                    Skin skin = null;

                                    // The search only looks at entries already added, so a file is
                                    // joined to its Skin only if the all-digit file was listed
                                    // before it.
                                    for (int k=0; k<skins.size(); k++) {
                                        if(skins.get(k).id == id)
                                        {
                                            skin = skins.get(k);
                                            skin.skin = skinsList[i];

                                            break;
                                        }
                                    }

                                    if(skin == null)
                                    {
                                        skin = new Skin();
                                        skin.id = id;
                                        skin.preview = skinsList[i];
                                        skins.add(skin);
                                    }
                                }
                            }
                        }
                    }
                }

                // Reads back the JSON written by updateFavorites; if Gson yields null, as it does
                // for a null string, an empty map is used instead.
                String favoritesJson = Prefs.getInstance().loadString(KEY_FAVORITES);

                Gson gson = new Gson();

                Type favoritesType = new TypeToken<HashMap<String, Skin>>(){}.getType();
                favorites = gson.fromJson(favoritesJson, favoritesType);

                if(favorites == null) favorites = new HashMap<>();

                //Init Collections
                String[] collectionsList = SApp.getContext().getAssets().list("collections");

                if(collectionsList != null && collectionsList.length > 0)
                {
                    // Each entry under "collections" is listed as a folder, and its files are
                    // paired as above but only within that collection, so ids may repeat across
                    // collections.
                    for (int i=0; i<collectionsList.length; i++)
                    {
                        SkinsCollection collection = new SkinsCollection();
                        collection.name = collectionsList[i];

                        String[] collectionSkinsList = SApp.getContext().getAssets().list("collections/" + collectionsList[i]);

                        if(collectionSkinsList != null && collectionSkinsList.length > 0)
                        {
                            for (int k=0; k<collectionSkinsList.length; k++)
                            {
                                String shortName = getName(collectionSkinsList[k]);

                                if(!TextUtils.isEmpty(shortName))
                                {
                                    try {
                                        int id = Integer.parseInt(shortName);

                                        Skin skin = new Skin();
                                        skin.id = id;
                                        skin.preview = collectionSkinsList[k];

                                        collection.skins.add(skin);
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                        ex.printStackTrace();
                                        shortName = shortName.replaceAll("[^0-9]", "");

                                        if(!TextUtils.isEmpty(shortName))
                                        {
                                            int id = Integer.parseInt(shortName);

                                            Skin skin = null;

                                            for (int m=0; m<collection.skins.size(); m++) {
                                                if(collection.skins.get(m).id == id)
                                                {
                                                    skin = collection.skins.get(m);
                                                    skin.skin = collectionSkinsList[k];

                                                    break;
                                                }
                                            }

                                            if(skin == null)
                                            {
                                                skin = new Skin();
                                                skin.id = id;
                                                skin.preview = collectionSkinsList[k];
                                                collection.skins.add(skin);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        collections.add(collection);
                    }
                }

                // Cleared before the broadcast, so receivers that check the flag see the lists as
                // ready.
                loading.set(false);

                Intent intent = new Intent();
                intent.setAction(ACTION_LOADING_COMPLETE);
                SApp.getContext().sendBroadcast(intent);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the part before the first dot, e.g. "12_skin.png" gives "12_skin"; null, empty or
     * dotless names give "".
     */
    private String getName(String name)
    {
        if(!TextUtils.isEmpty(name))
        {
            int index = name.indexOf(".");

            if(index != -1)
            {
                return name.substring(0, index);
            }
        }

        return "";
    }

    public static Model getInstance()
    {
        return instance;
    }

    /**
     * The thread is started before its looper is read, since a handler needs a running looper.
     * Posting the load first puts it ahead of every later save or favorites write.
     */
    private Model()
    {
        skinsHandlerThread = new HandlerThread("skinsHandlerThread");
        skinsHandlerThread.start();

        skinsHandler = new Handler(skinsHandlerThread.getLooper());
        skinsHandler.post(loadSkins);

        createChannel();
    }

    private void createChannel()
    {
        // Notification channels exist only from Android O; on older versions no channel is created
        // and notifications are posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "GirlsSkins";
            String description = "Girls Skins channel";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);

            NotificationManager notificationManager = SApp.getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public ArrayList<Skin> getSkins()
    {
        return skins;
    }

    public HashMap<String, Skin> getFavorites() {
        return favorites;
    }

    public ArrayList<SkinsCollection> getCollections()
    {
        return collections;
    }

    /**
     * Copies one skin image asset to the public Downloads folder. With position -1, id is an index
     * into the skins list; otherwise id indexes collections and position indexes that collection's
     * skins. Both are list positions, not Skin.id values.
     */
    class CopyRunnable implements Runnable
    {
        private int id;
        private int position = -1;

        public CopyRunnable(int id)
        {
            this.id = id;
        }

        public CopyRunnable(int id, int position)
        {
            this.id = id;
            this.position = position;
        }

        @Override
        public void run() {
            try {

                InputStream inputStream;

                if(position == -1) inputStream = SApp.getContext().getAssets().open("skins/" + skins.get(id).skin);
                else inputStream = SApp.getContext().getAssets().open("collections/" + collections.get(id).name + "/" + collections.get(id).skins.get(position).skin);

                // The copy keeps the asset's file name, so saving the same skin again writes over
                // the earlier file.
                String fileName = position == -1 ? skins.get(id).skin : collections.get(id).skins.get(position).skin;

                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

                // Both streams are closed however the copy ends.
                try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(f))
                {
                    // Copies in 256-byte chunks until read returns -1 at the end of the stream.
                    byte[] buf = new byte[256];

                    do
                    {
                        int numread = inputStream.read(buf);
                        if (numread == -1)
                        {
                            break;
                        }
                        fileOutputStream.write(buf, 0, numread);
                    }
                    while (true);

                    fileOutputStream.flush();
                }

                // Registers the saved file with the media store so that it shows up as an image;
                // the MIME type is always set to PNG.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());

                SApp.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent intent = new Intent();
                intent.setAction(ACTION_COPY_COMPLETE);
                SApp.getContext().sendBroadcast(intent);

                Intent resultIntent = new Intent();
                resultIntent.setAction(Intent.ACTION_VIEW);
                resultIntent.setType("image/*");
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Tapping the notification opens an image viewer; the one-shot flag lets the
                // pending intent be used once.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(SApp.getContext(), 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(SApp.getContext(), CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(SApp.getContext().getString(R.string.app_name))
                        .setContentText("Скин сохранен.")
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(resultPendingIntent);

                NotificationManager notificationManager = (NotificationManager) SApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 1 is reused, so each new save replaces the previous
                // notification.
                notificationManager.notify(1, builder.build());

            } catch (IOException e) {
                // A failed asset open or file write skips the media entry, the broadcast and the
                // notification.
                e.printStackTrace();
                // This thread has a looper, so the toast can be shown from here.
                Toast.makeText(SApp.getContext(), SApp.getContext().getString(R.string.skin_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queued behind loading on the skins thread, so the list index is read only after the lists
     * are filled.
     */
    public void save(int id)
    {
        skinsHandler.post(new CopyRunnable(id));
    }

    /**
     * Both arguments are list positions: a collection in collections and a skin within it.
     */
    public void save(int collection, int skin)
    {
        skinsHandler.post(new CopyRunnable(collection, skin));
    }

    private Runnable updateFavorites = new Runnable()
    {
        @Override
        public void run() {

            // Saves the whole map each time; several posts before this runs each write the same
            // latest state. The lock keeps the UI thread from changing the map mid-way.
            synchronized (Model.this) {
                Prefs.getInstance().saveString(KEY_FAVORITES, new Gson().toJson(favorites));
            }

            Intent intent = new Intent();
            intent.putExtra("add", addToFavorites.get());
            intent.setAction(ACTION_FAVORITES_UPDATED);
            SApp.getContext().sendBroadcast(intent);
        }
    };

    /**
     * Synchronized with the write in updateFavorites, so the map is not changed while it is being
     * serialized. Adding a skin whose key is already present replaces that entry.
     */
    public synchronized void addToFavorites(SkinsCollection collection, Skin skin)
    {
        addToFavorites.set(true);
        favorites.put(formatCollectionKey(collection, skin), skin);

        skinsHandler.post(updateFavorites);
    }

    public synchronized void addToFavorites(Skin skin)
    {
        addToFavorites.set(true);
        favorites.put(formatSkinKey(skin), skin);

        skinsHandler.post(updateFavorites);
    }

    /**
     * Removing a key that is not in the map still posts a save and a broadcast with "add" set to
     * false.
     */
    public synchronized void removeFromFavorites(String key)
    {
        addToFavorites.set(false);
        favorites.remove(key);

        skinsHandler.post(updateFavorites);
    }

    /**
     * Keys must come from formatSkinKey or formatCollectionKey to match stored entries.
     */
    public boolean inFavorites(String key)
    {
        return favorites.containsKey(key);
    }

    /**
     * E.g. collection "pack" with id 12, skin "12_skin.png" and preview "12.png" gives
     * "c_pack_12_12_skin.png_12.png"; a null field appears as "null".
     */
    public static String formatCollectionKey(SkinsCollection collection, Skin skin)
    {
        return String.format(Locale.getDefault(), "c_%s_%d_%s_%s", collection.name, skin.id, skin.skin, skin.preview);
    }

    /**
     * E.g. id 12, skin "12_skin.png" and preview "12.png" give "12_12_skin.png_12.png".
     */
    public static String formatSkinKey(Skin skin)
    {
        return String.format(Locale.getDefault(), "%d_%s_%s", skin.id, skin.skin, skin.preview);
    }

    public String getFavoritesSkinPreviewPath(String key)
    {
        if(!TextUtils.isEmpty(key))
        {
            // The preview is the last part, as skin file names such as "12_skin.png" may hold "_";
            // the collection name (part 1) and the preview must hold none.
            String[] parts = key.split("_");

            if(parts[0].equals("c")) return String.format(Locale.getDefault(), "file:///android_asset/collections/%s/%s", parts[1], parts[parts.length - 1]);
            return String.format(Locale.getDefault(), "file:///android_asset/skins/%s", parts[parts.length - 1]);
        }

        return "";
    }

}
