// Stand-in for the app's backend: plain one-colour PNG pictures for the photo, flag and reward
// links in its replies (so the app's image loading has something real to fetch).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {

    private Png() {
    }

    /** A size x size picture in a colour taken from the name, with a lighter border. */
    static byte[] picture(String name, int size) {
        int h = name.hashCode();
        int r = 64 + (h & 0x7f);
        int g = 64 + ((h >> 7) & 0x7f);
        int b = 64 + ((h >> 14) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean edge = x < 2 || y < 2 || x >= size - 2 || y >= size - 2;
                raw.write(edge ? Math.min(255, r + 80) : r);
                raw.write(edge ? Math.min(255, g + 80) : g);
                raw.write(edge ? Math.min(255, b + 80) : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write('\r');
        out.write('\n');
        out.write(0x1a);
        out.write('\n');
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, size);
        int32(ihdr, size);
        ihdr.write(8); // bit depth
        ihdr.write(2); // colour type: RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int32(out, data.length);
        out.write(t, 0, t.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
