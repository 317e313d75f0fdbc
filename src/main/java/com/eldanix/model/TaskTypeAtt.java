package com.eldanix.model;

/**
 * Saved by name in processing_task, so renaming a constant breaks stored tasks.
 */
public enum TaskTypeAtt {
    VIDEO_PREVIEW,
    VIDEO_STORYBOARD,
    DOC_PREVIEW,             // generano PDF preview (render delle singole pagine)
    IMAGE_PREVIEW,
    VOD_PROXY_LQ_EARLY,      // LQ proxy for the first segments (early playback)
    VOD_PROXY_MP4,           // full MP4 proxy, downloadable
    VOD_HLS_CMAF             // final HLS fMP4 + multirendition
}
