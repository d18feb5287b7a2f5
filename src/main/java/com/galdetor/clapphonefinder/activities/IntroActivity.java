package com.galdetor.clapphonefinder.activities;

import android.os.Bundle;
import android.view.View;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

/**
 * Shown on the first run, over the sensitivity screen.
 */
public class IntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is stored as soon as the screen is created, not on the button, so leaving the
        // screen any way counts as seen.
        setContentView(R.layout.activity_intro);
        // Later runs go from the splash straight to the main screen.
        PreferenceHelper.putBoolean("intro_showed", true);
        findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
