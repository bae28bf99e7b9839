package com.talbevio.wallpaper;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

/**
 * A layer of a wallpaper. It is (1 + scroll) screens wide and slides by scroll screens from the first
 * home page to the last, so layers with different scroll values move at different speeds.
 */
public class WallpaperLayer {
	private final float scroll;
	private final ArrayList<WallpaperImage> images = new ArrayList<WallpaperImage>();
	
	WallpaperLayer(XmlReader.Element element){
		scroll = element.getFloatAttribute("scroll", 0);
		for(XmlReader.Element image: element.getChildrenByName("image")){
			images.add(new WallpaperImage(image));
		}
	}
	
	public ArrayList<WallpaperImage> getImages() {
		return images;
	}
	
	/**
	 * xOffset runs 0..1 across the home pages; width and height are the screen's.
	 */
	void draw(SpriteBatch batch, float xOffset, float width, float height){
		float layerWidth = width * (1 + scroll);
		float left = -xOffset * scroll * width;
		for(WallpaperImage image: images){
			image.draw(batch, left, layerWidth, height);
		}
	}
}
