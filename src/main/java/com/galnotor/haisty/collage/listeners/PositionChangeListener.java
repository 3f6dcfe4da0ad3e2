package com.galnotor.haisty.collage.listeners;

/**
 * PositionChangeListener : a listener for box position change event
 */
public interface PositionChangeListener {

    /**
     * called when a position change starts
     */
    public void onStartPositionChange();

    /**
     * @param bPos : the boxes position
     */
    public void onPositionChange(float bPos);

    /**
     * called when a position change ends
     */
    public void onStopPositionChange();
}
