package com.QuavaTia;

/**
 * Parameter of AddressDAL.getAddress.
 */
public class GetAddressByLatLngRequestModel {
}
