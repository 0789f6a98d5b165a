/*
 * Binds one fence to several devices at once, with one AlarmType for all of them.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Request body of /Api/User/BindFence (BindGeofenceDAL).
 */
public class GeofenceBindModel {
    public String FenceId;
    public List<String> DeviceNumbers;
    public int AlarmType;
}
