/*
 * Transforms a direction by a 3x3 normal matrix, normalizes it, and returns one component per
 * call, so each of nx, ny and nz builds and transforms its own vector.
 */
package com.seldelia.voidlords.compat;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/** Single components of a vector transformed by a normal matrix and normalized. */
public final class NormalComponents {
    private NormalComponents() {}

    /**
     * Each call allocates a fresh vector, so the caller's numbers are never modified.
     */
    private static Vector3f transform(Matrix3f n, float x, float y, float z) {
        return n.transform(new Vector3f(x, y, z)).normalize();
    }

    public static float nx(Matrix3f n, float x, float y, float z) {
        return transform(n, x, y, z).x;
    }

    public static float ny(Matrix3f n, float x, float y, float z) {
        return transform(n, x, y, z).y;
    }

    public static float nz(Matrix3f n, float x, float y, float z) {
        return transform(n, x, y, z).z;
    }
}
