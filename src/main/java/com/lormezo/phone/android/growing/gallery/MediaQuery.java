package com.lormezo.phone.android.growing.gallery;

import java.util.ArrayList;

public interface MediaQuery
{

    /**
     * Both methods return raw ArrayLists; the element types are left to implementations.
     */
    ArrayList queryAll();

    ArrayList queryAlbum(String s, AlbumImageReceptor albumimagereceptor);

}
