/*
 * Callback that MediaQueryService.loadImages fires with the list from queryAll.
 */
package com.lormezo.phone.android.growing.gallery;

import java.util.ArrayList;

public interface ImageChangedListener
{
    void onImagesChanged(ArrayList imagePaths);
}
