// Stand-in for the engine (Minecraft/NeoForge), not its code: opens resources by location.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    InputStream open(ResourceLocation location) throws IOException;

    default BufferedReader openAsReader(ResourceLocation location) throws IOException {
        return new BufferedReader(new InputStreamReader(open(location), StandardCharsets.UTF_8));
    }

    // Host glue: resources of the class path under /<root>/<namespace>/<path>, e.g. root "assets".
    static ResourceProvider classpath(String root) {
        return location -> {
            String path = "/" + root + "/" + location.getNamespace() + "/" + location.getPath();
            InputStream in = ResourceProvider.class.getResourceAsStream(path);
            if (in == null) throw new FileNotFoundException(path);
            return in;
        };
    }
}
