/*
 * Lock-screen character whose resource path is chosen from the car selected in the settings
 * preferences.
 */
package com.talbevio.nitronation.lockscreen;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.talbevio.lockscreen.component.LockScreenCharacter;
import com.talbevio.settings.Settings;

public class CharacterNN extends LockScreenCharacter {
    Context context;
    public CharacterNN(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void init(String res_name, Rect port, Rect land) {
        Log.e("CharacterNN", "init res_name="+res_name);
        // The stored index is 0-based but resource names are 1-based. For example, res_name
        // "cars/car" with index 2 becomes "cars/car3/car3". An unset index defaults to 0, which
        // gives car1.
        int resID = getCurrentCar() + 1;
        super.init(res_name + resID+"/car" + resID, port, land);
    }

    private int getCurrentCar() {
        return Settings.getSharedPrefs(context).getInt("SELECT_CAR_INDEX", 0);
    }
}
