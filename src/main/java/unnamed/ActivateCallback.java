/*
 * One method, called with the query's outcome; implementations must accept a null bean.
 */
package unnamed;

import com.telmeno.core.deviceActivate.DeviceActivateBean;

/**
 * Answer of AppEnv.queryDeviceActivate: the device's attribution, or null when the backend has none.
 */
public interface ActivateCallback {
    void onResult(DeviceActivateBean bean);
}
