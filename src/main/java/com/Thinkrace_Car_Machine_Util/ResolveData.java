/*
 * Turns reply strings into states, single values and Gson models. Every reader first goes through
 * object(), which parses the text and gives null for anything that is not a JSON object. value()
 * then picks one top-level key, and parse() maps the whole text onto a model class. Parse failures
 * are caught, so callers get a sentinel or null instead of an exception.
 */
package com.Thinkrace_Car_Machine_Util;

import android.content.Context;

import com.QuavaTia.CarListForGroupReturnModel;
import com.QuavaTia.CmdListReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListReturnModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeReturnModel;
import com.QuavaTia.GeofenceListReturnModel;
import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.LoginDeviceInfoModel;
import com.QuavaTia.LoginUserInfoModel;
import com.QuavaTia.ObdTravelListResultModel;
import com.QuavaTia.RefreshAlarmReturnModel;
import com.QuavaTia.RegisterUserModel;
import com.QuavaTia.ResendReturnAllModel;
import com.QuavaTia.ReturnExceptionTypeModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.QuavaTia.ReturnSavePushSettingModel;
import com.QuavaTia.ReturnSubUsersModel;
import com.QuavaTia.ServiceProviderModel;
import com.QuavaTia.SingleTravelModel;
import com.QuavaTia.UserInfoReturnModel;
import com.galneRex.TrackingReturnModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads the server's replies. Every reply is a JSON object with "Status" and "Message"; its
 * payload sits at the top level under the model's own field names, so each typed reader maps
 * the whole reply onto its model. A reply that is null, "NetworkError" or not JSON gives a state
 * of STATE_NONE, a null message and a null model.
 */
public class ResolveData {

    /** State of a reply that carries none (no reply, a network error, not JSON). */
    private static final int STATE_NONE = -1;

    /**
     * One Gson for all readers; by default it maps keys to fields of the same name, case included,
     * so a model field must be named "Status" to receive "Status".
     */
    private final Gson gson = new Gson();

    private JsonObject object(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Text that is not JSON makes this throw a JsonParseException, which is caught below.
            JsonElement element = JsonParser.parseString(json);
            // A JSON array, number or string parses but is not an object, so it is treated like no
            // reply: "[1]" gives null.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private JsonElement value(String json, String key) {
        JsonObject object = object(json);
        // A key holding JSON null counts as absent: {"Message":null} gives null.
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    private <T> T parse(String json, Class<T> type) {
        // The text is checked here first, so Gson never maps an array or a primitive onto the
        // model.
        if (object(json) == null) {
            return null;
        }
        try {
            // Keys without a matching field are ignored, and fields without a key keep their
            // defaults; a value of the wrong type throws, and the catch returns null.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int returnState(String json) {
        try {
            JsonElement state = value(json, "Status");
            // getAsInt accepts a number or a numeric string, so "Status":"0" gives 0; a
            // non-numeric string throws NumberFormatException, which the catch turns into
            // STATE_NONE.
            return state == null ? STATE_NONE : state.getAsInt();
        } catch (RuntimeException e) {
            return STATE_NONE;
        }
    }

    public String returnMessage(String json) {
        JsonElement message = value(json, "Message");
        // Only a primitive counts: a Message that is an object or array gives null, not its JSON
        // text. A number comes back as its text, so 5 gives "5".
        return message == null || !message.isJsonPrimitive() ? null : message.getAsString();
    }

    public String returnAccessToken(String json) {
        JsonElement token = value(json, "AccessToken");
        return token == null || !token.isJsonPrimitive() ? null : token.getAsString();
    }

    public Boolean returnResult(String json) {
        JsonElement result = value(json, "Result");
        // For a string, getAsBoolean is true only for "true" in any case; other strings and
        // numbers such as 1 give false. A missing Result gives null, not false.
        return result == null || !result.isJsonPrimitive() ? null : result.getAsBoolean();
    }

    public int returnUserId(String json) {
        try {
            JsonElement userId = value(json, "UserId");
            // Unlike returnState, a missing or unreadable UserId gives 0, not STATE_NONE.
            return userId == null ? 0 : userId.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String returnFenceId(String json) {
        JsonElement fenceId = value(json, "FenceId");
        // The id is read as text, so a numeric FenceId of 12 comes back as "12".
        return fenceId == null || !fenceId.isJsonPrimitive() ? null : fenceId.getAsString();
    }

    /**
     * This reader and the typed readers below only call parse. Each returns null when the reply is
     * not an object or a value does not fit its field's type. Otherwise it returns a model whose
     * fields missing from the reply keep their Java defaults.
     */
    public LoginUserInfoModel returnLoginUserInfoModel(String json) {
        return parse(json, LoginUserInfoModel.class);
    }

    public LoginDeviceInfoModel returnLoginDeviceInfoModel(String json) {
        return parse(json, LoginDeviceInfoModel.class);
    }

    public CarListForGroupReturnModel returnCarListForGroupReturnModel(String json) {
        return parse(json, CarListForGroupReturnModel.class);
    }

    public CmdListReturnModel returnCmdListReturnModel(String json) {
        return parse(json, CmdListReturnModel.class);
    }

    public DeviceListForGroupReturnModel returnDeviceListForGroupReturnModel(String json) {
        return parse(json, DeviceListForGroupReturnModel.class);
    }

    public DeviceListReturnModel returnDeviceListReturnModel(String json) {
        return parse(json, DeviceListReturnModel.class);
    }

    public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(Context context, String json) {
        return parse(json, ExcdeptionListWhitoutCodeReturnModel.class);
    }

    public GeofenceListReturnModel returnGeofenceListReturnModel(Context context, String json) {
        return parse(json, GeofenceListReturnModel.class);
    }

    public GetDeviceInfoReturnModel returnGetDeviceInfoReturnModel(String json) {
        return parse(json, GetDeviceInfoReturnModel.class);
    }

    public ObdTravelListResultModel returnObdTravelListResultModel(Context context, String json) {
        return parse(json, ObdTravelListResultModel.class);
    }

    public RefreshAlarmReturnModel returnRefreshAlarmReturnModel(Context context, String json) {
        return parse(json, RefreshAlarmReturnModel.class);
    }

    public RegisterUserModel returnRegisterUserModel(String json) {
        return parse(json, RegisterUserModel.class);
    }

    public ResendReturnAllModel returnResendReturnAllModel(String json) {
        return parse(json, ResendReturnAllModel.class);
    }

    /** Also reads the copy saved in the preferences, which is "" before the first save. */
    public ReturnExceptionTypeModel returnReturnExceptionTypeModel(String json) {
        // A "" copy is not a JSON object, so it gives null like any other non-object text.
        return parse(json, ReturnExceptionTypeModel.class);
    }

    /**
     * Never null, and its Result is never null: a reply without one gives an empty page with no
     * MaxDateTime, which ends the paging.
     */
    public ReturnHistoryListModel returnReturnHistoryListModel(Context context, String json) {
        // Two fallbacks: a reply that does not map becomes an empty model with only Status set,
        // and a missing Result becomes an empty HistoryPageModel. For "NetworkError", the caller
        // gets Status -1 and an empty page.
        ReturnHistoryListModel model = parse(json, ReturnHistoryListModel.class);
        if (model == null) {
            model = new ReturnHistoryListModel();
            // Status comes from returnState, so a reply that is a JSON object but fails to map
            // still reports its own state code.
            model.Status = returnState(json);
        }
        if (model.Result == null) {
            model.Result = new ReturnHistoryListModel.HistoryPageModel();
        }
        return model;
    }

    public ReturnSubUsersModel returnReturnSubUsersModel(String json) {
        return parse(json, ReturnSubUsersModel.class);
    }

    public ReturnSavePushSettingModel returnSavePushSettingModel(String json) {
        return parse(json, ReturnSavePushSettingModel.class);
    }

    public ServiceProviderModel returnServiceProviderModel(String json) {
        return parse(json, ServiceProviderModel.class);
    }

    public SingleTravelModel returnSingleTravelModel(Context context, String json) {
        return parse(json, SingleTravelModel.class);
    }

    public TrackingReturnModel returnTrackingReturnModel(Context context, String json) {
        return parse(json, TrackingReturnModel.class);
    }

    public UserInfoReturnModel returnUserInfoReturnModel(String json) {
        return parse(json, UserInfoReturnModel.class);
    }
}
