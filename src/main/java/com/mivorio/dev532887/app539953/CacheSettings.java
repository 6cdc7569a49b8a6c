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
                if (maxLength <= 0 || byteArrayOutputStream.size() < maxLength) {
                    continue;
                } else {
                    break;
                }
            }
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw CacheSettings.<RuntimeException>sneakyThrow(e);
        }
        return bytes;
    }

    static ByteArrayInputStream openLimitedStream(String filePath, int number) {
        ByteArrayInputStream imageStream = null;
        try {
            if (filePath != null) {
                FileInputStream fis = new FileInputStream(filePath);
                try {
                    imageStream = new ByteArrayInputStream(readStream(fis, number));
                } finally {
                    fis.close();
                }
            }
            return imageStream;
        } catch (IOException e) {
            throw CacheSettings.<RuntimeException>sneakyThrow(e);
        }
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.length() > 4 && "file:".equalsIgnoreCase((String) url.subSequence(0, 5));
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
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable;
    }

    public static boolean isExternalStorageWritable() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = true;
        }
        return mExternalStorageWriteable;
    }

    public static String resolvePath(String path, String baseFilePath) {
        String str = "";
        if (path == null || isFileUrl(path)) {
            str = path != null ? path : "";
        } else {
            String str2 = "";
            if (baseFilePath != null) {
                int lastSeperatorIdx = baseFilePath.lastIndexOf(File.separator);
                if (lastSeperatorIdx > 0) {
                    str2 = baseFilePath.substring(0, lastSeperatorIdx + 0);
                }
            }
            if (str2 != null && str2.length() > 0) {
                str = str2 + File.separator + path;
            }
        }
        return str;
    }

    public static String withTrailingSeparator(String folder) {
        String str;
        if (folder != null) {
            if (folder.lastIndexOf(File.separatorChar) != folder.length() - 1) {
                str = folder + File.separator;
            } else {
                str = folder;
            }
        } else {
            str = File.separator;
        }
        return str;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
