// Stand-in for the engine (Minecraft/NeoForge), not its code: client options and key bindings.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward");
    public final KeyMapping keyLeft = new KeyMapping("key.left");
    public final KeyMapping keyDown = new KeyMapping("key.back");
    public final KeyMapping keyRight = new KeyMapping("key.right");
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    public final KeyMapping keyShift = new KeyMapping("key.sneak");
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public final KeyMapping keyUse = new KeyMapping("key.use");
    public boolean hideGui;
    public int renderDistance = 12;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Returns the option as is, whereas the engine lowers it to the server's view distance when
     * that is smaller.
     */
    public int getEffectiveRenderDistance() {
        return renderDistance;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
