package com.bellelin.catface.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's photos. The first photo added is the cover.
 */
public class Album {
    private String name;
    private List<File> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return images.get(0).getPath();
    }

    public List<File> getImages() {
        return images;
    }
}
