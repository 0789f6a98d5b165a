package com.QuavaTia;

/**
 * Request body of CarInfo/ServiceProvider (ServiceProviderDAL).
 */
public class SetServiceProviderModel {
}
