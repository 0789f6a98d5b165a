/*
 * Each entry pairs a command key with its name; its length varies by device.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Reply of /api/Device/FindCmdList (SelectCmdDAL): the commands the device accepts.
 */
public class CmdListReturnModel {
    public List<CmdReturnModel> Result;
}
