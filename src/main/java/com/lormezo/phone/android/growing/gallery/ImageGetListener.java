/*
 * Callback that receives the file path of an image once it is ready.
 */
package com.lormezo.phone.android.growing.gallery;

public interface ImageGetListener
{
    void onImageReady(String filePath);
}
