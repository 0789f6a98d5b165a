/*
 * Login reply whose Result holds the user's names, organisation id and name, and a Token.
 */
package com.QuavaTia;

/**
 * Reply of the login call.
 */
public class LoginUserInfoModel {
    public UserModel Result;

    public static class UserModel {
        public String Username;
        public String RealName;
        public String OrgId;
        public String OrgName;
        public String Token;
    }
}
