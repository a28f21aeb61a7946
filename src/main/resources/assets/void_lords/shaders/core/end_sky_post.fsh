#version 150

uniform sampler2D Sky0;
uniform sampler2D Sky1;
uniform sampler2D Sky2;
uniform sampler2D Sky3;
uniform sampler2D Sky4;
uniform sampler2D Sky5;
uniform vec3 HoleDir;
uniform float LensE;
uniform float Shadow;
uniform sampler2D SceneDepth;
uniform sampler2D HoleTex;
uniform sampler2D RiftTex;
uniform mat4 InvViewProj;
uniform vec2 ScreenSize;
uniform vec3 HoleU;
uniform vec3 HoleV;
uniform float HoleHalf;
uniform float RiftOn;
uniform vec3 RiftN;
uniform vec3 RiftR;
uniform vec3 RiftU;
uniform vec2 RiftHalf;
uniform vec4 RiftUV;

in vec2 ndc;

out vec4 fragColor;

// Cube faces in EndSkyRenderer order: 0 +X, 1 -X, 2 +Y, 3 -Y, 4 +Z, 5 -Z.
vec3 skyColor(vec3 d) {
    vec3 a = abs(d);
    if (a.x >= a.y && a.x >= a.z) {
        vec2 uv = vec2(-d.z * sign(d.x), -d.y) / a.x * 0.5 + 0.5;
        return d.x > 0.0 ? texture(Sky0, uv).rgb : texture(Sky1, uv).rgb;
    }
    if (a.y >= a.z) {
        vec2 uv = vec2(d.x, d.z * sign(d.y)) / a.y * 0.5 + 0.5;
        return d.y > 0.0 ? texture(Sky2, uv).rgb : texture(Sky3, uv).rgb;
    }
    vec2 uv = vec2(d.x * sign(d.z), -d.y) / a.z * 0.5 + 0.5;
    return d.z > 0.0 ? texture(Sky4, uv).rgb : texture(Sky5, uv).rgb;
}

// The hole bends light like a point lens of angular radius LensE: a direction at angle a from
// the hole shows the sky at a + LensE^2 / a; inside the Shadow angle no light comes back.
vec3 holeSky(vec3 d) {
    vec3 h = normalize(HoleDir);
    float c = clamp(dot(d, h), -1.0, 1.0);
    float a = acos(c);
    vec3 p = d - h * c;
    float pl = length(p);
    vec3 bent = d;
    if (pl > 1.0e-5) {
        float b = a + LensE * LensE / max(a, 1.0e-3);
        bent = h * cos(b) + p / pl * sin(b);
    }
    return skyColor(bent) * smoothstep(Shadow, Shadow * 1.2 + 1.0e-4, a);
}

void main() {
    // Only pixels where the scene left the far plane get the sky.
    if (texture(SceneDepth, gl_FragCoord.xy / ScreenSize).r < 1.0) discard;
    vec4 far = InvViewProj * vec4(ndc, 1.0, 1.0);
    vec3 d = normalize(far.xyz / far.w);
    vec3 col = holeSky(d);

    // Black hole billboard: a square of half size HoleHalf at unit distance along HoleDir,
    // premultiplied over the sky as the sky pass blends it.
    float dh = dot(d, normalize(HoleDir));
    if (dh > 0.0) {
        vec3 q = d / dh;
        vec2 s = vec2(dot(q, HoleU), dot(q, HoleV)) / HoleHalf;
        if (abs(s.x) <= 1.0 && abs(s.y) <= 1.0) {
            vec4 hole = texture(HoleTex, (1.0 - s) * 0.5);
            col = hole.rgb + col * (1.0 - hole.a);
        }
    }

    // Rift billboard: RiftHalf per unit distance along RiftN, its flipbook frame in RiftUV,
    // faded by RiftOn (0 = no rift).
    if (RiftOn > 0.0) {
        float dn = dot(d, RiftN);
        if (dn > 0.0) {
            vec3 q = d / dn;
            vec2 s = vec2(dot(q, RiftR), dot(q, RiftU)) / RiftHalf;
            if (abs(s.x) <= 1.0 && abs(s.y) <= 1.0) {
                vec2 t = vec2(s.x * 0.5 + 0.5, 0.5 - s.y * 0.5);
                vec4 rift = texture(RiftTex, mix(RiftUV.xy, RiftUV.zw, t)) * RiftOn;
                col = rift.rgb + col * (1.0 - rift.a);
            }
        }
    }
    fragColor = vec4(col, 1.0);
}
