package com.seldelia.voidlords.nyx.event;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Ejderhanın giriş yolu: tek bir ikinci dereceden Bezier eğrisi (p0, p1, p2).
 *
 * p2 ağız noktasıdır: tutma noktasının MOUTH_FWD gerisinde ve MOUTH_UP altında.
 * p0 yukarıdan ve yandan yaklaşır.
 */
public final class IntroPath {

    /**
     * Ticks from the intro start until the dragon spawns. RIFT_TICKS is the lead time before that
     * start.
     */
    public static final int DURATION = 150;
    public static final int RIFT_TICKS = 70;
    public static final double RIFT_HEIGHT = 240.0;
    public static final double MOUTH_FWD = 67.0;
    public static final double MOUTH_UP = 5.0;

    private IntroPath() {
    }

    /**
     * body must have a nonzero horizontal part; the caller substitutes +X when it does not. turn
     * is +1 or -1 and picks the side p0 comes from.
     */
    public static Vec3[] build(Vec3 hold, Vec3 body, double turn) {
        Vec3 bodyD = new Vec3(body.x, 0, body.z).normalize();
        Vec3 side = new Vec3(-bodyD.z, 0, bodyD.x).scale(turn);
        Vec3 p2 = hold.subtract(bodyD.scale(MOUTH_FWD)).subtract(0, MOUTH_UP, 0);
        // p1, p2 ile aynı doğrultuda: son bölüm düz gelir.
        Vec3 p1 = p2.subtract(bodyD.scale(130));
        // Başlangıç uzakta, yanda ve yukarıda.
        Vec3 p0 = p2.subtract(bodyD.scale(380)).add(side.scale(140)).add(0, 100, 0);
        return new Vec3[] { p0, p1, p2 };
    }

    /** Yarık, yolun başlangıcının gerisinde ve yukarısında açılır. */
    public static Vec3 riftPos(Vec3[] path) {
        // This is the horizontal direction from p1 back toward p0. The rift is pushed 40 blocks
        // further out and 60 up.
        Vec3 out = new Vec3(path[0].x - path[1].x, 0, path[0].z - path[1].z).normalize();
        return path[0].add(out.scale(40)).add(0, 60, 0);
    }

    /**
     * s runs from 0 to 1. s=0 gives p0 and s=1 gives p2.
     */
    public static Vec3 pos(Vec3[] p, double s) {
        double u = 1 - s;
        return p[0].scale(u * u).add(p[1].scale(2 * u * s)).add(p[2].scale(s * s));
    }

    /**
     * Derivative of the curve. At s=1 it is 2·(p2−p1), which is 260 blocks along bodyD.
     */
    public static Vec3 tangent(Vec3[] p, double s) {
        return p[1].subtract(p[0]).scale(2 * (1 - s)).add(p[2].subtract(p[1]).scale(2 * s));
    }

    /** Teğet yönüne göre yaw/pitch. */
    public static float yaw(Vec3 tan) {
        // Subtracting 90 turns the angle from +X into yaw measured from +Z.
        return (float) (Mth.atan2(tan.z, tan.x) * Mth.RAD_TO_DEG) - 90.0F;
    }

    public static float pitch(Vec3 tan) {
        double len = tan.length();
        // Pitch is negative when climbing. A near-zero tangent gives 0 to avoid dividing by zero,
        // and the clamp keeps rounding from pushing asin outside its range.
        return len < 1.0E-6 ? 0.0F : (float) (-Math.asin(Mth.clamp(tan.y / len, -1.0, 1.0)) * Mth.RAD_TO_DEG);
    }
}
