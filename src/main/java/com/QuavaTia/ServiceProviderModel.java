package com.QuavaTia;

/**
 * Reply of CarInfo/ServiceProvider (ServiceProviderDAL).
 */
public class ServiceProviderModel {
}
