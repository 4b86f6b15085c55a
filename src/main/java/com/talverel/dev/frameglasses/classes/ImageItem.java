package com.talverel.dev.frameglasses.classes;

/**
 * One saved picture in My Work: the date label shown under it and the file's absolute path.
 */
public class ImageItem {
    private String title;
    private String imagePath;

    public ImageItem(String title, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
