package com.talbevio.wallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;

/**
 * A picture of a layer: an asset file placed at x, y with size w, h, each a fraction of the layer
 * (x and w of its width, y and h of the screen height, y from the bottom).
 */
public class WallpaperImage {
	private final String id, file;
	private final float x, y, w, h;
	private Texture texture;
	
	WallpaperImage(XmlReader.Element element){
		id = element.getAttribute("id");
		file = element.getAttribute("file");
		x = element.getFloatAttribute("x", 0);
		y = element.getFloatAttribute("y", 0);
		w = element.getFloatAttribute("w", 1);
		h = element.getFloatAttribute("h", 1);
	}
	
	public String getID() {
		return id;
	}
	
	void load(){
		if(texture == null){
			texture = new Texture(Gdx.files.internal(file));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}
	
	void draw(SpriteBatch batch, float left, float layerWidth, float height){
		if(texture != null){
			batch.draw(texture, left + x * layerWidth, y * height, w * layerWidth, h * height);
		}
	}
	
	void dispose(){
		if(texture != null){
			texture.dispose();
			texture = null;
		}
	}
}
