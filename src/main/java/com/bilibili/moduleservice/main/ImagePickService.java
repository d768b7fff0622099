/*
 * Image pick contract: returns a nullable activity class, and builds an Intent from a Context and
 * a desired Mode.
 */
package com.bilibili.moduleservice.main;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public interface ImagePickService {

    @Nullable
    Class<?> getImagePickActivityClass();

    Intent getPickImageIntent(Context context, Mode desiredMode);

}
