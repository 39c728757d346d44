/*
 * Packs files into a zip and deletes files or folders recursively, as plain java.io helpers with
 * no shared state.
 */
package xyz.tortenia.sdk.mbi.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MbiFileUtils {

    /**
     * Packs the files, each under its own name, into zipFile.
     */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        byte[] buffer = new byte[1024];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Entries take the bare file name without folders, so two files with the same name
                // give a duplicate entry, which ZipOutputStream rejects with ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFileDir(File file) {
        // listFiles returns null for a plain file or an unreadable folder, and that ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileDir(child);
            }
        }
        // Children are deleted first because File.delete fails on a folder that is not empty.
        file.delete();
    }
}
