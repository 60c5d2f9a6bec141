package com.bellelin.catface.catfacecamera.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bellelin.catface.share.AppState;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

/**
 * Follows one face and draws the sticker chosen in the strip (slot AppState.stickerIndex) over it:
 * an ear sticker (sear_N) above the head, a face sticker (scatface_N) over the face and a nose
 * sticker (snose_N) on the nose. The sticker trails head movements a little through
 * PositionSmoother.
 */
public class CatFaceTracker extends Tracker<Face> {
    private final GraphicOverlay overlay;
    private final boolean isFrontFacing;
    private final StickerGraphic graphic;
    private String kind;
    private Drawable sticker;

    public CatFaceTracker(GraphicOverlay overlay, Context context, boolean isFrontFacing) {
        this.overlay = overlay;
        this.isFrontFacing = isFrontFacing;
        graphic = new StickerGraphic(overlay);
        // Same lookup as FaceActivity's strip: slot i is sear_(i+1), else scatface_(i+1), else
        // snose_(i+1); a slot with none of them draws nothing.
        for (String name : new String[]{"sear_", "scatface_", "snose_"}) {
            int id = context.getResources().getIdentifier(name + (AppState.stickerIndex + 1), "drawable", context.getPackageName());
            if (id > 0) {
                kind = name;
                sticker = ContextCompat.getDrawable(context, id);
                break;
            }
        }
    }

    @Override
    public void onNewItem(int id, Face face) {
        graphic.smoother = new PositionSmoother();
    }

    @Override
    public void onUpdate(Detector.Detections<Face> detections, Face face) {
        FaceData data = new FaceData();
        data.setWidth(face.getWidth());
        data.setHeight(face.getHeight());
        data.setCenter(new PointF(face.getPosition().x + face.getWidth() / 2, face.getPosition().y + face.getHeight() / 2));
        // The preview is mirrored for the front camera, so the tilt turns the other way there.
        data.setAngle(isFrontFacing ? face.getEulerZ() : -face.getEulerZ());
        for (Landmark landmark : face.getLandmarks()) {
            if (landmark.getType() == Landmark.NOSE_BASE) {
                data.setNose(landmark.getPosition());
            }
        }
        graphic.update(data);
        overlay.add(graphic);
    }

    @Override
    public void onMissing(Detector.Detections<Face> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    private class StickerGraphic extends GraphicOverlay.Graphic {
        private PositionSmoother smoother;
        private FaceData face;
        private PointF anchor;

        StickerGraphic(GraphicOverlay overlay) {
            super(overlay);
        }

        synchronized void update(FaceData face) {
            this.face = face;
            PointF target = face.getCenter();
            if ("sear_".equals(kind)) {
                target = new PointF(target.x, target.y - face.getHeight() / 2);
            } else if ("snose_".equals(kind) && face.getNose() != null) {
                target = face.getNose();
            }
            // May hang up to a twentieth of the face width below its place.
            anchor = smoother.update(target, face.getWidth() * 0.15f, face.getWidth() * 0.1f);
            postInvalidate();
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            if (sticker == null || face == null) {
                return;
            }
            float width = scaleX("snose_".equals(kind) ? face.getWidth() / 2 : face.getWidth());
            float height = "scatface_".equals(kind) ? scaleY(face.getHeight())
                    : width * sticker.getIntrinsicHeight() / sticker.getIntrinsicWidth();
            float x = translateX(anchor.x);
            float y = translateY(anchor.y);
            canvas.save();
            canvas.rotate(face.getAngle(), x, y);
            sticker.setBounds((int) (x - width / 2), (int) (y - height / 2), (int) (x + width / 2), (int) (y + height / 2));
            sticker.draw(canvas);
            canvas.restore();
        }
    }
}
