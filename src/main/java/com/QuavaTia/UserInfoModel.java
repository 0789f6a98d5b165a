/*
 * The account's contact data as strings: names, phone, email and postal address.
 */
package com.QuavaTia;

/**
 * The user's account data in UserInfoReturnModel.
 */
public class UserInfoModel {
    public String Username;
    public String RealName;
    public String CellPhone;
    public String Email;
    public String Address;
}
