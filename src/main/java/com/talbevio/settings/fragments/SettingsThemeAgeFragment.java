/*
 * Reads two parallel string arrays from the current theme: wallpaper file names and their titles.
 * It opens each thumbnail from the theme's assets under themes_thumbnails/ and returns the tiles
 * in array order. onPause records that the page was paused, for subclasses to check.
 */
package com.talbevio.settings.fragments;

import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.talbevio.settings.models.Theme;
import com.talbevio.tmanager.ThemeManager;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of the theme settings page: remembers that it was paused and loads the wallpaper tiles.
 */
public class SettingsThemeAgeFragment extends Fragment {

    /** True once the page has been paused. */
    protected boolean onPause;

    @Override
    public void onPause() {
        super.onPause();
        // Nothing here resets it, so it stays true after the page resumes.
        onPause = true;
    }

    protected ArrayList<Theme> loadScreenLockDrawables() {
        ThemeManager themeManager = ThemeManager.getInstance(getActivity());
        AssetManager am = themeManager.getCurrentThemeContext().getAssets();
        String[] wallpapersRaw = themeManager.getThemeStringArray("theme_wallpapers");
        String[] wallpapersTitles = themeManager.getThemeStringArray("theme_wallpapers_titles");
        ArrayList<Theme> themeArrayList = new ArrayList<>();
        // When the theme has no wallpaper array, the list is empty.
        if (wallpapersRaw != null) {
            for (int j = 0; j < wallpapersRaw.length; j++) {
                // The stream is closed by try-with-resources. A file that fails to open or decode
                // is logged and skipped, so every later tile moves up one position.
                try (InputStream stream = am.open("themes_thumbnails/" + wallpapersRaw[j])) {
                    Drawable dr = Drawable.createFromStream(stream, null);
                    // Titles are matched by index. A titles array shorter than the file names
                    // throws here, and that tile is skipped like a failing file.
                    themeArrayList.add(new Theme(wallpapersTitles[j], dr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return themeArrayList;
    }
}
