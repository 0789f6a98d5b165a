package com.QuavaTia;

/**
 * Request body of ThirdParty/UnBindThirdParty (UnBindThirdPartyDAL).
 */
public class ValidateThirdModel {
}
