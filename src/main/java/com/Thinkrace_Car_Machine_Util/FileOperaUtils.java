/*
 * One static helper that deletes a file by its path.
 */
package com.Thinkrace_Car_Machine_Util;

import java.io.File;

public class FileOperaUtils {

    /** Deletes the file at path, if there is one; returns whether it is gone. */
    public static boolean deleteFile(String path) {
        // A null path counts as nothing to delete and reports success.
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
