/*
 * Stream closing that swallows failures, plus recursive deletion of a path and everything under
 * it.
 */
package com.velrovel.lib.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public final class FileUtil {

    /**
     * 关闭流，流为空或关闭失败时不抛异常
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // A failed close is only logged as a warning, so callers in finally blocks are not
                // interrupted.
                LogUtil.w("FileUtil", e);
            }
        }
    }

    /**
     * 删除文件；路径是目录时连同其中的内容一起删除
     *
     * @return 删除后该路径是否已不存在
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A path that is already gone also counts as success. Failures on children are not
        // returned, but they leave the directory non-empty, so its own delete then fails.
        return file.delete() || !file.exists();
    }
}
