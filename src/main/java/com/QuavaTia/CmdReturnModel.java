/*
 * CmdKey identifies the command, for example 0006 for one-key arm / disarm; CmdName is its name.
 */
package com.QuavaTia;

/**
 * One command of CmdListReturnModel.Result.
 */
public class CmdReturnModel {
    public String CmdKey;
    public String CmdName;
}
