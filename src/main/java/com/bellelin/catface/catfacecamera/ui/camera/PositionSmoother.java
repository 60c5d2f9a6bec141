/*
 * Moves a drawn point toward a moving target with a small physics model: downward acceleration on
 * y, damping toward zero speed, and a constraint that pulls the point back whenever it is more
 * than (limit - radius) from the target. Each call to update measures the time since the last
 * call, advances the velocity and position, applies the constraint and returns the new position.
 */
package com.bellelin.catface.catfacecamera.ui.camera;

import android.graphics.PointF;
import android.os.SystemClock;

class PositionSmoother {
    private final long durationMs;
    private final float damping;
    private final float acceleration;
    private final float correction;
    private final float epsilon;
    private long lastTimeMs;
    private float velocityX;
    private float velocityY;
    private PointF target;
    private PointF position;
    private float limit;
    private float radius;
    private int settleCount;

    /**
     * Damping is taken off the speed per second; acceleration is added to velocityY per second
     * while the point is not settled; epsilon is the near-zero threshold.
     */
    PositionSmoother() {
        durationMs = 1000L;

        damping         = 2.2f;
        acceleration    = 40;
        correction      = 20;
        epsilon         = 0.001f;

        lastTimeMs = SystemClock.elapsedRealtime();

        velocityX = 0;
        velocityY = 0;

        settleCount = 0;
    }

    /**
     * On the first call the point starts at the target. Displacement is velocity times radius
     * times dt, so v = 1, radius = 50 and dt = 0.033 s move the point 1.65 units.
     */
    PointF update(PointF position, float limit, float radius) {
        target = position;
        this.limit = limit;
        if (this.position == null) {
            this.position = position;
        }
        this.radius = radius;

        long currentTimeClock = SystemClock.elapsedRealtime();
        long diffMs = currentTimeClock - lastTimeMs;
        float dt = diffMs / 1000.0f;
        lastTimeMs = currentTimeClock;

        if (!isSettled()) velocityY += acceleration * dt;

        velocityX = dampVelocity(velocityX, dt);
        velocityY = dampVelocity(velocityY, dt);

        float nx = this.position.x + (velocityX * this.radius * dt);
        float ny = this.position.y + (velocityY * this.radius * dt);
        this.position = new PointF(nx, ny);

        applyConstraint(dt);

        return this.position;
    }

    /**
     * Moves the speed toward zero without crossing it; v = 0.05 with dt = 0.033 gives 0.05 -
     * 0.0726, which is clamped to 0.
     */
    private float dampVelocity(float velocity, float dt) {
        if (isNearZero(velocity)) return 0;
        if (velocity > 0) return Math.max(0, velocity - damping * dt);
        else return Math.min(0, velocity + damping * dt);
    }

    /**
     * A point more than limit - radius from the target is moved back onto that circle; with limit
     * 100 and radius 20 a point 100 away gets t = 0.8. The velocity is reversed and then divided
     * by settleCount, which grows on each consecutive call that ends out of range.
     */
    private void applyConstraint(float dt) {
        float diffX = this.position.x - target.x;
        float diffY = this.position.y - target.y;

        float dist = limit - radius;

        float distance = (float)Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
        if (distance <= dist) {
            settleCount = 0;
            return;
        }

        settleCount++;

        float t = dist / distance;
        float nx = target.x + (diffX * t);
        float ny = target.y + (diffY * t);

        float dx = nx - this.position.x;
        velocityX = correctVelocity(velocityX, dx, dt) / settleCount;

        float dy = ny - this.position.y;
        velocityY = correctVelocity(velocityY, dy, dt) / settleCount;

        this.position = new PointF(nx, ny);
    }

    private float correctVelocity(float velocity, float diff, float dt) {
        if (isNearZero(diff)) return velocity;
        float s = -1 * velocity;
        float m = correction * Math.abs(diff / radius);
        return s > 0 ? s + (m * dt) : s - (m * dt);
    }

    /**
     * Settled only when the point is below the target by at least limit - radius and both speeds
     * are near zero; only then does update stop adding the downward acceleration.
     */
    private boolean isSettled() {
        if (target.y >= position.y) return false;

        if ((position.y - target.y) < (limit - radius)) return false;

        return isNearZero(velocityX) && isNearZero(velocityY);
    }


    private boolean isNearZero(float value) {
        return value < epsilon && value > -epsilon;
    }
}
