/*
 * Draws one pre-rendered car image chosen by angle, from a set of textures with one per 10-degree
 * step around the circle, loaded through an AssetManager. Wallpaper scroll sets a target angle,
 * update walks the current angle toward it one step at a time, and draw shows the texture for the
 * current angle. While textures are loading, each draw call only advances the asset manager.
 * Changing the car unloads the old texture set and queues the new one; the constructor starts with
 * the car index saved in shared preferences.
 */
package com.talbevio.nitronation.wallpaper;

import android.content.Context;
import android.util.Log;

import com.talbevio.settings.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class Car {
	private final float maxDelay = 0.01f;
	private int angle = 0;
	private final int step = 10;
	
	public static final String SELECT_CAR_INDEX = "SELECT_CAR_INDEX";
	
	Context context;
	private int moveToAngle = 0;
	public Car(Context context){
		this.context = context;
		manager = new AssetManager();
		reInitCar(getCurrentCar());
	}
	
	private float curDelay = 0;
	// Maps the scroll offset to a target angle snapped down to the step size
	public void onWallpaperScroll(float xOffset){
		// Example: xOffset 0.25 gives 180 - 90 = 90, and xOffset 0.5 gives 0.
		if(xOffset <= .5){
			moveToAngle = 180 - (int) (180 * xOffset * 2);
			if(moveToAngle % step != 0 ){
				// Integer division truncates, so 97 becomes 90.
				moveToAngle = moveToAngle / step * step ;
			}
		}else{
			// Example: xOffset 0.75 gives 360 - 90 = 270, and xOffset 1 gives 180.
			moveToAngle = 360 - (int)(180 * (xOffset - 0.5 ) * 2);
			if(moveToAngle % step != 0 ){
				moveToAngle = moveToAngle / step * step ;
			}
			// Just past 0.5 the formula reaches 360, the same pose as 0, and no texture exists for
			// 360, so the target is wrapped to 0.
			if(moveToAngle == 360)
				moveToAngle = 0;
		}
	}
	AssetManager manager;
	boolean loadedCar;
	public void reInitCar(int index){
		Log.i("CAR","reInitCar="+index);
		// Does nothing when the requested car is already the current one.
		if(carIndex != index  && !waitClear){
			waitClear = true;
			
			// Sends draw back to pumping the manager until the new set has finished loading.
			loadedCar = false;
			// Must be set before the loop below, because getFileName builds paths from carIndex.
			this.carIndex = index;
			// The previous car's textures are released before the new car's are queued.
			for(String loaded: loadedRes){
				manager.unload(loaded);
			}
			loadedRes.clear();
			
			TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
	        param.minFilter = Texture.TextureFilter.Linear;
	        param.magFilter = Texture.TextureFilter.Linear;
	        
			// Queues 36 textures, for angles 0, 10, ..., 350.
			for(int i = 0 ; i < 360 ; i+=step){
				String res = getFileName(i);
				loadedRes.add(res);
				manager.load(res, Texture.class, param);
			}
			waitClear = false;
		}
	}
	
	ArrayList<String> loadedRes = new ArrayList<String>();
	boolean waitClear = false;
	
	public void moveTo(int angle){
		this.moveToAngle = angle;
	}
	
	public void draw(SpriteBatch mBatch, float xoffset, float yoffset){
		// Each call advances loading by one manager update and draws nothing; loading errors are
		// logged and retried on the next frame.
		if(!loadedCar){
			try {
				if(manager.update()){
					loadedCar = true;
					Log.i("CAR","car loaded");
				}
			} catch (Exception e) {
				Log.e("CAR","manager update Exception!");
				e.printStackTrace();
			}
		}else{
			mBatch.begin();
			mBatch.setColor(1, 1, 1, 1);
			Texture texture = getTextureForAngle(angle);
			if(texture != null){
				int screen_width = Gdx.graphics.getWidth();
				boolean landscape = false;
				// Sizing uses the shorter screen side, so the car keeps the same size in both
				// orientations.
				if(Gdx.graphics.getHeight() < screen_width){
					screen_width = Gdx.graphics.getHeight();
					landscape = true;
				}
				
				// Example: a 1080-wide portrait screen gives a width of 1458 and posx = 540 - 729
				// = -189, so the car overflows both edges equally.
				float width = screen_width * 1.35f;
				float scale = width / texture.getWidth();
				float height = texture.getHeight() * scale;
				float posx = Gdx.graphics.getWidth() / 2 - width / 2;
				float posy = Gdx.graphics.getHeight() * 0.14f ;
				if(landscape){
					posy = Gdx.graphics.getHeight() * 0.06f ;
				}
				mBatch.draw(texture,
						posx, posy, 
						width, height
						);
			}
			mBatch.end();
		}
	}
	
	private int carIndex = -1;
	
	protected String getFileName(int angle){
		// Five digits, so angle 90 becomes "00090".
	    String angleFormatted = String.format("%05d", angle);
	    String res = "";
		
		// carIndex selects the folder and the file-name prefix letter.
		switch (carIndex) {
			case 0:
				res = "wallpaper/car/car1/c"+
						angleFormatted+".png";
				break;
			case 1:
				res = "wallpaper/car/car2/m"+
						angleFormatted+".png";
				break;
			case 2:
				res = "wallpaper/car/car3/h"+
						angleFormatted+".png";
				break;
		}
		return res;
	}
	
	/**
	 * Returns null until that texture has loaded; draw skips drawing when it gets null.
	 */
	protected Texture getTextureForAngle(int angle){
		String name = getFileName(angle);
		Texture tex = null;
		if(manager.isLoaded(name)){
			tex = manager.get(name,Texture.class);
		}
		return tex;
	}
	
	protected void update(float dt){
		// Moves one step at most once per maxDelay, and settles only on targets that are
		// multiples of step.
		if(angle != moveToAngle){
			curDelay += dt;
			if(curDelay > maxDelay){
				curDelay = 0;
				// These two cases cross the 0/360 seam. Example: from 0 toward 270, the angle goes
				// 350, 340, ..., 270, which takes 9 steps instead of 27.
				if( angle ==0 && moveToAngle > 180){
					angle = 360 - step;
				}else if(angle+ step == 360 && moveToAngle < 180){
					angle = 0;
				}else
				if(angle > moveToAngle){
					angle -= step; 
				}else{
					angle += step;
				} 
				
			}
		} 
	}
	
	/**
	 * Uses 0, the first car, when nothing has been saved.
	 */
	private int getCurrentCar(){
		return Settings.getSharedPrefs(context).getInt(SELECT_CAR_INDEX,0);
	}
}
