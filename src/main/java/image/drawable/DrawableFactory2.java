package image.drawable;

import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.image.CloseableImage;

import javax.annotation.Nullable;

public interface DrawableFactory2 {

    /**
     * Returns true if this factory can create a drawable for an {@link CloseableImage}, false otherwise.
     */
    boolean canCreateDrawable(CloseableImage image);

    /**
     * Creates a drawable for an {@link CloseableImage}.
     */
    @Nullable
    Drawable createDrawable(CloseableImage image);
}
