package com.QuavaTia;

/**
 * Reply of /Api/Device/FindVehicleList (CarListForGroupDAL).
 */
public class CarListForGroupReturnModel {
}
