/*
 * Holds a vehicle's string Id together with its plate number, owner and phone.
 */
package com.QuavaTia;

/**
 * One vehicle in the car list (CarListAdapter).
 */
public class CarInfoModel {
    public String Id;
    public String PlateNo;
    public String Owner;
    public String Phone;
}
