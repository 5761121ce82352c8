/*
 * Reads a UTF-8 text file into an array with one element per line and the line terminators
 * removed. An empty file gives an empty array, not null.
 */
package com.velrovel.smarthome.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取红外码文本文件，每行一项；文件不存在或读取失败时返回 null。
 */
public class ReadFileUtil {

    public static String[] readTxtFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths both fail isFile and return null.
        if (!file.isFile()) return null;
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return lines.toArray(new String[0]);
    }
}
