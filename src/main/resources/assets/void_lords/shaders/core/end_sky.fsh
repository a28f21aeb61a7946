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

in vec3 viewDir;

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
    fragColor = vec4(holeSky(normalize(viewDir)), 1.0);
}
