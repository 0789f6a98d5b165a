/*
 * An organisation row; following ParentId links from row to row gives the organisation tree.
 */
package com.QuavaTia;

/**
 * One organisation of ReturnSubUsersModel.Result; ParentId is the Id of its parent.
 */
public class SubUsersModel {
    public String Id;
    public String ParentId;
    public String OrgName;
}
