package com.pelnolia.hairstyles.ui;

import com.pelnolia.hairstyles.services.youtube.VideoRecord;

/**
 * Listen to events of VideoRecords being selected.
 */
public interface OnVideoRecordSelected {
    /**
     * Receives the VideoRecord the user picked; the method name keeps its capital V.
     */
    public void VideoRecordSelected(VideoRecord videoRecord);
}
