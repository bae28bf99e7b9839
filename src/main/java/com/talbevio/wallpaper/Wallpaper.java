package com.talbevio.wallpaper;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

/**
 * One live wallpaper of assets/wallpaper/wallpapers.xml: its id and its layers, drawn back to front.
 */
public class Wallpaper {
	public static final String DATA_FILE = "wallpaper/wallpapers.xml";
	
	private final String id;
	private final ArrayList<WallpaperLayer> layers = new ArrayList<WallpaperLayer>();
	
	Wallpaper(XmlReader.Element element){
		id = element.getAttribute("id");
		for(XmlReader.Element layer: element.getChildrenByName("layer")){
			layers.add(new WallpaperLayer(layer));
		}
	}
	
	/**
	 * Reads every wallpaper of the data file, in the order that WallpaperSetter numbers them.
	 */
	public static ArrayList<Wallpaper> readAll(FileHandle file){
		ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
		for(XmlReader.Element element: new XmlReader().parse(file).getChildrenByName("wallpaper")){
			list.add(new Wallpaper(element));
		}
		return list;
	}
	
	public String getID() {
		return id;
	}
	
	public ArrayList<WallpaperLayer> getLayers() {
		return layers;
	}
	
	void load(){
		for(WallpaperLayer layer: layers){
			for(WallpaperImage image: layer.getImages()){
				image.load();
			}
		}
	}
	
	void dispose(){
		for(WallpaperLayer layer: layers){
			for(WallpaperImage image: layer.getImages()){
				image.dispose();
			}
		}
	}
}
