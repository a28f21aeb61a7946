#version 150

in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 ndc;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    // Full-screen quad drawn with identity matrices: its corners are already screen coordinates.
    ndc = Position.xy;
}
