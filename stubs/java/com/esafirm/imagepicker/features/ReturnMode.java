/*
 * Stand-in for esafirm android-image-picker's ReturnMode, which the Maven registry lacks.
 * The app only passes ALL.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE, ALL, GALLERY_ONLY, CAMERA_ONLY
}
