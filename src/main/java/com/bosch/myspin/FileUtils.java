/*
 * Static helpers for file I/O: writing a byte array to a path, deleting a file tree, reading a
 * file or stream fully into memory, and hashing file content. Hashing and hash checking both read
 * the whole file through readBytes and readAll and pass the bytes to HashUtils.
 */
package com.bosch.myspin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void writeBytes(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        // mkdirs returns false when the folders already exist, so failure is reported only if the
        // parent is still not a directory afterwards.
        if (!file.getParentFile().mkdirs()) {
            if (!file.getParentFile().isDirectory()) {
                throw new IOException("Could not create folder for file " + path);
            }
        }
        FileOutputStream outputFile = new FileOutputStream(file);
        try {
            outputFile.write(bytes);
        } finally {
            outputFile.close();
        }

    }

    public static void deleteRecursively(File path) throws IOException {
        if(path.isDirectory()) {
            // Children are deleted first because a directory can only be deleted once it is empty.
            for (File file : path.listFiles()) {
                deleteRecursively(file);
            }
        }
        // The exists check means a path that is already gone is not treated as an error.
        if(path.exists() && !path.delete()) {
            throw new IOException("Could not delete file '"+path+"'");
        }
    }

    public static String computeHash(File file) throws IOException {
        return HashUtils.computeHash(readBytes(file));
    }

    public static byte[] readAll(InputStream inputStream)
            throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
        int read = 0;
        byte[] buffer = new byte[32 * 1024];
        try {
            // Reading stops when read returns -1 at end of stream; the input stream is not closed
            // here and stays with the caller.
            while ((read = inputStream.read(buffer)) > 0) {
                bufferedOutput.write(buffer, 0, read);
            }
        } finally {
            // Closing the buffered stream flushes its remaining bytes into output before
            // toByteArray reads them.
            bufferedOutput.close();
        }
        return output.toByteArray();
    }


    /** Checks whether the hash of the file's content matches the given hash, ignoring case. */
    public static boolean checkHash(File file, String hash) throws IOException {
        String computed = HashUtils.computeHash(readBytes(file));

        // Returns false instead of throwing when either hash is null.
        return hash!=null && computed!=null && hash.equalsIgnoreCase(computed);
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            return readAll(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
