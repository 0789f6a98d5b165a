/*
 * Each test logs in as the demo account and then drives one or two DAL classes directly against
 * the server of ServerTest. It checks the state code each one returns after its call, and that the
 * result getter gives a model. In these checks State_0 marks success and State_100 a refusal. The
 * insurance and unbind tests depend on order: a read before a save, and a second unbind after the
 * first, are expected to be refused.
 */
package com.EvvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.QuavaTia.GetPushSettingModel;
import com.QuavaTia.InsuranceModel;
import com.QuavaTia.ObdTravelListGetModel;
import com.QuavaTia.ResendModel;
import com.QuavaTia.SavePushSettingModel;
import com.QuavaTia.SetServiceProviderModel;
import com.QuavaTia.SingleTravelGetModel;
import com.QuavaTia.ValidateThirdModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.evverix.ecar.ServerTest;

import org.junit.Test;

/** The DAL calls that no screen makes, each against the replacement server. */
public class ServerCallsTest extends ServerTest {

    @Test
    public void pushSettingSavedThenRead() {
        logIn("demo", "123456", 0);
        SavePushSettingDAL save = new SavePushSettingDAL();
        save.SavePushSetting(new SavePushSettingModel());
        assertEquals(Constant.State_0.intValue(), save.returnState());
        GetPushSettingDAL get = new GetPushSettingDAL();
        get.GetPushSetting(new GetPushSettingModel());
        assertEquals(Constant.State_0.intValue(), get.returnState());
        assertNotNull(get.returnSavePushSettingModel());
    }

    @Test
    public void insuranceSavedThenResent() {
        logIn("demo", "123456", 0);
        GetInsuranceDAL before = new GetInsuranceDAL();
        before.getInsurance(new ResendModel());
        // Nothing has been saved yet for this session, so the first read is refused.
        assertEquals(Constant.State_100.intValue(), before.returnState());
        SaveInsuranceDAL save = new SaveInsuranceDAL();
        save.saveInsurance(new InsuranceModel());
        assertEquals(Constant.State_0.intValue(), save.returnState());
        GetInsuranceDAL after = new GetInsuranceDAL();
        after.getInsurance(new ResendModel());
        assertEquals(Constant.State_0.intValue(), after.returnState());
        // After the save, the same empty ResendModel request succeeds and yields data.
        assertNotNull(after.returnResendReturnAllModel());
    }

    @Test
    public void serviceProviderOfTheUsersOrganisation() {
        logIn("demo", "123456", 0);
        ServiceProviderDAL dal = new ServiceProviderDAL();
        dal.ServiceProvider(new SetServiceProviderModel());
        assertEquals(Constant.State_0.intValue(), dal.returnState());
        assertNotNull(dal.returnServiceProviderModel());
    }

    @Test
    public void thirdPartyAccountUnboundOnce() {
        logIn("demo", "123456", 0);
        UnBindThirdPartyDAL dal = new UnBindThirdPartyDAL();
        dal.UnBindThirdParty(new ValidateThirdModel());
        assertEquals(Constant.State_0.intValue(), dal.returnState());
        dal.UnBindThirdParty(new ValidateThirdModel());
        // The binding is gone after the first call, so repeating the call is refused.
        assertEquals(Constant.State_100.intValue(), dal.returnState());
    }

    @Test
    public void tripsAskedWithoutADeviceAreRefused() {
        logIn("demo", "123456", 0);
        ObdTravelListDAL list = new ObdTravelListDAL();
        list.ObdTravelList(new ObdTravelListGetModel());
        assertEquals(Constant.State_100.intValue(), list.returnState());
        // A refused list call still returns a non-null result model.
        assertNotNull(list.returnObdTravelListResultModel(context));
        SingleTravelDAL single = new SingleTravelDAL();
        single.SingleTravel(new SingleTravelGetModel());
        // The empty request names no device, so the single-trip call is refused too.
        assertEquals(Constant.State_100.intValue(), single.returnState());
    }
}
