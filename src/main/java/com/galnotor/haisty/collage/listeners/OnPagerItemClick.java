package com.galnotor.haisty.collage.listeners;

/**
 * OnPagerItemClick : is used to send item click events of the pager to you
 */

public interface OnPagerItemClick {

    /**
     * send the click event to you
     *
     * @param position : position or resource id of the clicked item
     */
    public void onItemClick(int position);

}
