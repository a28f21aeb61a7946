// Stand-in for the engine (Minecraft/NeoForge), not its code: reads a value from a JSON object's fields.
package com.mojang.serialization;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject input);
}
