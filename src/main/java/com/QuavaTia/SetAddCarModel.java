/*
 * Adds a vehicle under an organisation, with its plate, owner and phone.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/AddVehicle (AddCarDAL).
 */
public class SetAddCarModel {
    public String OrgId;
    public String PlateNo;
    public String Owner;
    public String Phone;
}
