// Stand-in for the engine (Minecraft/NeoForge), not its code: literal or translated text with siblings.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> lang;
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }


    /**
     * Keeps only the last formatting given and getString never uses it; Minecraft merges each
     * formatting into the style, so bold then red gives both.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        color = format;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = language().get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = i >= 0 && i < args.length ? argText(args[i]) : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    /**
     * Reads one en_us.json from the classpath once; without it every key shows raw, unlike
     * Minecraft, which merges the chosen language from all loaded resource packs.
     */
    private static synchronized Map<String, String> language() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/void_lords/lang/en_us.json")) {
                if (in != null) lang.putAll(new Gson().<Map<String, String>>fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable language file", e);
            }
        }
        return lang;
    }

    @Override public String toString() { return getString(); }
}
