/*
 * Lazily loads the cathedral blueprint once and shares it. A gzip binary resource supplies the
 * dimensions, a palette of block-state strings and one byte per cell, and a JSON resource supplies
 * room, spawn and marker metadata. The constructor resolves the palette into block states and
 * chest flags up front, so at, state and isChest are plain array reads during generation. Meta and
 * Room answer containment and lookup questions in template-local coordinates. A failure to read
 * either resource surfaces as an IllegalStateException from get.
 */
package com.seldelia.voidlords.world;

import com.google.gson.Gson;
import com.mojang.logging.LogUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;

/**
 * Kilise şablonu: /data/void_lords/cathedral/cathedral.bin içindeki blok
 * hacmi (255 = coğrafyaya bırakılır) ve cathedral.json'daki üst veri.
 */
public final class CathedralTemplate {

    /**
     * Logs palette entries that fail to parse.
     */
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Callers check for this id before calling state(), as CathedralPiece does.
     */
    public static final int KEEP = 255;

    /**
     * volatile makes the double-checked locking in get() publish a fully built instance, so only
     * one thread runs the constructor.
     */
    private static volatile CathedralTemplate instance;

    public static CathedralTemplate get() {
        CathedralTemplate t = instance;
        if (t == null) {
            synchronized (CathedralTemplate.class) {
                t = instance;
                if (t == null) {
                    // If the constructor throws, instance stays null and a later get() tries to
                    // load again.
                    instance = t = new CathedralTemplate();
                }
            }
        }
        return t;
    }

    public final int w;
    public final int h;
    public final int l;
    public final String[] palette;
    private final BlockState[] states;
    private final boolean[] chest;
    /**
     * Cells are stored with x varying fastest, then z, then y.
     */
    private final byte[] data;
    /** cathedral.json'dan okunan üst veri. */
    public final Meta meta;

    private CathedralTemplate() {
        try (InputStream raw = CathedralTemplate.class.getResourceAsStream("/data/void_lords/cathedral/cathedral.bin");
             DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            this.w = in.readInt();
            this.h = in.readInt();
            this.l = in.readInt();
            // Each palette entry is a DataInputStream UTF string with a two-byte length prefix.
            int n = in.readInt();
            this.palette = new String[n];
            for (int i = 0; i < n; i++) this.palette[i] = in.readUTF();
            // Exactly w*h*l bytes are expected; readFully throws if the stream ends early.
            this.data = new byte[w * h * l];
            in.readFully(data);
        } catch (Exception e) {
            throw new IllegalStateException("void_lords: cathedral.bin okunamadi", e);
        }

        this.states = new BlockState[palette.length];
        this.chest = new boolean[palette.length];
        for (int i = 0; i < palette.length; i++) {
            // Yaratık yeri işaretleri hava olarak yerleştirilir.
            if (palette[i].startsWith("void_lords:") && palette[i].endsWith("_spawn")) {
                states[i] = Blocks.AIR.defaultBlockState();
                continue;
            }
            BlockState s;
            try {
                s = BlockStateParser.parseForBlock(
                        BuiltInRegistries.BLOCK.asLookup(), palette[i], false).blockState();
            } catch (Exception e) {
                LOG.warn("void_lords: blok durumu okunamadi: {}", palette[i]);
                // An unparsable entry becomes air with a warning instead of failing the whole
                // load.
                s = Blocks.AIR.defaultBlockState();
            }
            states[i] = s;
            // Sandıklara yerleştirmede ganimet tablosu atanır (bkz CathedralPiece).
            chest[i] = palette[i].startsWith("minecraft:chest");
        }

        try (InputStream raw = CathedralTemplate.class.getResourceAsStream("/data/void_lords/cathedral/cathedral.json")) {
            // Gson fills public fields by name, and fields absent from the JSON keep their initial
            // values, such as the empty lists.
            this.meta = new Gson().fromJson(new InputStreamReader(raw, StandardCharsets.UTF_8), Meta.class);
        } catch (Exception e) {
            throw new IllegalStateException("void_lords: cathedral.json okunamadi", e);
        }
    }

    /** Kilise-yerel koordinattaki palet kimliği. */
    public int at(int x, int y, int z) {
        // Example: with w = 40 and l = 60, cell (2, 1, 3) is index (1*60+3)*40+2 = 2522; masking
        // with 0xFF reads the byte unsigned, so 255 returns as KEEP rather than -1.
        return data[(y * l + z) * w + x] & 0xFF;
    }

    public BlockState state(int id) {
        return states[id];
    }

    public boolean isChest(int id) {
        // The length check makes KEEP, or any id past the palette, return false instead of
        // throwing.
        return id < chest.length && chest[id];
    }

    /** cathedral.json'un kullandığımız kısmı. */
    public static final class Meta {
        /**
         * inBuilding reads index 1 as the height limit.
         */
        public int[] size;
        public List<Room> rooms = new ArrayList<>();
        public List<int[]> priests = new ArrayList<>();
        public int[] altar;
        public List<int[]> membrane = new ArrayList<>();
        public int ritualRoom;
        public int priestTrigger;
        /**
         * Read by inBuilding as inclusive minX, minZ, maxX, maxZ.
         */
        public int[] building;

        /** Yerel konum binanın gövde alanı içinde mi. */
        public boolean inBuilding(net.minecraft.core.BlockPos local) {
            // A null building makes every position count as outside.
            return building != null
                    && local.getX() >= building[0] && local.getX() <= building[2]
                    && local.getZ() >= building[1] && local.getZ() <= building[3]
                    && local.getY() >= 0 && local.getY() < size[1];
        }

        public Room room(int no) {
            // Returns the first room with this number, or null when none matches.
            for (Room r : rooms) if (r.no == no) return r;
            return null;
        }
    }

    public static final class Room {
        public int no;
        public String name;
        public int floor;
        /**
         * Inclusive minX, minY, minZ, maxX, maxY, maxZ in template-local coordinates.
         */
        public int[] box;
        public List<Spawn> spawns = new ArrayList<>();
        public List<int[]> gates = new ArrayList<>();

        public boolean contains(net.minecraft.core.BlockPos local) {
            return local.getX() >= box[0] && local.getX() <= box[3]
                    && local.getY() >= box[1] && local.getY() <= box[4]
                    && local.getZ() >= box[2] && local.getZ() <= box[5];
        }
    }

    public static final class Spawn {
        public int[] pos;
        public String type;
    }
}
