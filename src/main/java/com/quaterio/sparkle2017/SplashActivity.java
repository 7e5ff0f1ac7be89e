package com.quaterio.sparkle2017;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.SparkleUtility;

/**
 * Launcher: shows the splash for SPLASH_TIME_OUT, then opens the options screen for a signed-in
 * user and the login screen otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next = SparkleUtility.isLoggedIn(SplashActivity.this) ? OptionsActivity.class : LoginActivity.class;
                startActivity(new Intent(SplashActivity.this, next));
                finish();
            }
        }, Constants.SPLASH_TIME_OUT);
    }
}
