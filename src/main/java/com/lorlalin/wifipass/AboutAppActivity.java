/*
 * Shows the About screen by inflating the about_app_activity layout, whose first content child
 * displays the app name.
 */
package com.lorlalin.wifipass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The About screen: the app's name.
 */
public class AboutAppActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app_activity);
	}
}
