/*
 * Asks for one account's data, named by UserId, with the Token.
 */
package com.QuavaTia;

/**
 * Request body of User/UserInfo (UserInfoDAL).
 */
public class SetUserInfoModel {
    public String Token;
    public int UserId;
}
