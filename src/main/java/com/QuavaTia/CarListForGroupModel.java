/*
 * Carries only OrgId, the single filter of the vehicle list request.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindVehicleList (CarListForGroupDAL).
 */
public class CarListForGroupModel {
    public String OrgId;
}
