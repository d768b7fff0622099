package image.drawable;

import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.image.c_2;

import javax.annotation.Nullable;

public interface DrawableFactory2 {

    /**
     * Returns true if this factory can create a drawable for an {@link c_2}, false otherwise.
     */
    boolean canCreateDrawable(c_2 image);

    /**
     * Creates a drawable for an {@link c_2}.
     */
    @Nullable
    Drawable createDrawable(c_2 image);
}
