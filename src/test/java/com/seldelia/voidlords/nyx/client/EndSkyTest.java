package com.seldelia.voidlords.nyx.client;

import com.seldelia.voidlords.nyx.NyxTests;

import static com.seldelia.voidlords.TestWorld.frameVertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.registry.NXEntities;

import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** In the End the custom sky pass draws with its shader, the black hole and the rift billboard. */
class EndSkyTest {
    private final Minecraft mc = TestWorld.game().minecraft;
    private final ServerLevel end = TestWorld.level(Level.END);
    private ServerPlayer player;

    @BeforeEach
    void toTheEnd() {
        player = NyxTests.mainPlayerInEnd();
    }

    @AfterEach
    void back() {
        NyxConfig.CUSTOM_END_SKY.set(true);
        NyxTests.mainPlayerHome(player);
    }

    @Test
    void customSkyDrawsWithItsShaderAndTheRiftFollowsTheDragon() {
        assertTrue(EndSkyRenderer.active());
        // The sky cube (6 quads) and the black hole quad; nothing else is in view.
        assertEquals(28, frameVertices());
        Vector3f hole = EndSkyRenderer.holeDir(mc.level.getGameTime() + 1.0);
        FloatBuffer set = EndSkyRenderer.skyShader.getUniform("HoleDir").getFloatBuffer();
        assertEquals(hole.x, set.get(0), 1e-5);
        assertEquals(hole.y, set.get(1), 1e-5);
        assertEquals(hole.z, set.get(2), 1e-5);
        assertEquals(EndSkyRenderer.LENS_E, EndSkyRenderer.skyShader.getUniform("LensE").getFloatBuffer().get(0), 1e-6);

        // A dragon behind the camera (culled) with its rift: the rift billboard is one more quad.
        AbyssDragonEntity dragon = NXEntities.ABYSS_DRAGON.get().create(end);
        dragon.moveTo(400.5, 100, -149.5, 0, 0);
        end.addFreshEntity(dragon);
        dragon.setRift(new Vec3(420, 150, 300));
        GameLauncher.tick(2);
        RiftRenderer.State rift = RiftRenderer.state(1.0f);
        assertNotNull(rift);
        assertEquals(new Vec3(420, 150, 300), rift.pos);
        assertEquals(32, frameVertices());
        // With the custom sky off the vanilla sky stays, but the rift is still drawn.
        NyxConfig.CUSTOM_END_SKY.set(false);
        assertFalse(EndSkyRenderer.active());
        assertEquals(4, frameVertices());
    }

    @Test
    void shadersDeclareTheUniformsTheirPassesSet() {
        for (String u : List.of("ModelViewMat", "ProjMat", "HoleDir", "LensE", "Shadow"))
            assertNotNull(EndSkyRenderer.skyShader.getUniform(u), u);
        for (String u : List.of("InvViewProj", "ScreenSize", "HoleDir", "HoleU", "HoleV", "HoleHalf", "LensE", "Shadow",
                "RiftOn", "RiftN", "RiftR", "RiftU", "RiftHalf", "RiftUV"))
            assertNotNull(EndSkyRenderer.postShader.getUniform(u), u);
    }
}
