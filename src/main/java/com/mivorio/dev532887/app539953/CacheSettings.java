/*
 * Static helpers for local files and external storage: reading a file, optionally capped, into an
 * in-memory stream, recognising file: URLs, checking existence and storage state, and building
 * paths beside a base file. I/O failures are rethrown unchecked through sneakyThrow, so callers
 * get the original IOException without declaring it.
 */
package com.mivorio.dev532887.app539953;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CacheSettings {
    private static byte[] readStream(InputStream inputStream, int maxLength) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int length;
            while (true) {
                length = inputStream.read(chunk);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(chunk, 0, length);
                // The cap is checked only after whole chunks, so the result can pass maxLength by
                // part of a chunk; a maxLength of 0 or less reads to the end.
                if (maxLength > 0 && byteArrayOutputStream.size() >= maxLength) {
                    break;
                }
            }
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw CacheSettings.<RuntimeException>sneakyThrow(e);
        }
        return bytes;
    }

    static ByteArrayInputStream openLimitedStream(String filePath, int maxLength) {
        ByteArrayInputStream stream = null;
        try {
            // A null path yields a null stream without touching the file system; the file is
            // closed in finally even when reading fails.
            if (filePath != null) {
                FileInputStream fis = new FileInputStream(filePath);
                try {
                    stream = new ByteArrayInputStream(readStream(fis, maxLength));
                } finally {
                    fis.close();
                }
            }
            return stream;
        } catch (IOException e) {
            throw CacheSettings.<RuntimeException>sneakyThrow(e);
        }
    }

    public static boolean isFileUrl(String url) {
        // The length test keeps substring(0, 5) in range; the match ignores case, so "FILE:" also
        // qualifies.
        return url != null && url.length() > 4 && "file:".equalsIgnoreCase(url.substring(0, 5));
    }

    public static boolean fileExists(String url) {
        boolean result = false;
        if (url != null && url.length() > 0) {
            String filePath = url.replaceFirst("file://", "/");
            result = new File(filePath).exists();
        }
        return result;
    }

    public static boolean isExternalStorageReadable() {
        boolean readable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
        }
        return readable;
    }

    public static boolean isExternalStorageWritable() {
        boolean writable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            writable = true;
        }
        return writable;
    }

    public static String resolvePath(String path, String baseFilePath) {
        String resolved = "";
        if (path == null || isFileUrl(path)) {
            resolved = path != null ? path : "";
        } else {
            String folder = "";
            if (baseFilePath != null) {
                int lastSeparator = baseFilePath.lastIndexOf(File.separator);
                // Needs a separator after index 0: a base of "/list.m3u" or "list.m3u" gives an
                // empty result, while "/data/x/list.m3u" with "a.png" gives "/data/x/a.png".
                if (lastSeparator > 0) {
                    folder = baseFilePath.substring(0, lastSeparator);
                }
            }
            if (folder != null && folder.length() > 0) {
                resolved = folder + File.separator + path;
            }
        }
        return resolved;
    }

    public static String withTrailingSeparator(String folder) {
        String result;
        if (folder != null) {
            // An empty string passes unchanged because -1 equals length - 1; "/data" becomes
            // "/data/" and "/data/" stays as is.
            if (folder.lastIndexOf(File.separatorChar) != folder.length() - 1) {
                result = folder + File.separator;
            } else {
                result = folder;
            }
        } else {
            result = File.separator;
        }
        return result;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception propagates undeclared.
        throw (T) thrown;
    }
}
