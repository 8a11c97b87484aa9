/*
 * Extracts a zip archive into a directory, streaming each file entry through one shared 8 KB
 * buffer, creating parent folders as needed and stopping with an IOException at the first entry
 * whose canonical path leaves the destination.
 */
package com.drametro.hope.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FileInputStream;

public class Zip {

    /** Unzips the archive into destDir; an entry that would land outside destDir is refused. */
    public static void unzip(File zip, File destDir) throws IOException {
        // The trailing separator keeps a sibling such as dest-old from passing the prefix check
        // for dest.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                any = true;
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without their own directory entries, so parents are made before
                // each file is written.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            // A stream that yields no entry at all ends in an IOException instead of silently
            // extracting nothing.
            if (!any) {
                throw new IOException("Not a zip file or an empty one: " + zip);
            }
        }
    }
}
