/*
 * Wraps the organisation list; entries link to their parents by ParentId.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Reply of /api/user/GetOrgList (SubUsersDAL): the organisations the user can choose from.
 */
public class ReturnSubUsersModel {
    public List<SubUsersModel> Result;
}
