// Stand-in for Mobile Vision's FaceDetector (face detection, not served here). It looks at no
// pixels: for each frame it reports the faces that the setting (see vision.CameraSetting) gives,
// read afresh every frame:
//   face.ID=left,top,width,height[,eulerZ]  a face box in picture pixels; ID is its tracking id
//   face.ID.NAME=x,y                          a landmark of that face, NAME one of Landmark's constants
// The builder's options are accepted and ignored.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.CameraSetting;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FaceDetector extends Detector<Face> {
    public static final int FAST_MODE = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int ALL_CLASSIFICATIONS = 1;

    private FaceDetector() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setLandmarkType(int type) {
            return this;
        }

        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentOnly) {
            return this;
        }

        public Builder setMinFaceSize(float proportion) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }

    /**
     * Unlike Mobile Vision, which finds faces in the frame's image, this ignores the frame;
     * face.3=10,20,50,60 gives face 3 at (10,20), 50 by 60, tilt 0.
     */
    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Properties setting;
        try {
            setting = CameraSetting.load();
        } catch (IOException e) {
            return faces;
        }
        for (String key : setting.stringPropertyNames()) {
            String[] parts = key.split("\\.");
            if (parts.length != 2 || !parts[0].equals("face")) {
                continue;
            }
            List<Landmark> landmarks = new ArrayList<>();
            for (String name : setting.stringPropertyNames()) {
                if (name.startsWith(key + ".")) {
                    float[] p = numbers(setting.getProperty(name));
                    landmarks.add(new Landmark(new PointF(p[0], p[1]), landmarkType(name.substring(key.length() + 1))));
                }
            }
            float[] box = numbers(setting.getProperty(key));
            int id = Integer.parseInt(parts[1]);
            faces.put(id, new Face(id, new PointF(box[0], box[1]), box[2], box[3], box.length > 4 ? box[4] : 0, landmarks));
        }
        return faces;
    }

    /**
     * Only Landmark's declared fields resolve, here NOSE_BASE alone, though Mobile Vision's
     * Landmark also has eye and mouth points; other names throw.
     */
    private static int landmarkType(String name) {
        try {
            return Landmark.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown landmark " + name);
        }
    }

    private static float[] numbers(String value) {
        String[] parts = value.split(",");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i].trim());
        }
        return numbers;
    }
}
