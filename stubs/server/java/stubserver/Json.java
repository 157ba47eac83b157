// Stand-in server replacing the app's remote endpoints for local runs and tests (see StubServer).
// This file: a minimal JSON reader/writer (JDK only) for the answers the app parses with org.json
// and for the JSON texts the app posts to the cloud endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    /** Builds an ordered map from key, value pairs: obj("success", "true", "data", ...). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            for (Object item : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                if (b.charAt(b.length() - 1) != (map ? '{' : '[')) b.append(',');
                if (map) {
                    write(String.valueOf(((Map.Entry<?, ?>) item).getKey()), b);
                    b.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(item, b);
            }
            b.append(map ? '}' : ']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Parses JSON text into Map, List, String, Double, Boolean or null. */
    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() != p.s.length()) throw p.error();
        return v;
    }

    private Object value() {
        char c = s.charAt(skip());
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char close = c == '{' ? '}' : ']';
            i++;
            if (!take(close)) {
                do {
                    if (c == '[') {
                        l.add(value());
                        continue;
                    }
                    skip();
                    String key = string();
                    if (!take(':')) throw error();
                    m.put(key, value());
                } while (take(','));
                if (!take(close)) throw error();
            }
            return c == '{' ? m : l;
        }
        if (c == '"') return string();
        for (Object word : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(word), i)) {
                i += String.valueOf(word).length();
                return word;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        if (start == i) throw error();
        return Double.parseDouble(s.substring(start, i));
    }

    private String string() {
        if (!take('"')) throw error();
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
            } else if ((c = s.charAt(i++)) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else {
                int k = "bfnrt".indexOf(c);
                b.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
            }
        }
        return b.toString();
    }

    /** Skips white space and returns the position reached. */
    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private boolean take(char c) {
        if (skip() < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at " + i);
    }
}
