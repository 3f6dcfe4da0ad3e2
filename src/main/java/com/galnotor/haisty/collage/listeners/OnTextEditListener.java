package com.galnotor.haisty.collage.listeners;

import com.galnotor.haisty.collage.EditTexts;

/**
 * The listener interface for receiving onTextEdit events.
 */
public interface OnTextEditListener {
    /**
     * On text edit.
     *
     * @param editText the edit text
     */
    public void onTextEdit(EditTexts editText);
}
