package com.talbevio.widgets.moreWallpapers;

import android.app.Activity;

/**
 * Base of the screen that the wallpaper widget's button opens.
 */
public class MoreWallpapersActivity extends Activity {
}
