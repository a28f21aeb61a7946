// Stand-in for the engine (Minecraft/NeoForge), not its code: a core shader read from its JSON, holding samplers and uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Object> samplerMap = new LinkedHashMap<>();
    private final Map<String, Uniform> uniformMap = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.vertexFormat = format;
        String ns = location.getNamespace();
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(ns, "shaders/core/" + location.getPath() + ".json");
        try (BufferedReader reader = provider.openAsReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            readProgram(provider, ns, json.get("vertex").getAsString(), ".vsh");
            readProgram(provider, ns, json.get("fragment").getAsString(), ".fsh");
            if (json.has("samplers")) {
                for (JsonElement e : json.getAsJsonArray("samplers")) {
                    samplerMap.put(e.getAsJsonObject().get("name").getAsString(), null);
                }
            }
            if (json.has("uniforms")) {
                for (JsonElement e : json.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    String uniform = u.get("name").getAsString();
                    int count = u.get("count").getAsInt();
                    // "values" is optional here and its length is never checked against "count";
                    // the game requires the array, rejects a length that differs from count unless
                    // it is one, and copies a single value across the count.
                    float[] values = new float[u.has("values") ? u.getAsJsonArray("values").size() : 0];
                    for (int i = 0; i < values.length; i++) values[i] = u.getAsJsonArray("values").get(i).getAsFloat();
                    uniformMap.put(uniform, new Uniform(uniform, u.get("type").getAsString(), count, values));
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new IOException("Invalid shader definition " + file + ": " + e, e);
        }
    }

    // Host glue: a vanilla core shader (no JSON here) with its usual sampler and uniforms.
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.vertexFormat = format;
        samplerMap.put("Sampler0", null);
        uniformMap.put("ModelViewMat", new Uniform("ModelViewMat", "matrix4x4", 16, new float[0]));
        uniformMap.put("ProjMat", new Uniform("ProjMat", "matrix4x4", 16, new float[0]));
        uniformMap.put("ColorModulator", new Uniform("ColorModulator", "float", 4, new float[] {1, 1, 1, 1}));
    }

    // The program source must be there, as the game compiles it; no GL here, so it is only read.
    private static void readProgram(ResourceProvider provider, String ns, String program, String ext) throws IOException {
        int colon = program.indexOf(':');
        ResourceLocation file = colon < 0
                ? ResourceLocation.fromNamespaceAndPath(ns, "shaders/core/" + program + ext)
                : ResourceLocation.fromNamespaceAndPath(program.substring(0, colon), "shaders/core/" + program.substring(colon + 1) + ext);
        try (BufferedReader reader = provider.openAsReader(file)) {
            while (reader.readLine() != null) {
                // read through
            }
        }
    }

    public void setSampler(String name, Object texture) {
        samplerMap.put(name, texture);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform u = uniformMap.get(name);
        return u == null ? DUMMY_UNIFORM : u;
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniformMap.get(name);
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + ", " + vertexFormat + ", samplers " + samplerMap.keySet() + "]";
    }
}
