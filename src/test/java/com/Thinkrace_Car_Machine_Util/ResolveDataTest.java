/*
 * Unit tests of ResolveData, which reads the server's JSON replies: Status and Message from any
 * reply, typed models mapped from the top level, and the results for replies that are missing, not
 * JSON, or empty.
 */
package com.Thinkrace_Car_Machine_Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.LoginUserInfoModel;
import com.QuavaTia.ReturnHistoryListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolveDataTest {

    /**
     * JUnit builds a new test instance per test, so no parsed state carries over.
     */
    private final ResolveData resolveData = new ResolveData();

    @Test
    public void stateAndMessageOfAReply() {
        String reply = "{\"Status\":100,\"Message\":\"您已被迫下线\"}";
        // Status 100 reads back as Constant.State_100.
        assertEquals(Constant.State_100.intValue(), resolveData.returnState(reply));
        assertEquals("您已被迫下线", resolveData.returnMessage(reply));
    }

    @Test
    public void noReplyIsNoSuccessAndHasNoMessage() {
        // a DAL whose request never succeeded reads a null reply
        assertNotEquals(Constant.State_0.intValue(), new SendCommandDAL().returnState());
        // Text that is not JSON must not read as the success state.
        assertNotEquals(Constant.State_0.intValue(), resolveData.returnState("NetworkError"));
        assertNull(resolveData.returnMessage(null));
        assertNull(resolveData.returnMessage("NetworkError"));
    }

    @Test
    public void typedReplyIsMappedFromItsTopLevel() {
        LoginUserInfoModel login = resolveData.returnLoginUserInfoModel(
                "{\"Status\":0,\"Message\":\"\",\"Result\":{\"Username\":\"demo\",\"OrgId\":\"12\",\"Token\":\"t1\"}}");
        // The typed model maps the nested Result object field by field.
        assertEquals("demo", login.Result.Username);
        assertEquals("12", login.Result.OrgId);
        assertEquals("t1", login.Result.Token);
    }

    @Test
    public void historyReplyWithoutResultEndsThePaging() {
        // A reply without Result still yields a non-null Result whose MaxDateTime is null, which
        // tells a pager to stop.
        ReturnHistoryListModel history = resolveData.returnReturnHistoryListModel(null, "{\"Status\":100,\"Message\":\"\"}");
        assertEquals(Constant.State_100.intValue(), history.Status);
        assertNotNull(history.Result);
        assertNull(history.Result.MaxDateTime);
    }

    @Test
    public void savedAlarmTypesMayBeEmpty() {
        // AlarmTypeDialog reads the saved copy outside any try; it is "" before the first save
        assertNull(resolveData.returnReturnExceptionTypeModel(""));
    }
}
