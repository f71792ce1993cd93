package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LuaPreprocessor {

    private static final Pattern GLOBAL_DECL =
            Pattern.compile("(?m)^[ \\t]*global\\.([A-Za-z_][A-Za-z0-9_]*)[ \\t]*=[ \\t]*(.+?)[ \\t]*;?[ \\t]*$");

    private LuaPreprocessor() {
    }

    /**
     * Rewrites each {@code global.x = value} line into a local read from the registry,
     * and appends statements that store those locals back at the end of the chunk.
     */
    public static String process(String source) {
        Matcher m = GLOBAL_DECL.matcher(source);
        StringBuilder out = new StringBuilder();
        List<String> names = new ArrayList<>();
        while (m.find()) {
            String name = m.group(1);
            names.add(name);
            String line = "local " + name + " = registry:getOrDefault('" + name + "', " + m.group(2) + ")";
            m.appendReplacement(out, Matcher.quoteReplacement(line));
        }
        m.appendTail(out);
        for (String name : names) {
            out.append("\nregistry:put('").append(name).append("', ").append(name).append(')');
        }
        return out.toString();
    }
}
