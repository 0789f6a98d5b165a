package com.QuavaTia;

/**
 * Reply of Obd/SingleTravel (SingleTravelDAL).
 */
public class SingleTravelModel {
}
