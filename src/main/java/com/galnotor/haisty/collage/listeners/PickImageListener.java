package com.galnotor.haisty.collage.listeners;

/**
 * PickImageListener : is used to invoke the pick image intent, also called on selected items
 */

public interface PickImageListener {
    /**
     * called when you need to select the image from gallery
     *
     * @param x : x position of the clicked image slot
     * @param y : y position of the clicked image slot
     */
    public void pickImage(float x, float y);

    /**
     * called when any item is selected by you, then you can either
     * do your needed processing
     */
    public void selected();

}
