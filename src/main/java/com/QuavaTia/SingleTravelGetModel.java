package com.QuavaTia;

/**
 * Request body of Obd/SingleTravel (SingleTravelDAL).
 */
public class SingleTravelGetModel {
}
