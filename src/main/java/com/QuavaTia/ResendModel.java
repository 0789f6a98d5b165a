package com.QuavaTia;

/**
 * Request body of User/Resend (GetInsuranceDAL).
 */
public class ResendModel {
}
