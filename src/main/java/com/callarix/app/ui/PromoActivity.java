/*
 * Shows the promo banner after the splash screen, then moves on to MainActivity. The image is
 * loaded only from Picasso's cache. A failed load skips straight ahead, and the continue button
 * does the same.
 */
package com.callarix.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.callarix.app.R;
import com.callarix.app.ui.main.MainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PromoActivity extends AbstractActivity implements View.OnClickListener {

    private static final String TAG = PromoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        // Load the promo banner
        // Page was fetched by splash, now load from cache
        ImageView promo_IV = (ImageView) findViewById(R.id.promo_IV);
        // NetworkPolicy.OFFLINE keeps Picasso off the network, so the image appears only if
        // SplashActivity's fetch of the same URL filled the cache; otherwise onError fires.
        Picasso.with(this).load("http://www.promo-host.example/images/mobile/500x640_androidapp.jpg").networkPolicy(NetworkPolicy.OFFLINE).into(promo_IV, new Callback(){
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // With no cached image the screen would stay empty, so it leaves for the main
                // screen at once.
                finishActivity();
            }
        });

        // Assign onClick handlers
        findViewById(R.id.continue_B).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_B:
                finishActivity();
                break;
            default:
                // Only the continue button is registered with this listener, so any other id just
                // logs a warning.
                Log.w(TAG, "Unexpected view id in onClikc handler");
        }
    }

    /**
     * Starts MainActivity before finishing this one, then overrides the transition so the switch
     * fades instead of using the default animation.
     */
    private void finishActivity() {
        MainActivity.startActivity(this);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Starts the promo screen from the given context; the Intent carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PromoActivity.class);
        context.startActivity(intent);
    }

}
