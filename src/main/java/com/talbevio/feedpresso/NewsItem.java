package com.talbevio.feedpresso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One news story: its id, title, link, picture and the feed's logo, and the state of loading
 * its picture.
 */
public class NewsItem {

    private final String id;
    private final String title;
    private final String link;
    private final String imageLink;
    private final String logoLink;
    private boolean isLoading;
    private boolean isLoaded;
    private BitmapDrawable image;

    public NewsItem(String id, String title, String link, String imageLink, String logoLink) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.imageLink = imageLink == null ? "" : imageLink;
        this.logoLink = logoLink == null ? "" : logoLink;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /** The story's picture address, "" when it has none. */
    public String getImageLink() {
        return imageLink;
    }

    /** The feed's logo address, "" when there is none. */
    public String getLogoLink() {
        return logoLink;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void initImage(Bitmap bitmap) {
        image = new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** A BitmapDrawable once the picture is loaded, else null. */
    public Drawable getImage() {
        return image;
    }
}
