/*
 * Sends a Vector3f over a network buffer as three floats and registers that serializer as vector3
 * in the void_lords namespace through a deferred register, which takes effect only once register
 * is called with an event bus.
 */
package com.seldelia.voidlords.compat;

import com.mojang.math.Vector3f;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** A {@code Vector3f} entity data serializer, registered by hand as {@code void_lords:vector3}. */
public final class VLSerializers {
  private VLSerializers() {}

  public static final EntityDataSerializer<Vector3f> VECTOR3 = new EntityDataSerializer<Vector3f>() {
    @Override public void m_6856_(FriendlyByteBuf buf, Vector3f v) {
      buf.writeFloat(v.m_122239_()); buf.writeFloat(v.m_122260_()); buf.writeFloat(v.m_122269_());
    }
    @Override public Vector3f m_6709_(FriendlyByteBuf buf) {
      // Reads the floats back in the same order they were written, so this method and the writer
      // must change together.
      return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }
    @Override public Vector3f m_7020_(Vector3f v) { return v.m_122281_(); }
  };

  private static final DeferredRegister<EntityDataSerializer<?>> REG =
      DeferredRegister.create(ForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS, "void_lords");

  static {
    // Runs at class load, so the entry is queued before register passes the deferred register to
    // the bus.
    REG.register("vector3", () -> VECTOR3);
  }

  public static void register(IEventBus bus) { REG.register(bus); }
}
