/*
 * Wallpaper renderer that adds a car that rotates with scrolling. The constructor registers a
 * receiver for the car-type broadcast and creates the Car. Scroll offsets set the car's target
 * angle, update advances the animations and then the car each frame, and postDraw hands drawing to
 * the car. Car changes arrive as broadcasts and are moved onto the GL thread. dispose unregisters
 * the receiver and releases the car's textures before the base class is disposed.
 */
package com.talbevio.nitronation.wallpaper;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.FadeWidget;
import com.talbevio.graphics.animations.Repeat;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.wallpaper.WallpaperImage;
import com.talbevio.wallpaper.WallpaperLayer;
import com.talbevio.wallpaper.WallpaperRendererLibGdx;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class NitroWallpaperRendererLibGdx extends WallpaperRendererLibGdx {
	private AnimationManager animationManager;
	private final boolean registered;
	
	NitroWallpaperReceiver receiver;
	Context context;
	Car car;
	
	Sprite glow2, glow41, glow42,
		lightWhite1, lightWhite2, lightWhite3, lightWhite4,
		lightRed;
	public NitroWallpaperRendererLibGdx(Context context) {
		super(context);
		this.context = context;
		Log.i("wallpaper_render", "NitroWallpaperRendererLibGdx");
		animationManager = new AnimationManager();
		
		IntentFilter filter = new IntentFilter();
		
        filter.addAction(NitroWallpaperReceiver.ACTION_WALLPAPER_CAR_TYPE);
        
        receiver = new NitroWallpaperReceiver();
        receiver.setListener(this);
        context.registerReceiver(receiver, filter);
        registered = true;
        
        car = new Car(context);
	}
	
	@Override
	public void dispose() {
		if(registered){
			context.unregisterReceiver(receiver);
		}
		// Disposing the manager releases every texture the car has loaded.
		car.manager.dispose();
		super.dispose();
	}
	
	public void reInitCar(final int carIndex){
		// The broadcast comes on the main thread; the car is changed on the GL thread, which draws
		// it and owns its textures.
		if(car != null)
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					car.reInitCar(carIndex);
				}
			});
	}
	
	@Override
	public void reInit(String wallpaperID) {
		// Animations are cleared before the base class loads the new wallpaper.
		animationManager.clear();
		super.reInit(wallpaperID);
	}
	
	@Override
	public void offsetChange(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// The offset is mirrored. Example: xOffset 0.25 is passed as 0.75, which gives a target of
		// 270; both ends of the scroll give 180 and the middle gives 0.
		car.onWallpaperScroll(1 - xOffset);
	}
	
	@Override
	public void onPageChanged(int index, int count) {
		super.onPageChanged(index, count);
	}
	
	@Override
	public void update(float dt){
		super.update(dt);
		animationManager.update(dt);
		car.update(dt);
	}
	
	@Override
	protected void postDraw(SpriteBatch mBatch, float xoffset, float yoffset){
		
		car.draw(mBatch,-xoffset, -yoffset);
	}
	
	@Override
	public void resize(int width, int height){
		super.resize(width, height);
	}
	
	/**
	 * Searches every layer's images in order and returns the first one whose ID matches, or null
	 * when there is no wallpaper or no match.
	 */
	private WallpaperImage getWallpaperImage(String res){
		if(wallpaper != null){
			for(WallpaperLayer layer: wallpaper.getLayers()){
				for(WallpaperImage im: layer.getImages()){
					if(im.getID().equals(res)){
						return im;
					}
				}
			}
		}
		return null;
	}
	
	
	private void startAnimation(Widget widget, float startDelay, float fadeDelay){
		// After startDelay, the widget fades in over fadeDelay and then out, with the pair wrapped
		// in Repeat.
		animationManager.addAnimation(new Sequence(
				new Delay(startDelay),
				new Repeat(
					new FadeWidget(fadeDelay, 0, 1, widget),
					new FadeWidget(fadeDelay, 1, 0, widget))
				));
	}
}
