package com.QuavaTia;

/**
 * Reply of User/Resend (GetInsuranceDAL).
 */
public class ResendReturnAllModel {
}
