// Stand-in for the engine (Minecraft/NeoForge), not its code: a posed part with boxes and child parts.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = yScale = zScale = 1.0F;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    public void visit(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (int i = 0; i < cubes.size(); i++) visitor.visit(poseStack.last(), path, i, cubes.get(i));
        children.forEach((name, child) -> child.visit(poseStack, visitor, path + "/" + name));
        poseStack.popPose();
    }

    // Offsets are in model pixels (1/16 block); rotations apply Z, then Y, then X.
    private void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /**
     * Unlike the game's Cube, this one has no grow, mirror or visible-face arguments, so every box
     * is built at its exact size, unmirrored, with all six faces.
     */
    public static class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        // Per face: 4 corners (x, y, z, u, v) then the face normal.
        private final float[][] faces = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float texW, float texH) {
            minX = x;
            minY = y;
            minZ = z;
            maxX = x + w;
            maxY = y + h;
            maxZ = z + d;
            float u0 = texU, v0 = texV, v1 = texV + d, v2 = texV + d + h;
            faces[0] = face(0, -1, 0, u0 + d, v0, u0 + d + w, v1, maxX, minY, minZ, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ);
            faces[1] = face(0, 1, 0, u0 + d + w, v0, u0 + d + w + w, v1, maxX, maxY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, maxX, maxY, minZ);
            faces[2] = face(-1, 0, 0, u0, v1, u0 + d, v2, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ);
            faces[3] = face(0, 0, -1, u0 + d, v1, u0 + d + w, v2, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ);
            faces[4] = face(1, 0, 0, u0 + d + w, v1, u0 + d + w + d, v2, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ);
            faces[5] = face(0, 0, 1, u0 + d + w + d, v1, u0 + d + w + d + w, v2, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ);
            for (float[] f : faces) {
                for (int c = 0; c < 4; c++) {
                    f[c * 5 + 3] /= texW;
                    f[c * 5 + 4] /= texH;
                }
            }
        }

        private static float[] face(float nx, float ny, float nz, float uMin, float vMin, float uMax, float vMax, float... corners) {
            float[] uv = {uMax, vMin, uMin, vMin, uMin, vMax, uMax, vMax};
            float[] f = new float[23];
            for (int c = 0; c < 4; c++) {
                System.arraycopy(corners, c * 3, f, c * 5, 3);
                f[c * 5 + 3] = uv[c * 2];
                f[c * 5 + 4] = uv[c * 2 + 1];
            }
            f[20] = nx;
            f[21] = ny;
            f[22] = nz;
            return f;
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            Matrix4f m = pose.pose();
            Vector3f p = new Vector3f();
            for (float[] f : faces) {
                Vector3f n = pose.normal().transform(new Vector3f(f[20], f[21], f[22])).normalize();
                for (int c = 0; c < 4; c++) {
                    int o = c * 5;
                    m.transformPosition(f[o] / 16.0F, f[o + 1] / 16.0F, f[o + 2] / 16.0F, p);
                    buffer.addVertex(p.x, p.y, p.z, color, f[o + 3], f[o + 4], packedOverlay, packedLight, n.x, n.y, n.z);
                }
            }
        }
    }
}
