package com.QuavaTia;

/**
 * Request body of Obd/ObdTravelList (ObdTravelListDAL).
 */
public class ObdTravelListGetModel {
}
