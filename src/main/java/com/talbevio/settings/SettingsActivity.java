/*
 * Shows the settings layout, binds the pattern-lock switch to Settings and adds the theme settings
 * fragment into its container.
 */
package com.talbevio.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talbevio.nitronation.R;
import com.talbevio.nitronation.theme_settings.SettingsThemeAge;

/**
 * The app-drawer entry of the theme: the pattern-lock switch above the theme settings page.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Switch swPatternLock = (Switch) findViewById(R.id.sw_pattern_lock);
        // The state is set before the listener is attached, so filling the switch does not call
        // setPatternLock or ask for a new pattern.
        swPatternLock.setChecked(Settings.isPatternLock(this));
        swPatternLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.setPatternLock(SettingsActivity.this, isChecked);
            }
        });
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.settings_theme_age, new SettingsThemeAge()).commit();
        }
    }
}
