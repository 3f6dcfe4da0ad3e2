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
     * @param position : the slider position, 0 to 100
     */
    public void onPositionChange(float position);

    /**
     * called when a position change ends
     */
    public void onStopPositionChange();
}
