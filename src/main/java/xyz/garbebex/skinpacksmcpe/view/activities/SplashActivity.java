/*
 * Shows the launcher screen with its title drawn in the pixel font from the app's assets, then
 * posts a delayed switch to MainActivity through a main-thread Handler.
 */
package xyz.garbebex.skinpacksmcpe.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import xyz.garbebex.skinpacksmcpe.R;

/**
 * Launcher screen: shows the title in the pixel font for a moment, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds before MainActivity starts; the tests idle the main looper for two seconds
     * before reading the started activity, which covers this wait.
     */
    private static final long DELAY = 1000;

    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pixel.ttf"));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing takes the splash off the task, so back from MainActivity does not
                // return to it.
                finish();
            }
        }, DELAY);
    }
}
