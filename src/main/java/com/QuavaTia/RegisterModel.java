package com.QuavaTia;

/**
 * Request body of /Api/User/Register (RegisterDAL).
 */
public class RegisterModel {
}
