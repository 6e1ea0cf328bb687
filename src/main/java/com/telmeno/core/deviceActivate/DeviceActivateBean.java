package com.telmeno.core.deviceActivate;

/**
 * The device's attribution as the backend gives it: the channel it was activated from, whether
 * that is the natural channel, the attribution type and the winning ad idea.
 */
public class DeviceActivateBean {
    public String activityChannel;
    public boolean isNatureChannel;
    public int attributionType;
    public String winningIdea;
}
