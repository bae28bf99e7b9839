package com.talbevio.nitronation.wallpaper;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The live wallpaper: libGDX's Android backend runs NitroWallpaperRendererLibGdx and passes it the
 * scroll offsets of the home screen.
 */
public class NitroWallpaperService extends AndroidLiveWallpaperService {
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(new NitroWallpaperRendererLibGdx(this), config);
	}
}
