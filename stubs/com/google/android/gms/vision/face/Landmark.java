// Stand-in for Mobile Vision's face Landmark (not served here): a named point of a face.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    public static final int NOSE_BASE = 6;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
