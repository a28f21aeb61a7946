package com.seldelia.voidlords.nyx;

import org.joml.Vector3f;

/** The five elements, each with an id and an RGB color. The first four are the classic ones. */
public enum Element {
    WIND("wind", 0.62f, 0.92f, 0.82f),
    WATER("water", 0.25f, 0.55f, 0.95f),
    EARTH("earth", 0.80f, 0.58f, 0.20f),
    FIRE("fire", 1.00f, 0.42f, 0.10f),
    VOID("void", 0.62f, 0.30f, 0.95f);

    /** The four classic elements, in order. */
    public static final Element[] CLASSIC = {WIND, WATER, EARTH, FIRE};

    public final String id;
    public final float r, g, b;

    Element(String id, float r, float g, float b) {
        this.id = id;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public Vector3f color() {
        // Returns a new vector each call, so callers may change it freely.
        return new Vector3f(r, g, b);
    }

    public static Element byIndex(int i) {
        Element[] v = values();
        // Indexes all five values with wrap-around: byIndex(5) is WIND and byIndex(-1) is VOID.
        return v[Math.floorMod(i, v.length)];
    }
}
