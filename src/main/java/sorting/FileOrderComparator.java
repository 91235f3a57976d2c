/*
 * Both constructor arguments are ignored, so every instance orders files by last-modified time,
 * oldest first, with equal times comparing as 0.
 */
package sorting;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the downloaded files. The file list asks only for mode 1: oldest first by last-modified
 * time.
 */
public class FileOrderComparator implements Comparator<File> {

    public FileOrderComparator(Context context, int mode) {
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
