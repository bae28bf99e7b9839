/*
 * Listens for the car-type broadcast and passes the index from its extra, which defaults to 0, to
 * the renderer set as listener. The listener is cast to NitroWallpaperRendererLibGdx, so only that
 * renderer type can be set here.
 */
package com.talbevio.nitronation.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talbevio.wallpaper.WallpaperRendererLibGdx;

public class NitroWallpaperReceiver extends BroadcastReceiver {
    public static String ACTION_WALLPAPER_CAR_TYPE = "com.talbevio.wallpaper.changed.car.type";
    public static final String EXTRA_WALLPAPER_CAR_TYPE = "carIndex";
    
    protected WallpaperRendererLibGdx listener; 
    
    NitroWallpaperReceiver(){
        
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (intent.getAction().equals(ACTION_WALLPAPER_CAR_TYPE)) {
        	int carID = intent.getIntExtra(EXTRA_WALLPAPER_CAR_TYPE, 0);
			Log.i("wallpaper_render", "changed car type="+carID);
			// Without a listener, the broadcast is only logged.
			if(listener != null)
				((NitroWallpaperRendererLibGdx) listener).reInitCar(carID);        
        }
    }
    
    public WallpaperRendererLibGdx getListener() {
        return listener;
    }

    public void setListener(WallpaperRendererLibGdx listener) {
        this.listener = listener;
    }
}
