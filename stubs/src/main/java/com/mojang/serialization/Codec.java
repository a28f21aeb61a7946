// Stand-in for the engine (Minecraft/NeoForge), not its code: reads a value from its JSON form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement input);

    static <A> Codec<A> unit(A value) { return input -> value; }
}
