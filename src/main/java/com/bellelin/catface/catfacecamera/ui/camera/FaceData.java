/*
 * Holds the data of one tracked face: its center, width, height, angle, scale and smiling flag,
 * the positions of the eyes, nose, mouth and ears, and whether each eye is open. It has no logic
 * of its own; each field is set and read through its accessor pair. Points stay null and numbers 0
 * or false until they are set.
 */
package com.bellelin.catface.catfacecamera.ui.camera;

import android.graphics.PointF;

public class FaceData {

    private PointF center;
    private float width;
    private float height;
    private float angle;
    private float scale;
    private boolean smiling;

    /**
     * The point setters store the PointF reference they are given, so later changes made through
     * that object show up in this instance.
     */
    private PointF leftEye;
   private PointF rightEye;
    private PointF nose;
    private boolean leftEyeOpen;
    private boolean rightEyeOpen;
    private PointF mouth;
    private PointF leftEar;
    private PointF rightEar;


    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isSmiling() {
        return smiling;
    }

    public void setSmiling(boolean smiling) {
        this.smiling = smiling;
    }
    public boolean isLeftEyeOpen() {
        return leftEyeOpen;
    }

    public void setLeftEyeOpen(boolean leftEyeOpen) {
        this.leftEyeOpen = leftEyeOpen;
    }
    public boolean isRightEyeOpen() {
        return rightEyeOpen;
    }

    public void setRightEyeOpen(boolean rightEyeOpen) {
        this.rightEyeOpen = rightEyeOpen;
    }
    public PointF getLeftEye() {
        return leftEye;
    }
    public void setLeftEye(PointF leftEye) {
        this.leftEye = leftEye;
    }
    public PointF getRightEye() {
        return rightEye;
    }
    public void setRightEye(PointF rightEye) {
        this.rightEye = rightEye;
    }
    public PointF getNose() {
        return nose;
    }
    public void setNose(PointF nose) {
        this.nose = nose;
    }

    public PointF getMouth() {
        return mouth;
    }

    public void setMouth(PointF mouth) {
        this.mouth = mouth;
    }
    public PointF getLeftEar() {
        return leftEar;
    }

    public void setLeftEar(PointF leftEar) {
        this.leftEar = leftEar;
    }

    public PointF getRightEar() {
        return rightEar;
    }

    public void setRightEar(PointF rightEar) {
        this.rightEar = rightEar;
    }
}
