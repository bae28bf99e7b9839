/*
 * Pattern lock-screen adapter that builds its components from a layout resource in portrait size.
 * A parser callback turns "CharacterNN" tags into car characters. Closing starts the character's
 * "animation", plays the correct-pattern sound after 0.05 s, and tells LockScreenManager to close
 * after a further 0.7 s. These timed steps run only through update, which drives animationManager
 * each frame.
 */
package com.talbevio.nitronation.lockscreen;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.Event;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.lockscreen.LockScreenAdapterPattern;
import com.talbevio.lockscreen.LockScreenManager;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.layout.LockElementInitParameters;
import com.talbevio.lockscreen.layout.LockScreenLayout;
import com.talbevio.settings.Settings;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;

import java.util.concurrent.Callable;

public class LockScreenPattern extends LockScreenAdapterPattern {
    /**
     * Set by the parser callback while the layout is parsed. It stays null if the layout has no
     * CharacterNN tag, and it holds the last one if there are several.
     */
    CharacterNN characterNN;
    AnimationManager animationManager=new AnimationManager();

    public LockScreenPattern() {
        super();
        Log.i("LockScreenPatternNN", "LockScreenPattern()");
    }

    @Override
    protected void initLayout() {
        LockScreenUtils.setUseDebugRender(false);
        // A landscape screen of 1920x1080 gives w 1080 and h 1920.
        int w = screen_width;
        int h = screen_height;
        // the layout is always built in portrait orientation
        if(w>h){
            w=screen_height;
            h=screen_width;
        }
        LockScreenLayout layout = new LockScreenLayout(getContext(), this, w, h);
        layout.setCustomObjectParser(new LockScreenLayout.CustomObjectParser() {
            @Override
            public LockScreenComponent onObjectParser(Context context, String tag_name, XmlResourceParser parser, LockElementInitParameters init_parameters) {
                Log.i("LockScreenPatternNN", "onObjectParser() tag_name = " + tag_name);
                if(tag_name.equals("CharacterNN")){
                    Log.i("LockScreenPatternNN", "CharacterNN()");
                    characterNN =new CharacterNN(context);
                    return characterNN;
                }
                return null;
            }
        });
        // When Settings.isNeedNewPattern is true, the lock_pattern_screen_cancel layout is parsed
        // instead of lock_pattern_screen.
        if(Settings.isNeedNewPattern(getContext().getApplicationContext()))
            this.components = layout.parseComponent("lock_pattern_screen_cancel");
        else
            this.components = layout.parseComponent("lock_pattern_screen");
    }

    @Override
    public void closeLockScreen() {
        Log.e("lockscreen_adapter", "closeLockScreen-1");
        if(characterNN!=null)
            characterNN.animate("animation");
        // Measured from the first update after this call, the sound plays at 0.05 s and the close
        // request goes out at 0.75 s. If update stops being called, the lock screen never closes.
        animationManager.addAnimation(new Sequence(
                new Delay(0.05f),
                new Event(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MediaPlayerManager.playSound(getContext(), SoundsType.PATTERN_CORRECT);
                        return null;
                    }
                }),
                new Delay(0.7f),
                new Event(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        LockScreenManager.getInstance(getContext()).onCloseLockScreen();
                        return null;
                    }
                })));
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // The adapter's own update runs first, and the close sequence advances after it with the
        // same delta.
        animationManager.update(delta);
    }
}
