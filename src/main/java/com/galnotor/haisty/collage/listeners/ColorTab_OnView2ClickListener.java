package com.galnotor.haisty.collage.listeners;

/**
 * ColorTab_OnView2ClickListener : a listener for ColorLineClickEvent
 */

public interface ColorTab_OnView2ClickListener {
    /**
     * @param colorCode : the background color of button to be set for some view which have to set color for diff views
     */
    public void click(int colorCode);
}
