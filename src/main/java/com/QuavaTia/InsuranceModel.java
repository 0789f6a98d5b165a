package com.QuavaTia;

/**
 * Request body of User/SaveReloXInsuranceInfo (SaveInsuranceDAL).
 */
public class InsuranceModel {
}
