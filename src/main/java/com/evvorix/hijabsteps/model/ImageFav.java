package com.evvorix.hijabsteps.model;

/**
 * One row of the "images" favourites table: the file name before the dot and its extension.
 */
public class ImageFav {
    private int id;
    private String name;
    private String extension;

    public ImageFav() {
    }

    public ImageFav(int id, String name, String extension) {
        this.id = id;
        this.name = name;
        this.extension = extension;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
