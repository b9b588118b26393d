/*
 * Pairs a bitmap with a flag saying whether it is the default image.
 */
package app.model;

import android.graphics.Bitmap;

public class ArtworkEntry {
    public Bitmap bitmap;
    public boolean isDefault;

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException.
     */
    public ArtworkEntry(Bitmap bitmap, Boolean isDefault) {
        this.bitmap = bitmap;
        this.isDefault = isDefault;
    }
}
