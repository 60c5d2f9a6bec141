// Stand-in for Mobile Vision's Face (not served here): one detected face in picture pixels; its
// Euler Z angle is the head's tilt in degrees, counter-clockwise.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

public class Face {
    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerZ;
    private final List<Landmark> landmarks;

    public Face(int id, PointF position, float width, float height, float eulerZ, List<Landmark> landmarks) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
