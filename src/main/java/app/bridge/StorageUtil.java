/*
 * Reports free space in bytes for a file-system path, with a shortcut for the /data partition.
 */
package app.bridge;

import android.os.StatFs;

public class StorageUtil {

    public static long getAvailableSize(String path) {
        StatFs statFs = new StatFs(path);
        statFs.restat(path);
        long blockSizeLong = statFs.getBlockSize();
        long availableBlocksLong = statFs.getAvailableBlocks();
        // Block size times available blocks, for example 4096 × 1000000 = 4096000000 bytes.
        return blockSizeLong * availableBlocksLong;
    }

    public static long getDataAvailableSize() {
        return getAvailableSize("/data");
    }
}
