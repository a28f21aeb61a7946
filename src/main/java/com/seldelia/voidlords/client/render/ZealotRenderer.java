package com.seldelia.voidlords.client.render;

import com.seldelia.voidlords.client.VLLayers;
import com.seldelia.voidlords.entity.ZealotEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

/** The zealot: a cultist that flashes white while its fuse burns. */
public class ZealotRenderer extends CultistRenderer<ZealotEntity> {
    public ZealotRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, VLLayers.ZEALOT, "zealot", 0.4f);
    }

    @Override
    protected float getWhiteOverlayProgress(ZealotEntity e, float partialTick) {
        if (!e.isLit()) return 0f;
        float fuse = e.fuseProgress(partialTick);
        // White on every other tenth of the fuse, brighter as the blast nears: ten flashes in all.
        return (int) (fuse * 10f) % 2 != 0 ? Mth.clamp(fuse, 0.5f, 1f) : 0f;
    }
}
