package com.quadania.mobileappsdk.datasdk.api;

/**
 * Where an event goes: straight to the data server, or into the event files that
 * GADCFile.traverseToZipAndUpload sends later. The ordinal is the int form of event(..., int, boolean).
 */
public enum GADCWritePolicy {
    GADC_WriteDataPolicyNetwork,
    GADC_WriteDataPolicyFile
}
