/*
 * Screen that only inflates the location layout; it binds no views and keeps no state of its own.
 */
package com.melritix.browser.app.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.web.browser.R;

public class LocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
    }
}
