/*
 * Wraps the account's data in its single UserInfo field.
 */
package com.QuavaTia;

/**
 * Reply of User/UserInfo (UserInfoDAL).
 */
public class UserInfoReturnModel {
    public UserInfoModel UserInfo;
}
