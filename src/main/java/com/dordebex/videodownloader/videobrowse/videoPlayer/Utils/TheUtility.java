package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * A byte count as text: si uses units of 1000 (kB, MB), otherwise of 1024 (KiB, MiB).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the unit power: 1,500,000 bytes with si gives exp 2 and prints "1.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // For any long, exp is between 1 and 6, so the index stays within "KMGTPE".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
