// Stand-in (see README): item-nbt-api's container, parsing the SNBT text that the plugin writes.
package com.brasaria.nbtapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTContainer extends NBTCompound {
    private final String text;
    private int at;

    public NBTContainer(String snbt) {
        this(snbt, new LinkedHashMap<>());
    }

    private NBTContainer(String snbt, Map<String, Object> tag) {
        super(tag);
        text = snbt.trim();
        tag.putAll(compound());
    }

    /** Compounds, quoted strings and numbers with an optional b, s, l, f or d suffix. */
    private Map<String, Object> compound() {
        Map<String, Object> tag = new LinkedHashMap<>();
        expect('{');
        while (text.charAt(at) != '}') {
            int colon = text.indexOf(':', at);
            String key = text.substring(at, colon).trim();
            at = colon + 1;
            tag.put(key, value());
            if (text.charAt(at) == ',') at++;
        }
        at++;
        return tag;
    }

    /**
     * Unlike item-nbt-api's full SNBT parsing, a string here ends at the next double quote with no
     * escapes, and lists, single quotes and true/false are not read.
     */
    private Object value() {
        char c = text.charAt(at);
        if (c == '{') return compound();
        if (c == '"') {
            int end = text.indexOf('"', at + 1);
            String s = text.substring(at + 1, end);
            at = end + 1;
            return s;
        }
        int start = at;
        while (",}".indexOf(text.charAt(at)) < 0) at++;
        String n = text.substring(start, at).trim();
        return switch (Character.toLowerCase(n.charAt(n.length() - 1))) {
            case 'b' -> Byte.parseByte(n.substring(0, n.length() - 1));
            case 's' -> Short.parseShort(n.substring(0, n.length() - 1));
            case 'l' -> Long.parseLong(n.substring(0, n.length() - 1));
            case 'f' -> Float.parseFloat(n.substring(0, n.length() - 1));
            case 'd' -> Double.parseDouble(n.substring(0, n.length() - 1));
            default -> n.contains(".") ? Double.parseDouble(n) : Integer.parseInt(n);
        };
    }

    private void expect(char c) {
        if (text.charAt(at++) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + (at - 1) + " in " + text);
    }
}
