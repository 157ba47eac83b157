// Stand-in server replacing the app's remote endpoints for local runs and tests (see StubServer).
// This file: the server's own data, read from the class path under stubdata/ (tab-separated
// tables whose first non-comment line names the columns, and server.properties), and the media
// it makes from that data: silent MP3 audio, small PNG pictures and zip packages.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class StubData {
    private static final Pattern MEDIA = Pattern.compile("[\\w.-]+\\.(mp3|png|jpg|jpeg|gif)", Pattern.CASE_INSENSITIVE);

    final List<Map<String, String>> words, collocations, culture, thesaurus, oxford, apps, store, glossary, media;
    final Properties settings = new Properties();
    /** Every media file name (without folder) that occurs anywhere in the tables. */
    final TreeSet<String> mediaNames = new TreeSet<>();

    private StubData() throws IOException {
        words = table("words.tsv");
        collocations = table("collocations.tsv");
        culture = table("culture.tsv");
        thesaurus = table("thesaurus.tsv");
        oxford = table("oxford.tsv");
        apps = table("apps.tsv");
        store = table("store.tsv");
        glossary = table("glossary.tsv");
        media = table("media.tsv");
        try (InputStream in = open("server.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (List<Map<String, String>> t : Arrays.asList(words, collocations, culture, thesaurus, oxford, apps, media)) {
            mediaNames.addAll(media(t, ""));
        }
    }

    /** The media file names (without folder) in a table's cells, those ending in suffix if given. */
    static TreeSet<String> media(List<Map<String, String>> table, String suffix) {
        TreeSet<String> names = new TreeSet<>();
        for (Map<String, String> row : table) {
            Matcher m = MEDIA.matcher(String.join(" ", row.values()));
            while (m.find()) {
                if (m.group().endsWith(suffix)) names.add(m.group());
            }
        }
        return names;
    }

    static StubData load() throws IOException {
        return new StubData();
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream("stubdata/" + name);
        if (in == null) throw new IOException("stubdata/" + name + " is not on the class path");
        return in;
    }

    private static List<Map<String, String>> table(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(open(name), StandardCharsets.UTF_8))) {
            String[] columns = null;
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                if (columns == null) {
                    columns = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i], i < cells.length ? cells[i] : "");
                rows.add(row);
            }
        }
        return rows;
    }

    /** First row whose column equals value (ignoring case), or null. */
    static Map<String, String> find(List<Map<String, String>> table, String column, String value) {
        for (Map<String, String> row : table) {
            if (row.get(column).equalsIgnoreCase(value)) return row;
        }
        return null;
    }

    int setting(String key) {
        return Integer.parseInt(settings.getProperty(key).trim());
    }

    /** Silent MPEG-1 Layer III, 44.1 kHz, 128 kbit/s, mono: frames of 417 bytes, 26 ms each. */
    static byte[] mp3(int frames) {
        byte[] out = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            int at = f * 417;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x90;
            out[at + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** A 48x48 PNG in a colour taken from the name, with a lighter square in the middle. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0x7F7F7F;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                boolean inner = x >= 12 && x < 36 && y >= 12 && y < 36;
                image.setRGB(x, y, inner ? colour | 0x808080 : colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
