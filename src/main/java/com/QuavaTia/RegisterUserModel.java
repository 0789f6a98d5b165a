package com.QuavaTia;

/**
 * Reply of /Api/User/Register (RegisterDAL).
 */
public class RegisterUserModel {
}
