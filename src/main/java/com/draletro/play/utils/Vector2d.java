/*
 * Two-dimensional vector whose components are clamped to [-1, 1] and whose magnitude is recomputed
 * on every set.
 */
package com.draletro.play.utils;

public class Vector2d {
    private float xComponent;
    private float yComponent;
    private double magnitude;
    public static final Vector2d ZERO = new Vector2d();

    public Vector2d() {
        setComponents(0, 0);
    }

    public double getMagnitude() {
        return magnitude;
    }

    /**
     * Each axis is clamped separately, so (2, 0.5) becomes (1, 0.5) with magnitude about 1.118,
     * and (1, 1) gives about 1.414.
     */
    public void setComponents(float x, float y) {
        if (x > 1) {
            xComponent = 1;
        } else if (x < -1) {
            xComponent = -1;
        } else {
            xComponent = x;
        }

        if (y > 1) {
            yComponent = 1;
        } else if (y < -1) {
            yComponent = -1;
        } else {
            yComponent = y;
        }

        // Stored rather than computed in getMagnitude, so it is right only because every write
        // goes through setComponents.
        magnitude = Math.sqrt(Math.pow(xComponent, 2.0) + Math.pow(yComponent, 2.0));
    }

    public float getXComponent() {
        return xComponent;
    }

    public float getYComponent() {
        return yComponent;
    }

    @Override
    public String toString() {
        return "Vector2d{" +
                "x=" + xComponent +
                ", y=" + yComponent +
                ", magnitude=" + magnitude +
                '}';
    }

    // Names the input manager uses for the same values.
    public float getX() {
        return getXComponent();
    }

    public float getY() {
        return getYComponent();
    }

    public void set(float x, float y) {
        setComponents(x, y);
    }
}
