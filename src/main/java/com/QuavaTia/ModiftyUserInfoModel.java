/*
 * Sends edited account fields together with a Token and a UserId naming the account.
 */
package com.QuavaTia;

/**
 * Request body of User/EditUserInfo (EditUserInfoDAL).
 */
public class ModiftyUserInfoModel {
    public String Token;
    public int UserId;
    public String Username;
    public String RealName;
    public String CellPhone;
    public String Email;
    public String Address;
}
