/*
 * Runs the app's main screen: an auto-advancing collection gallery sits above a content area where
 * skin and collection fragments are stacked. The same screen gates collections behind rewarded
 * videos, asks for storage permission before saving skins, reacts to model broadcasts, shows an
 * offline alert and schedules a one-time delayed notification alarm. fragmentTag names the
 * fragment on top: showSkin and onRewardedVideoAdClosed set it, and onBackPressed reads and resets
 * it. A collection opens along this path: showCollectionSkins or onGalleryItemClick, then the
 * confirm dialog, then onUnblockClick shows the ad, onRewarded counts the reward, and
 * onRewardedVideoAdClosed adds the fragment. The broadcast receiver and the gallery timer run only
 * between onResume and onPause.
 */
package xyz.garbebex.skinpacksmcpe.view.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.SApp;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.receiver.AlarmReceiver;
import xyz.garbebex.skinpacksmcpe.receiver.NetworkState;
import xyz.garbebex.skinpacksmcpe.utils.Prefs;
import xyz.garbebex.skinpacksmcpe.view.IMainActivity;
import xyz.garbebex.skinpacksmcpe.view.adapters.GalleryAdapter;
import xyz.garbebex.skinpacksmcpe.view.dialogs.ConfirmRewardDialog;
import xyz.garbebex.skinpacksmcpe.view.fragments.CollectionSkinsFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.FavoritesFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.MainFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.SkinFragment;
import xyz.garbebex.skinpacksmcpe.view.widgets.ViewPagerGallery;

/**
 * Implements the IMainActivity callbacks, the gallery click, the rewarded-ad listener and the
 * confirm dialog's unblock callback, so each of these flows routes back through this activity.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity,
        View.OnClickListener, GalleryAdapter.IGalleryAdapter, RewardedVideoAdListener,
        ConfirmRewardDialog.IConfrimRewardDialog {

    /**
     * Prefs key holding the time the notification alarm was first scheduled; while it reads 0,
     * scheduleNotify schedules the alarm.
     */
    public static final String KEY_START_PUSH_ALARM = "startPushAlarm";
    /**
     * 24 * 60 * 1000 * 60 = 86,400,000 ms, one day, the delay before the notification alarm fires.
     */
    public static final long DELTA_PUSH = 24 * 60 * 1000 * 60;

    /**
     * Origin codes passed into SkinFragment. onBackPressed reads them back to choose which views
     * to restore, and saveSkin uses FROM_COLLECTION to pick the save overload that takes a
     * position.
     */
    public static final int FROM_SKINS = 0;
    public static final int FROM_FAVORITES = 1;
    public static final int FROM_COLLECTION = 2;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * by saveSkin.
     */
    private static final int PERMISSIONS_REQUEST = 100;

    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, so these fields are
     * null before that call.
     */
    @BindView(R.id.gallery)
    FrameLayout gallery;
    @BindView(R.id.slider)
    ViewPagerGallery slider;
    @BindView(R.id.dots)
    SpringDotsIndicator dots;

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    FrameLayout content;

    /**
     * True while the offline alert is up, so repeated no-internet broadcasts don't stack dialogs;
     * it is cleared only when checkConnection finds a connection.
     */
    private boolean noInetShowing = false;
    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * activity is resumed.
     */
    private ActionReceiver receiver = new ActionReceiver();

    /**
     * Arguments of a saveSkin call, held while the permission dialog is open so
     * onRequestPermissionsResult can replay the save.
     */
    private int from;
    private int id;
    private int position;

    /**
     * Tag of the fragment treated as the top of content; onBackPressed looks it up. It is kept in
     * the saved state, so back still closes the top fragment after recreation.
     */
    private String fragmentTag;

    /**
     * Collection waiting for its reward, kept in the saved state like fragmentTag.
     * onRewardedVideoAdClosed opens this position.
     */
    private int collectionSkinsPosition;

    /**
     * Replaced by initGallery each time the model is not loading; the timer checks it for null
     * before moving the slider.
     */
    private GalleryAdapter galleryAdapter;

    /**
     * Created during construction on the main thread, so the posted runnable runs on the UI thread
     * and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Advances the gallery one page every 5 seconds and wraps to page 0 after the last collection.
     * For example, with 4 collections page 1 goes to 2 and page 3 goes back to 0. It reposts
     * itself, so it keeps running until onPause or initGallery removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(slider != null && galleryAdapter != null) {
                int page;
                int current = slider.getCurrentItem();
                if (current < Model.getInstance().getCollections().size() - 1) {
                    page = ++current;
                } else {
                    page = 0;
                }
                slider.setCurrentItem(page);
            }
            handler.postDelayed(runnable, 5 * 1000);
        }
    };

    /**
     * At most one confirm dialog is kept here; showConfirmRewardDialog dismisses the previous one
     * before showing a new one.
     */
    private ConfirmRewardDialog confirmRewardDialog;

    /**
     * One instance per activity, created in onCreate; onResume, onPause and onDestroy pass the
     * lifecycle on to it.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and consumed by onRewardedVideoAdClosed, so closing an ad without earning
     * the reward opens nothing.
     */
    private boolean rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The listener is attached before the first load so that load and reward callbacks reach
        // this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Loaded up front so that a tap on a collection can find isLoaded true; while no ad is
        // loaded, those taps show nothing.
        loadRewardedVideoAd();

        // The font is not part of the saved view state, so it is set on every creation.
        Typeface myTypeface = Typeface.createFromAsset(SApp.getContext().getAssets(), "fonts/pixel.ttf");
        title.setTypeface(myTypeface, Typeface.BOLD);

        // MainFragment is added only on first creation; on recreation the fragment manager
        // restores the fragments.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content,
                    MainFragment.newInstance(), MainFragment.class.getSimpleName()).commit();
            fragmentTag = MainFragment.class.getSimpleName();
        }

        back.setOnClickListener(this);

        // Called on every creation, but it only acts while no start time has been saved.
        scheduleNotify();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putString("fragmentTag", fragmentTag);
        outState.putInt("collectionSkinsPosition", collectionSkinsPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fragmentTag = savedInstanceState.getString("fragmentTag");
        collectionSkinsPosition = savedInstanceState.getInt("collectionSkinsPosition");
    }

    /**
     * If the top fragment is a skin or collection fragment, it is closed instead of leaving the
     * screen. Anything else, including MainFragment, an empty tag or a tag that is no longer
     * found, falls through to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(fragmentTag)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                if (fragment instanceof SkinFragment) {
                    int from = ((SkinFragment) fragment).getFrom(); //запоминаем откуда пришли
                    //слушаем изменения фаворитов
                    Fragment favoritesFragment = getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getSimpleName());
                    if (favoritesFragment != null && favoritesFragment instanceof FavoritesFragment) {
                        ((FavoritesFragment) favoritesFragment).updateFavorites();
                    }
                    // The skin fragment was added over its origin, so removing it uncovers that
                    // fragment again. The origin code, read before removal, decides which layout
                    // to restore.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    // Coming from a collection, the collection list stays visible with the toolbar
                    // and becomes the new fragmentTag, so the next back closes it; its title is
                    // refreshed through updateTitle.
                    if (from == MainActivity.FROM_COLLECTION) {
                        showGallery(View.GONE);
                        showToolbar(View.VISIBLE);
                        fragmentTag = CollectionSkinsFragment.class.getSimpleName();
                        Fragment collectionFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                        if (collectionFragment != null && collectionFragment instanceof CollectionSkinsFragment) {
                            ((CollectionSkinsFragment) collectionFragment).updateTitle();
                        }
                    } else if (from == MainActivity.FROM_SKINS) {
                        // Skins and favourites both return to the gallery, with MainFragment on
                        // top and no toolbar.
                        showGallery(View.VISIBLE);
                        showToolbar(View.GONE);
                        fragmentTag = MainFragment.class.getSimpleName();
                    } else if (from == MainActivity.FROM_FAVORITES) {
                        showGallery(View.VISIBLE);
                        showToolbar(View.GONE);
                        fragmentTag = MainFragment.class.getSimpleName();
                    }
                    // Returning skips super.onBackPressed, which could otherwise finish the
                    // activity.
                    return;
                } else if (fragment instanceof CollectionSkinsFragment) {
                    // Closing a collection list goes back to the gallery, with the toolbar hidden
                    // again.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    showGallery(View.VISIBLE);
                    showToolbar(View.GONE);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The ad is resumed alongside the activity, paired with pause in onPause and destroy in
        // onDestroy.
        mRewardedVideoAd.resume(this);
        super.onResume();

        // Broadcasts sent while the activity is paused are missed, which is why initGallery also
        // runs here: it picks up loading that finished in the meantime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Model.ACTION_LOADING_COMPLETE);
        intentFilter.addAction(Model.ACTION_COPY_COMPLETE);
        intentFilter.addAction(Model.ACTION_FAVORITES_UPDATED);
        intentFilter.addAction(NetworkState.ACTION_NO_INET);
        registerReceiver(receiver, intentFilter);

        initGallery();
    }

    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();

        // Balances registerReceiver in onResume; unregistering a receiver that isn't registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(receiver);

        // Stops the slideshow while the screen is hidden; initGallery restarts it on the next
        // resume.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void showToolbar(int visible) {
        toolbar.setVisibility(visible);
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void showGallery(int visible) {
        gallery.setVisibility(visible);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back arrow uses this listener, and it behaves exactly like the system
        // back key.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * The fragment is added rather than replaced, so the one underneath stays alive and
     * onBackPressed can uncover it; fragmentTag lets onBackPressed find it.
     */
    @Override
    public void showSkin(int from, int id) {
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                SkinFragment.newInstance(from, id), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    /**
     * Same flow, with the skin identified by a string key instead of an int id.
     */
    @Override
    public void showSkin(int from, String key) {
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                SkinFragment.newInstance(from, key), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    /**
     * Same flow, with a position also passed into the fragment.
     */
    @Override
    public void showSkin(int from, int id, int position) {
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                SkinFragment.newInstance(from, id, position), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    /**
     * Allows at most three rewarded unlocks per window that starts at the saved "begin" time;
     * onRewarded raises the count. With begin at 0, the window starts now. Below three unlocks,
     * the dialog is offered. At three or more, if more than a day (86,400,000 ms) has passed, the
     * window and count reset and the dialog is offered; otherwise the try_tomorrow message shows.
     * Example: begin is 10:00 and count is 3; a tap at 15:00 is refused, while a tap at 10:01 the
     * next day resets count to 0. In every branch, the dialog only appears when an ad is loaded.
     */
    @Override
    public void showCollectionSkins(int position) {
        long begin = Prefs.getInstance().loadLong("begin");
        int count = Prefs.getInstance().loadInt("count");
        if(begin == 0) {
            Prefs.getInstance().saveLong("begin", new Date().getTime());
            if(mRewardedVideoAd.isLoaded()) {
                // Stored before the dialog opens, because onRewardedVideoAdClosed opens this
                // position once the ad is done.
                collectionSkinsPosition = position;
                showConfirmRewardDialog(position);
            }
        } else if(count >= 3) {
            long endTime = new Date().getTime();
            long lastTime = endTime - begin;
            if(lastTime > AlarmManager.INTERVAL_DAY) {
                Prefs.getInstance().saveLong("begin", new Date().getTime());
                Prefs.getInstance().saveInt("count", 0);
                if(mRewardedVideoAd.isLoaded()) {
                    collectionSkinsPosition = position;
                    showConfirmRewardDialog(position);
                }
            } else {
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.try_tomorrow))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // The empty handler means the OK button only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog.show();
            }
        } else if(mRewardedVideoAd.isLoaded()) {
            collectionSkinsPosition = position;
            showConfirmRewardDialog(position);
        }
    }

    /**
     * Collects whichever of the two storage permissions is missing. If any is missing, the
     * arguments are parked in from, id and position and onRequestPermissionsResult replays the
     * save; otherwise the skin is saved at once. FROM_COLLECTION uses the overload that also takes
     * the position.
     */
    @Override
    public void saveSkin(int from, int id, int position) {
        List<String> requests = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requests.size() > 0) {
            this.from = from;
            this.id = id;
            this.position = position;
            ActivityCompat.requestPermissions(this, requests.toArray(
                    new String[requests.size()]), PERMISSIONS_REQUEST);
        } else {
            if(from == FROM_COLLECTION) {
                Model.getInstance().save(id, position);
            } else {
                Model.getInstance().save(id);
            }
        }
    }

    /**
     * Applies the same three-per-day gate as showCollectionSkins to a tapped gallery slide; on
     * refusal it shows a fixed message instead of the try_tomorrow string.
     */
    @Override
    public void onGalleryItemClick(int position) {
        long begin = Prefs.getInstance().loadLong("begin");
        int count = Prefs.getInstance().loadInt("count");
        if(begin == 0) {
            Prefs.getInstance().saveLong("begin", new Date().getTime());
            if(mRewardedVideoAd.isLoaded()) {
                collectionSkinsPosition = position;
                showConfirmRewardDialog(position);
            }
        } else if(count >= 3) {
            long endTime = new Date().getTime();
            long lastTime = endTime - begin;
            if(lastTime > AlarmManager.INTERVAL_DAY) {
                Prefs.getInstance().saveLong("begin", new Date().getTime());
                Prefs.getInstance().saveInt("count", 0);
                if(mRewardedVideoAd.isLoaded()) {
                    collectionSkinsPosition = position;
                    showConfirmRewardDialog(position);
                }
            } else {
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage("К сожалению вы исчерпали лимит коллекций на сегодня, возвращайтесь завтра.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog.show();
            }
        } else if(mRewardedVideoAd.isLoaded()) {
            collectionSkinsPosition = position;
            showConfirmRewardDialog(position);
        }
    }

    /**
     * Saves only when every requested permission was granted. A single denial, or empty result
     * arrays from an interrupted request, shows the skin_error toast. Example: both permissions
     * are requested and write is denied, so results holds WRITE_EXTERNAL_STORAGE and the toast
     * shows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults.length > 0) {
                List<String> results = new ArrayList<>();
                // Collects the names of denied permissions; only their count decides the outcome.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        results.add(permissions[i]);
                    }
                }
                if(results.size() <= 0) {
                    if(from == FROM_COLLECTION) {
                        Model.getInstance().save(id, position);
                    } else {
                        Model.getInstance().save(id);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.skin_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.skin_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*===============================ADS ZONE===============================*/

    @Override
    public void onRewarded(RewardItem reward) {
        // The daily counter rises once per earned reward, not once per ad shown; the flag tells
        // onRewardedVideoAdClosed to open the collection.
        rewarded = true;
        int count = Prefs.getInstance().loadInt("count");
        count++;
        Prefs.getInstance().saveInt("count", count);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The next ad is loaded right away so that a later tap can find isLoaded true.
        loadRewardedVideoAd();
        if(rewarded) {
            rewarded = false;
            // Uses commitAllowingStateLoss because the close callback can arrive after the
            // activity has saved its state, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.content,
                    CollectionSkinsFragment.newInstance(collectionSkinsPosition),
                    CollectionSkinsFragment.class.getSimpleName()).commitAllowingStateLoss();
            fragmentTag = CollectionSkinsFragment.class.getSimpleName();
        }
    }

    /**
     * With these callbacks empty, a failed load just leaves isLoaded false, and collection taps
     * show no dialog until a later load succeeds.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Takes the ad unit id from string resources; a build without extras is used for each request.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward_video_id),
                new AdRequest.Builder().build());
    }

    /*======================================================================*/


    /*===========================GALLERY ZONE===============================*/

    private void initGallery() {
        // Nothing is built while the model is loading; the ACTION_LOADING_COMPLETE broadcast calls
        // this method again once loading ends.
        if (!Model.getInstance().loading.get()) {
            galleryAdapter = new GalleryAdapter();
            galleryAdapter.setiGalleryAdapter(this);
            slider.setAdapter(galleryAdapter);
            dots.setViewPager(slider);
            slider.setCurrentItem(0);
            // Removing any pending run first keeps a single timer loop when this method runs from
            // both onResume and the loading broadcast.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5 * 1000);
        }
    }

    /*=====================================================================*/


    /*==========================CONFIRM DIALOG ZONE========================*/

    private void showConfirmRewardDialog(int position) {
        // Dismisses any earlier dialog, so repeated taps never leave two confirm dialogs open.
        if(confirmRewardDialog != null) {
            confirmRewardDialog.dismiss();
            confirmRewardDialog = null;
        }
        confirmRewardDialog = ConfirmRewardDialog.newInstance(position);
        confirmRewardDialog.setiConfrimRewardDialog(this);
        confirmRewardDialog.show(getSupportFragmentManager(), ConfirmRewardDialog.class.getSimpleName());
    }

    @Override
    public void onUnblockClick() {
        // Callers open the dialog only when isLoaded was true, so an ad is normally ready to show
        // here.
        mRewardedVideoAd.show();
    }

    /*=====================================================================*/

    /*===========================CHECK CONNECTION ZONE=====================*/

    private void showNoInetAlert() {
        // The dialog can't be closed by back or by an outside tap, so the user has to choose
        // either retry or exit.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setMessage("Не удалось загрузить данные.")
                .setPositiveButton("Повторить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry checks again: if still offline this alert shows again, and if
                        // online noInetShowing is cleared.
                        checkConnection();
                    }
                }).setNegativeButton("Выход", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // A missing connectivity service or no active network counts as offline; a network that is
        // still connecting counts as connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if(!isConnected) {
            showNoInetAlert();
        } else {
            noInetShowing = false;
        }
    }

    /*=====================================================================*/

    /*==========================PUSH ALARM ZONE============================*/

    class ActionReceiver extends BroadcastReceiver {

        /**
         * Routes the four actions registered in onResume: loading finished, skin copied,
         * favourites changed and no internet.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Model.ACTION_LOADING_COMPLETE)) {
                // When loading finishes, the gallery is built and MainFragment is told so it can
                // update itself.
                initGallery();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
                if(fragment != null && fragment instanceof MainFragment) {
                    ((MainFragment) fragment).loadingComplete();
                }
            } else if(intent.getAction().equals(Model.ACTION_COPY_COMPLETE)) {
                Toast.makeText(SApp.getContext(), getString(R.string.skind_downloaded), Toast.LENGTH_SHORT).show();
            } else if(intent.getAction().equals(Model.ACTION_FAVORITES_UPDATED)){
                // The "add" extra is true when a favourite was inserted and false when one was
                // removed; a missing extra counts as removed. The main list and any open skin
                // detail both refresh before the toast.
                boolean inserted = intent.getBooleanExtra("add", false);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
                if(fragment != null && fragment instanceof MainFragment) {
                    ((MainFragment) fragment).updateFavorites();
                }
                fragment = getSupportFragmentManager().findFragmentByTag(SkinFragment.class.getSimpleName());
                if(fragment != null && fragment instanceof SkinFragment) {
                    ((SkinFragment) fragment).updateFavorites();
                }
                if(inserted) {
                    Toast.makeText(SApp.getContext(), getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SApp.getContext(), getString(R.string.delete_fav), Toast.LENGTH_SHORT).show();
                }
            } else if(intent.getAction().equals(NetworkState.ACTION_NO_INET)) {
                // The guard keeps one alert at a time; the flag stays set until checkConnection
                // sees a connection.
                if(!noInetShowing) {
                    noInetShowing = true;
                    showNoInetAlert();
                }
            }
        }
    }

    /**
     * While the saved start time is 0, schedules a single RTC_WAKEUP alarm to AlarmReceiver one
     * day (DELTA_PUSH) ahead and records the current time, so later creations skip it.
     */
    private void scheduleNotify() {
        long beginTime = Prefs.getInstance().loadLong(KEY_START_PUSH_ALARM);
        if(beginTime == 0) {
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(SApp.getContext(), AlarmReceiver.class);
            // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
            // this intent, and cancel then clears any alarm already set with it.
            PendingIntent alarmIntent = PendingIntent.getBroadcast
                    (SApp.getContext(),
                            100,
                            intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Prefs.getInstance().saveLong(KEY_START_PUSH_ALARM, new Date().getTime());

            alarmManager.cancel(alarmIntent);
            // From KitKat on, set may be deferred by the system, so setExact is used to fire at
            // the chosen time; on older versions set already fires exactly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+DELTA_PUSH), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis()+DELTA_PUSH), alarmIntent);
            }
        }
    }

    /*=====================================================================*/
}
