/*
 * Holds the current media query, for images or videos, runs it on GalleryCore's background threads
 * and passes the results to registered listeners. loadImages runs queryAll on the decode thread
 * and calls each ImageChangedListener there. loadAlbumImages runs queryAlbum on the query thread
 * and passes the receptor's result to each AlbumImageChangedListener. setQueryType replaces the
 * query at once, and the load methods create one if none exists yet, so listeners are always
 * called off the main thread.
 */
package com.lormezo.phone.android.growing.gallery;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class MediaQueryService
{
    private int limit;

    private MediaQuery query;

    private int queryType;

    /** Where the picker was opened from; 4 opens it in timeline mode (the topic and comment photo pickers). */
    private int sourceType;

    /**
     * Held in a HashSet, so adding the same listener twice registers it once, and the call order
     * is unspecified.
     */
    private HashSet imageListeners;

    private HashSet albumListeners;

    public final int getLimit()
    {
        return limit;
    }

    public final int getQueryType()
    {
        return queryType;
    }

    public final void setQueryType(int queryType)
    {
        this.queryType = queryType;
        // Rebuilt immediately so that the next load uses the new media kind.
        createQuery();
    }

    public final int getSourceType()
    {
        return sourceType;
    }

    public final void setSourceType(int sourceType)
    {
        this.sourceType = sourceType;
    }

    public final void setLimit(int limit)
    {
        this.limit = limit;
    }

    public final void addImageListener(ImageChangedListener listener)
    {
        imageListeners.add(listener);
    }

    public final void addAlbumListener(AlbumImageChangedListener listener)
    {
        albumListeners.add(listener);
    }

    public final void removeImageListener(ImageChangedListener listener)
    {
        imageListeners.remove(listener);
    }

    public final void removeAlbumListener(AlbumImageChangedListener listener)
    {
        albumListeners.remove(listener);
    }

    public MediaQueryService()
    {
        imageListeners = new HashSet();
        albumListeners = new HashSet();
        // Defaults are a limit of 3 and image queries (type 1).
        limit = 3;
        queryType = 1;
    }

    public final void loadImages()
    {
        if (query == null)
        {
            createQuery();
        }
        GalleryCore.getHandlerThread().postDecode(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on the decode thread, not the query thread, and listeners receive the list
                // on that thread.
                ArrayList arraylist = query.queryAll();
                fireOnImageChanged(arraylist);
            }
        });
    }

    public final void loadAlbumImages(final String albumId)
    {
        if (query == null)
        {
            createQuery();
        }
        GalleryCore.getHandlerThread().postQuery(new Runnable()
        {

            @Override
            public void run()
            {
                // An empty albumId still posts the task, but it does nothing and no listener
                // fires.
                if (!SdkUtil.isEmpty(albumId))
                    query.queryAlbum(albumId, new AlbumImageReceptor()
                    {

                        @Override
                        public void onImagesLoaded(ArrayList arraylist)
                        {
                            fireOnAlbumImageChanged(arraylist);
                        }

                    });
            }

        });
    }

    private void createQuery()
    {
        switch (queryType)
        {
        case 1:
            query = new ImageQuery();
            break;
        case 2:
            query = new VideoQuery();
            break;
        // Any unknown type falls back to image queries.
        default:
            query = new ImageQuery();
            break;
        }
    }

    private void fireOnImageChanged(ArrayList imagePaths)
    {
        for (Iterator iterator = imageListeners.iterator(); iterator.hasNext();)
        {
            ImageChangedListener imageListener = (ImageChangedListener) iterator.next();
            imageListener.onImagesChanged(imagePaths);
        }

    }

    private void fireOnAlbumImageChanged(ArrayList imagePaths)
    {
        AlbumImageChangedListener listener;
        // The update clause calls onImagesLoaded after the body casts each element, so every
        // listener is called once with the list.
        for (Iterator iterator = albumListeners.iterator(); iterator.hasNext(); listener
                .onImagesLoaded(imagePaths))
        {
            listener = (AlbumImageChangedListener) iterator.next();
        }

    }
}
