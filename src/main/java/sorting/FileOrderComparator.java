package sorting;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the downloaded files. Mode 1 is oldest first by last-modified time; any other mode
 * falls back to the name.
 */
public class FileOrderComparator implements Comparator<File> {
    private final Context context;
    private final int mode;

    public FileOrderComparator(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int compare(File a, File b) {
        if (mode == 1) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
        return a.getName().compareTo(b.getName());
    }
}
