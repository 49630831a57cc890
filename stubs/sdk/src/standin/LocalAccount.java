/*
 * Stand-in support for the sign-in stand-ins of the Facebook SDK and Google Play services (not part
 * of either SDK). It is the one local account both of them sign in. Its profile is read from Java
 * system properties each time a stand-in gives the profile out:
 *   standin.account.first_name   (default "Local")
 *   standin.account.last_name    (default "Player")
 *   standin.account.email        (default "local.player@example.com")
 *   standin.account.facebook_id  (default: a number derived from the e-mail)
 *   standin.account.google_id    (default: a number derived from the e-mail)
 *   standin.account.picture_url  (default: a file URL of a small PNG made on this machine)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LocalAccount {

    private LocalAccount() {
    }

    public static String firstName() {
        return System.getProperty("standin.account.first_name", "Local");
    }

    public static String lastName() {
        return System.getProperty("standin.account.last_name", "Player");
    }

    public static String email() {
        return System.getProperty("standin.account.email", "local.player@example.com");
    }

    public static String facebookId() {
        return System.getProperty("standin.account.facebook_id", numberFrom("facebook:" + email()));
    }

    public static String googleId() {
        return System.getProperty("standin.account.google_id", numberFrom("google:" + email()));
    }

    /** The account's picture; without a setting, a one-colour PNG is written to the temp folder. */
    public static String pictureUrl() {
        String url = System.getProperty("standin.account.picture_url");
        if (url != null) {
            return url;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "standin-account-picture.png");
        try {
            writePng(file, 96, email().hashCode());
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the account picture " + file, e);
        }
        return "file://" + file.getAbsolutePath();
    }

    private static String numberFrom(String text) {
        UUID uuid = UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8));
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }

    private static void writePng(File file, int size, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                zip.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    zip.write(rgb >> 16);
                    zip.write(rgb >> 8);
                    zip.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
