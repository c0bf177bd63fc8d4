package com.quadania.mobileappsdk.datasdk.api;

/**
 * When the stored event files are uploaded: as the app comes to the foreground, or as it goes to
 * the background.
 */
public enum GADCUploadPolicy {
    GADC_UploadDataPolicyEnterForground,
    GADC_UploadDataPolicyEnterBackground
}
