/*
 * Stand-in for esafirm android-image-picker's Image, which the Maven registry lacks: one picked
 * image, as a file path the app decodes (getPath).
 */
package com.esafirm.imagepicker.model;

public class Image {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
