// Stand-in for Mobile Vision's LargestFaceFocusingProcessor (not served here): follows one face,
// the largest, with one tracker: onNewItem when it picks a face, onUpdate for each frame that face
// is in, onMissing for each frame it is not, and onDone once it has been missing for more than
// MAX_GAP frames or the detector is released; then it picks the largest face again.
package com.google.android.gms.vision.face;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

public class LargestFaceFocusingProcessor implements Detector.Processor<Face> {
    private static final int MAX_GAP = 3;

    private final Tracker<Face> tracker;
    private boolean focused;
    private int focusId;
    private int gap;

    private LargestFaceFocusingProcessor(Tracker<Face> tracker) {
        this.tracker = tracker;
    }

    public static class Builder {
        private final Tracker<Face> tracker;

        public Builder(Detector<Face> detector, Tracker<Face> tracker) {
            this.tracker = tracker;
        }

        public LargestFaceFocusingProcessor build() {
            return new LargestFaceFocusingProcessor(tracker);
        }
    }

    @Override
    public void receiveDetections(Detector.Detections<Face> detections) {
        SparseArray<Face> faces = detections.getDetectedItems();
        if (focused && faces.get(focusId) == null) {
            tracker.onMissing(detections);
            if (++gap <= MAX_GAP) {
                return;
            }
            release();
        }
        if (!focused) {
            Face largest = null;
            for (int i = 0; i < faces.size(); i++) {
                Face face = faces.valueAt(i);
                if (largest == null || face.getWidth() * face.getHeight() > largest.getWidth() * largest.getHeight()) {
                    largest = face;
                }
            }
            if (largest == null) {
                return;
            }
            focused = true;
            focusId = largest.getId();
            tracker.onNewItem(focusId, largest);
        }
        gap = 0;
        tracker.onUpdate(detections, faces.get(focusId));
    }

    @Override
    public void release() {
        if (focused) {
            focused = false;
            tracker.onDone();
        }
    }
}
