package com.EvvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.QuavaTia.GetPushSettingModel;
import com.QuavaTia.InsuranceModel;
import com.QuavaTia.LoginUserInfoModel;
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
    public void loginByAccountAndByImeiAndItsRefusals() {
        LoginUserInfoModel account = logIn("demo", "123456", 0);
        assertEquals("demo", account.Result.Username);
        assertEquals("10", account.Result.OrgId);
        assertNotNull(logIn("359710000000011", "123456", 1).Result.Token);

        LoginDAL unknown = login("nobody", "123456");
        assertEquals(Constant.State_1000.intValue(), unknown.returnState());
        LoginDAL wrongPassword = login("demo", "654321");
        assertNull(wrongPassword.returnLoginUserInfoModel().Result);
    }

    private LoginDAL login(String username, String password) {
        com.QuavaTia.LoginModel model = new com.QuavaTia.LoginModel();
        model.Username = username;
        model.Password = password;
        LoginDAL dal = new LoginDAL();
        dal.Login(model);
        return dal;
    }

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
        System.out.println("resend before: " + before.returnState() + " " + before.returnMessage());
        SaveInsuranceDAL save = new SaveInsuranceDAL();
        save.saveInsurance(new InsuranceModel());
        System.out.println("save: " + save.returnState() + " " + save.returnMessage());
        GetInsuranceDAL after = new GetInsuranceDAL();
        after.getInsurance(new ResendModel());
        System.out.println("resend after: " + after.returnState() + " " + after.returnMessage());
    }

    @Test
    public void others() {
        logIn("demo", "123456", 0);
        ObdTravelListDAL obd = new ObdTravelListDAL();
        System.out.println("obd: " + obd.ObdTravelList(new ObdTravelListGetModel()));
        SingleTravelDAL single = new SingleTravelDAL();
        System.out.println("single: " + single.SingleTravel(new SingleTravelGetModel()));
        ServiceProviderDAL sp = new ServiceProviderDAL();
        System.out.println("sp: " + sp.ServiceProvider(new SetServiceProviderModel()));
        UnBindThirdPartyDAL un = new UnBindThirdPartyDAL();
        System.out.println("unbind: " + un.UnBindThirdParty(new ValidateThirdModel()));
        System.out.println("unbind2: " + un.UnBindThirdParty(new ValidateThirdModel()));
    }
}
