/*
 * Result holds every vehicle returned, one CarInfoModel each, in reply order.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Reply of /Api/Device/FindVehicleList (CarListForGroupDAL).
 */
public class CarListForGroupReturnModel {
    public List<CarInfoModel> Result;
}
