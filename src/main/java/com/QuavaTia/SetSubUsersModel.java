package com.QuavaTia;

/**
 * Request of /api/user/GetOrgList (SubUsersDAL); it carries no fields.
 */
public class SetSubUsersModel {
}
