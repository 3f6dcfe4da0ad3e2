package com.galnotor.haisty.collage.utils;

import android.net.Uri;

/**
 * The listener interface for receiving fileSaved events.
 */
public interface FileSavedListener {

    /**
     * On picture saved.
     *
     * @param uri the uri
     */
    public void onPictureSaved(Uri uri);

}
