package com.seldelia.voidlords.nyx;

import net.minecraft.world.phys.Vec3;

/** The void black hole's deterministic sky position, computed from the game time. */
public final class SkyOrbit {

    /** Ticks for one full sweep of the sky (12 minutes). */
    public static final double ORBIT_TICKS = 14400;
    /** Ticks per elevation bob cycle. */
    public static final double BOB_TICKS = 9000;

    private SkyOrbit() {
    }

    /** Unit direction from the player toward the black hole at {@code time} ticks. */
    public static Vec3 holeDir(double time) {
        // One full turn every 14400 ticks. At time 3600 the azimuth is π/2.
        double az = time / ORBIT_TICKS * Math.PI * 2;
        // Elevation swings between 15° and 45° over 9000 ticks.
        double el = Math.toRadians(30.0 + 15.0 * Math.sin(time / BOB_TICKS * Math.PI * 2));
        // The length is always 1, since cos²(el)·(sin²+cos²)(az) + sin²(el) = 1.
        return new Vec3(Math.cos(el) * Math.sin(az), Math.sin(el), Math.cos(el) * Math.cos(az));
    }
}
