package com.lannono.sdk.internal;

/**
 * Provides vector math methods
 */
public class VectorMath {

    /**
     * Gets vector magnitude
     * @param x component value x
     * @param y component value y
     * @return magnitude
     */
    public static float magnitude(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
}
