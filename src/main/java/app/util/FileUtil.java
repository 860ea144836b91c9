/*
 * Reads the whole file into memory at once; a missing file, a read error and an empty file all
 * give "", so callers can't tell them apart.
 */
package app.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtil {

    /** The file's whole content as UTF-8 text; "" when it can't be read. */
    public static String readFile(String folder, String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(folder, name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
