package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LuaPreprocessor {

    private static final Pattern GLOBAL_DECL =
            Pattern.compile("(?m)^[ \\t]*global\\.([A-Za-z_][A-Za-z0-9_]*)[ \\t]*=[ \\t]*");

    private LuaPreprocessor() {
    }

    /**
     * Rewrites each {@code global.x = value} line into a local read from the registry,
     * and appends statements that store those locals back at the end of the chunk. The value ends
     * at a line end, ';' or comment outside brackets and strings. The locals belong to the chunk
     * and the script runs in a function of its own, so a {@code return} still reaches the stores.
     */
    public static String process(String source) {
        Matcher m = GLOBAL_DECL.matcher(source);
        StringBuilder out = new StringBuilder();
        List<String> names = new ArrayList<>();
        int tail = 0;
        while (m.find(tail)) {
            String name = m.group(1);
            names.add(name);
            int end = valueEnd(source, m.end());
            out.append(source, tail, m.start()).append(name).append(" = registry:getOrDefault('").append(name)
                    .append("', ").append(source, m.end(), end).append(')');
            tail = end;
        }
        if (names.isEmpty()) {
            return source;
        }
        out.append(source, tail, source.length());
        out.insert(0, "local " + String.join(", ", names) + "; (function(...) ").append("\nend)(...)");
        for (String name : names) {
            out.append("\nregistry:put('").append(name).append("', ").append(name).append(')');
        }
        return out.toString();
    }

    private static int valueEnd(String source, int from) {
        int depth = 0;
        for (int i = from; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '\'' || c == '"') {
                for (i++; i < source.length() && source.charAt(i) != c && source.charAt(i) != '\n'; i++) {
                    if (source.charAt(i) == '\\') i++;
                }
            } else if (source.startsWith("--", i)) {
                if (depth == 0) return i;
                int lineEnd = source.indexOf('\n', i);
                i = lineEnd < 0 ? source.length() : lineEnd - 1;
            } else if (depth == 0 && (c == '\n' || c == ';')) {
                return i;
            } else if ("([{".indexOf(c) >= 0) {
                depth++;
            } else if (")]}".indexOf(c) >= 0) {
                depth--;
            }
        }
        return source.length();
    }
}
