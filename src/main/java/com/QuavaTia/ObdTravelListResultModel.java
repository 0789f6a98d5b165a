package com.QuavaTia;

/**
 * Reply of Obd/ObdTravelList (ObdTravelListDAL).
 */
public class ObdTravelListResultModel {
}
