/*
 * Four public fields with no behaviour; an unset value stays null, false or 0 by Java's defaults.
 */
package com.telmeno.core.deviceActivate;

/**
 * The device's attribution as the backend answers it (read and written as JSON).
 */
public class DeviceActivateBean {

    public String activityChannel;
    public boolean isNatureChannel;
    public int attributionType;
    public String winningIdea;
}
