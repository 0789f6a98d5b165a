// Replacement for the tracking service's own server (which can't be had): its state in memory, seeded from seed.json.
package com.evverix.ecar.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the client's paths, case-insensitively, with or without the "Api/" segment. Every JSON reply
 * carries "Status" and "Message" with the payload at top level; the caller is known by the "Token"
 * header (or a "Token" field of the body). Start it with {@link #start(int)}; each start loads the seed afresh.
 */
public class TrackingServer {

    public static final int DEFAULT_PORT = 8089;
    /** Message of State 100 for a token that a newer login of the same account replaced. */
    public static final String FORCED_OFFLINE = "您的帐号在另一地点登录，您已被迫下线";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static TrackingServer current;

    // ---- state, shaped like seed.json ----
    static class Seed {
        int PageSize = 10, HistoryPageSize = 100;
        String DefaultDevicePassword = "123456";
        Version LatestVersion;
        List<Org> Organizations = new ArrayList<>();
        List<Account> Users = new ArrayList<>();
        List<Model> Models = new ArrayList<>();
        List<Device> Devices = new ArrayList<>();
        List<Point> History = new ArrayList<>();
        List<Fence> Fences = new ArrayList<>();
        List<AlarmType> AlarmTypes = new ArrayList<>();
        List<Alarm> Alarms = new ArrayList<>();
        List<Vehicle> Vehicles = new ArrayList<>();
    }
    static class Version { String VersionName, DownloadUrl; }
    static class Org { String Id, ParentId, OrgName; JsonObject ServiceProvider; }
    /** An account login, or a device that logs in with its IMEI (Imei set, OrgId = the device's). */
    static class Account {
        int UserId;
        String Username, Password, RealName, OrgId, CellPhone, Email, Address, Imei;
        Map<String, String> ThirdParty = new LinkedHashMap<>();
        transient String token;
        transient JsonObject push = new JsonObject();
        transient Map<String, JsonObject> insurance = new HashMap<>();
    }
    static class Model { int ModelId, ModelType; String ModelName; List<JsonObject> Commands = new ArrayList<>(); }
    static class Device { String DeviceNumber, DeviceName, OrgId, ICCID, VehicleId, Password; int ModelId, State; Position Position; }
    static class Position {
        double Lat, Lng; float Speed, Direct; int LocationType, Satellites, Signal, Electricity;
        String LocationTime, ReceiveTime, StatusText, Alarm;
    }
    static class Point { String DeviceNumber, LocationTime; double Lat, Lng, Speed, Direct; int LocationType; }
    static class Fence {
        String FenceId, OrgId, FenceName, Address; int FenceType; double Lat, Lng, Radius; boolean IsEnable;
        Map<String, Integer> Devices = new LinkedHashMap<>();
    }
    static class AlarmType { int Type; String Name; boolean IsCheck; }
    static class Alarm { int Id, AlarmType; String DeviceNumber, AlarmText, AlarmTime; }
    static class Vehicle { String Id, OrgId, PlateNo, Owner, Phone; }

    private interface Route { Object serve(Account a, JsonObject q); }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Seed s;
    private final Map<String, Account> users = new HashMap<>();
    private final Map<String, Account> deviceAccounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();
    private final List<JsonObject> commands = new ArrayList<>();
    private int nextId = 100;
    private final HttpServer http;

    private TrackingServer(String host, int port) throws IOException {
        String json;
        try (InputStream in = TrackingServer.class.getResourceAsStream("seed.json")) {
            json = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/com/evverix/ecar/server/seed.json"));
        }
        s = gson.fromJson(json, Seed.class);
        for (Account u : s.Users) users.put(lower(u.Username), u);

        on("User/Login", true, this::login);
        on("User/Register", true, this::register);
        on("User/FindPassword", true, this::findPassword);
        on("Device/GetDeviceByIMEI", true, this::getDeviceByImei);
        on("App/GetLastVersion", true, this::lastVersion);
        on("User/UpdatePassword", false, this::updatePassword);
        on("User/UserInfo", false, this::userInfo);
        on("User/EditUserInfo", false, this::editUserInfo);
        on("User/GetOrgList", false, this::orgList);
        on("ThirdParty/UnBindThirdParty", false, this::unbindThirdParty);
        on("Device/FindDeviceList", false, this::deviceList);
        on("Device/FindPosition", false, this::position);
        on("Device/FindDeviceInfo", false, this::deviceInfo);
        on("Device/UpdateDeviceInfo", false, this::updateDeviceInfo);
        on("Device/AddDevice", false, this::addDevice);
        on("Device/AddVehicle", false, this::addVehicle);
        on("Device/FindVehicleList", false, this::vehicleList);
        on("Device/FindHistory", false, this::history);
        on("Device/FindCmdList", false, this::cmdList);
        on("Device/Send", false, this::send);
        on("Device/FindAlarmList", false, this::alarmList);
        on("Device/RefreshAlarm", false, this::refreshAlarm);
        on("ExceptionMessage/ExceptionType", false, (a, q) -> ok("Items", s.AlarmTypes));
        on("ExceptionMessage/DelExceptionMessage", false, this::deleteAlarm);
        on("User/AddFence", false, this::addFence);
        on("User/BindFence", false, this::bindFence);
        on("User/FindFenceByDevice", false, this::fenceList);
        on("User/RemoveFence", false, this::removeFence);
        on("Geofence/ChangeFenceStatus", false, this::changeFenceStatus);
        on("Geofence/EditGeofence", false, this::editFence);
        on("Push/GetPushSetting", false, (a, q) -> ok("Result", a.push.deepCopy()));
        on("Push/SavePushSetting", false, this::savePushSetting);
        on("User/Resend", false, this::insurance);
        on("User/SaveReloXInsuranceInfo", false, this::saveInsurance);
        on("CarInfo/ServiceProvider", false, this::serviceProvider);
        on("Obd/ObdTravelList", false, this::travelList);
        on("Obd/SingleTravel", false, this::singleTravel);

        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::exchange);
        http.createContext("/download/", this::download);
        http.start();
    }

    // ---- start / stop ----

    /** Starts a server with fresh state on 127.0.0.1:port, stopping the one started before. */
    public static TrackingServer start(int port) { return start("127.0.0.1", port); }

    public static TrackingServer start() { return start(DEFAULT_PORT); }

    private static synchronized TrackingServer start(String host, int port) {
        if (current != null) current.stop();
        try {
            current = new TrackingServer(host, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return current;
    }

    public void stop() {
        http.stop(0);
        synchronized (TrackingServer.class) {
            if (current == this) current = null;
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Commands delivered to online devices: the request fields plus Username, SendTime and the Status answered. */
    public synchronized List<JsonObject> sentCommands() { return new ArrayList<>(commands); }

    /** Optional argument: the app's server address (e.g. http://127.0.0.1:8089/) or a port. */
    public static void main(String[] args) {
        String host = "127.0.0.1";
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            String arg = args[0].trim();
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else {
                URI u = URI.create(arg);
                if (u.getHost() != null) host = u.getHost();
                if (u.getPort() > 0) port = u.getPort();
            }
        }
        TrackingServer server = start(host, port);
        System.out.println("Replacement tracking server on http://" + host + ":" + server.port() + "/");
    }

    // ---- HTTP ----

    private void on(String path, boolean noLogin, Route r) {
        String key = path.toLowerCase(Locale.ROOT);
        routes.put(key, r);
        if (noLogin) open.add(key);
    }

    /** "/Api/Device/Send", "/api//device/send" and "Device/Send" all give "device/send". */
    static String routeKey(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.startsWith("api/") ? p.substring(4) : p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = body.isBlank() ? null : JsonParser.parseString(body);
            JsonObject q = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String k = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                    if (!q.has(k)) q.addProperty(k, kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String key = routeKey(ex.getRequestURI().getPath());
            Route route = routes.get(key);
            if (route == null) {
                code = 404;
                reply = reply(100, "Unknown path: " + ex.getRequestURI().getPath());
            } else {
                synchronized (this) {
                    Account a = null;
                    String token = ex.getRequestHeaders().getFirst("Token");
                    if (blank(token)) token = str(q, "Token");
                    if (token != null) a = sessions.get(token);
                    if (a == null && !open.contains(key)) {
                        Map<String, Object> refused = reply(100, token != null && replaced.contains(token) ? FORCED_OFFLINE : "Please log in first");
                        // the history and alarm-list callers read Result on State 100 too
                        if (key.equals("device/findhistory")) refused.put("Result", obj("Data", List.of(), "MaxDateTime", null));
                        if (key.equals("device/findalarmlist")) refused.put("Result", obj("total", 0, "page", 1, "limit", s.PageSize, "data", List.of()));
                        reply = refused;
                    } else {
                        reply = route.serve(a, q);
                    }
                }
            }
        } catch (JsonParseException e) {
            code = 400;
            reply = reply(100, "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = reply(100, "Server error: " + e);
        }
        boolean text = reply instanceof String;
        byte[] out = (text ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- account ----

    private Object login(Account none, JsonObject q) {
        String name = str(q, "Username");
        if (blank(name)) return reply(100, "Account is empty");
        Account a = num(q, 0, "UserType") == 1 ? deviceAccount(name.trim()) : users.get(lower(name));
        if (a == null) return reply(1000, "Account does not exist");
        if (!a.Password.equals(str(q, "Password"))) return reply(100, "Wrong password");
        if (a.token != null) {
            sessions.remove(a.token);
            replaced.add(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(a.token, a);
        Org o = org(a.OrgId);
        return ok("Result", obj("UserId", a.UserId, "Username", a.Username, "RealName", a.RealName,
                "OrgId", nz(a.OrgId), "OrgName", o == null ? "" : o.OrgName, "Token", a.token));
    }

    private Account deviceAccount(String imei) {
        Device d = device(imei);
        if (d == null) return null;
        return deviceAccounts.computeIfAbsent(imei, k -> {
            Account a = new Account();
            a.UserId = 1000 + s.Devices.indexOf(d);
            a.Username = d.DeviceNumber;
            a.Password = d.Password != null ? d.Password : s.DefaultDevicePassword;
            a.RealName = d.DeviceName;
            a.OrgId = d.OrgId;
            a.Imei = d.DeviceNumber;
            return a;
        });
    }

    private Object register(Account none, JsonObject q) {
        String name = str(q, "Username"), pw = str(q, "Password");
        if (blank(name) || blank(pw)) return reply(100, "Username and password are required", "Result", false);
        if (users.containsKey(lower(name))) return reply(100, "Account already exists", "Result", false);
        String imei = blank(str(q, "IMEI")) ? str(q, "SerialNumber") : str(q, "IMEI");
        Device d = blank(imei) ? null : device(imei.trim());
        if (!blank(imei) && d == null) return reply(1100, "IMEI does not exist", "Result", false);
        if (d != null && d.OrgId != null) return reply(100, "Device already belongs to an account", "Result", false);
        Org o = new Org();
        o.Id = String.valueOf(nextId++);
        o.ParentId = "0";
        o.OrgName = name.trim();
        s.Organizations.add(o);
        Account a = new Account();
        a.UserId = nextId++;
        a.Username = name.trim();
        a.Password = pw;
        a.RealName = blank(str(q, "RealName")) ? a.Username : str(q, "RealName");
        a.OrgId = o.Id;
        a.Email = str(q, "Email");
        a.CellPhone = str(q, "CellPhone");
        users.put(lower(a.Username), a);
        if (d != null) d.OrgId = o.Id;
        a.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(a.token, a);
        return ok("Result", true, "UserId", a.UserId, "AccessToken", a.token);
    }

    private Object findPassword(Account none, JsonObject q) {
        String name = blank(str(q, "Username")) ? str(q, "Email") : str(q, "Username");
        Account a = blank(name) ? null : users.get(lower(name));
        for (Account u : users.values()) if (a == null && !blank(name) && name.trim().equalsIgnoreCase(u.Email)) a = u;
        if (a == null) return reply(1000, "Account does not exist");
        // No message is sent by this code; the reply only names the address or the phone.
        return reply(0, "Password reset instructions were sent to " + (blank(a.Email) ? "the account's phone" : a.Email));
    }

    private Object updatePassword(Account a, JsonObject q) {
        if (!a.Password.equals(str(q, "Password"))) return reply(1004, "Old password is wrong");
        if (blank(str(q, "NewPassword"))) return reply(100, "New password is empty");
        a.Password = str(q, "NewPassword");
        return ok();
    }

    private Object userInfo(Account a, JsonObject q) {
        return ok("UserInfo", obj("UserId", a.UserId, "Username", a.Username, "RealName", a.RealName,
                "CellPhone", nz(a.CellPhone), "Email", nz(a.Email), "Address", nz(a.Address)));
    }

    private Object editUserInfo(Account a, JsonObject q) {
        if (q.has("RealName")) a.RealName = str(q, "RealName");
        if (q.has("CellPhone")) a.CellPhone = str(q, "CellPhone");
        if (q.has("Email")) a.Email = str(q, "Email");
        if (q.has("Address")) a.Address = str(q, "Address");
        return ok();
    }

    private Object orgList(Account a, JsonObject q) {
        List<Object> rows = new ArrayList<>();
        for (Org o : a.Imei != null ? single(org(a.OrgId)) : orgTree(a.OrgId)) {
            rows.add(obj("Id", o.Id, "ParentId", o.ParentId, "OrgName", o.OrgName));
        }
        return ok("Result", rows);
    }

    private Object unbindThirdParty(Account a, JsonObject q) {
        String type = str(q, "Type"), openId = str(q, "OpenId");
        if (a.ThirdParty.isEmpty()) return reply(100, "No third-party account is bound");
        int before = a.ThirdParty.size();
        a.ThirdParty.entrySet().removeIf(e -> blank(type) && blank(openId)
                || e.getKey().equalsIgnoreCase(nz(type)) || e.getValue().equals(openId));
        return a.ThirdParty.size() < before ? ok() : reply(100, "That third-party account is not bound");
    }

    // ---- devices ----

    private Object deviceList(Account a, JsonObject q) {
        String orgId = str(q, "OrgId");
        if (!blank(orgId) && a.Imei == null && !orgIds(a).contains(orgId)) return reply(100, "No access to this organisation");
        List<Device> scope = devicesOf(a, blank(orgId) ? null : orgId);
        int[] stat = new int[4];
        for (Device d : scope) stat[d.State >= 1 && d.State <= 3 ? d.State : 0]++;
        String key = str(q, "Key");
        int flag = num(q, 0, "Flag");
        List<Object> rows = new ArrayList<>();
        for (Device d : scope) {
            if (flag == 1 && d.State != 1 || flag == 2 && d.State == 1) continue;
            if (!blank(key) && !lower(d.DeviceName).contains(lower(key)) && !d.DeviceNumber.contains(key.trim())) continue;
            rows.add(obj("DeviceNumber", d.DeviceNumber, "DeviceName", d.DeviceName, "Status", d.State, "Content", content(d)));
        }
        return ok("Result", obj("DeviceList", page(rows, num(q, 1, "page", "Page"), s.PageSize),
                "StatInfo", obj("Total", scope.size(), "Online", stat[1], "Offline", stat[2], "Unknown", stat[3])));
    }

    private static String content(Device d) {
        Position p = d.Position;
        if (d.State == 1) return p == null || p.Speed <= 0 ? "Static" : String.format(Locale.ROOT, "Moving %.1f km/h", p.Speed);
        if (d.State == 2) return p == null ? "Offline" : "Offline since " + p.ReceiveTime;
        return "Not enabled";
    }

    private Object position(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found");
        Position p = d.Position;
        if (p == null) return reply(100, "The device has no position yet");
        Model m = model(d.ModelId);
        return ok("Result", obj("DeviceNumber", d.DeviceNumber, "DeviceName", d.DeviceName, "Status", p.StatusText,
                "Alarm", p.Alarm, "ReceiveTime", p.ReceiveTime, "LocationTime", p.LocationTime, "Lng", p.Lng, "Lat", p.Lat,
                "Direct", p.Direct, "Speed", p.Speed, "LocationType", p.LocationType, "Online", d.State == 1,
                "Satellites", p.Satellites, "Signal", p.Signal, "Electricity", p.Electricity,
                "ModelType", m == null ? 0 : m.ModelType));
    }

    private Object deviceInfo(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found");
        Vehicle v = vehicle(a, d.VehicleId);
        Model m = model(d.ModelId);
        return ok("Result", obj("DeviceName", nz(d.DeviceName), "DeviceNumber", d.DeviceNumber,
                "PlateNo", v == null ? "" : nz(v.PlateNo), "Owner", v == null ? "" : nz(v.Owner), "Phone", v == null ? "" : nz(v.Phone),
                "ModelName", m == null ? "" : m.ModelName, "ICCID", nz(d.ICCID), "VehicleId", nz(d.VehicleId)));
    }

    private Object updateDeviceInfo(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found");
        String vid = str(q, "VehicleId");
        if (!blank(vid) && vehicle(a, vid) == null) return reply(100, "Vehicle not found");
        if (!blank(str(q, "DeviceName"))) d.DeviceName = str(q, "DeviceName").trim();
        if (vid != null) d.VehicleId = vid;
        return ok();
    }

    private Object getDeviceByImei(Account none, JsonObject q) {
        String imei = str(q, "IMEI");
        return blank(imei) || device(imei.trim()) == null ? reply(1100, "IMEI does not exist") : ok();
    }

    private Object addDevice(Account a, JsonObject q) {
        String sn = str(q, "SerialNumber");
        Device d = blank(sn) ? null : device(sn.trim());
        if (d == null) return reply(1103, "Device does not exist");
        if (a.Imei != null || a.OrgId == null) return reply(100, "This login cannot add devices");
        if (d.OrgId != null) return reply(100, orgIds(a).contains(d.OrgId) ? "Device already added" : "Device belongs to another account");
        d.OrgId = a.OrgId;
        return ok();
    }

    private Object addVehicle(Account a, JsonObject q) {
        String orgId = blank(str(q, "OrgId")) ? a.OrgId : str(q, "OrgId");
        if (orgId == null || !orgIds(a).contains(orgId)) return reply(100, "No access to this organisation");
        String plate = str(q, "PlateNo");
        if (blank(plate)) return reply(100, "Plate number is empty");
        for (Vehicle v : s.Vehicles) {
            if (orgId.equals(v.OrgId) && plate.trim().equalsIgnoreCase(v.PlateNo)) return reply(100, "Plate number already exists");
        }
        Vehicle v = new Vehicle();
        v.Id = "V" + nextId++;
        v.OrgId = orgId;
        v.PlateNo = plate.trim();
        v.Owner = str(q, "Owner");
        v.Phone = str(q, "Phone");
        s.Vehicles.add(v);
        return ok("Result", v.Id);
    }

    private Object vehicleList(Account a, JsonObject q) {
        String orgId = str(q, "OrgId");
        if (!blank(orgId) && !orgIds(a).contains(orgId)) return reply(100, "No access to this organisation");
        Set<String> ids = blank(orgId) ? orgIds(a) : ids(orgTree(orgId));
        String key = str(q, "Key");
        List<Object> rows = new ArrayList<>();
        for (Vehicle v : s.Vehicles) {
            if (!ids.contains(v.OrgId)) continue;
            if (!blank(key) && !lower(v.PlateNo).contains(lower(key)) && !lower(v.Owner).contains(lower(key))) continue;
            rows.add(obj("Id", v.Id, "PlateNo", v.PlateNo, "Owner", v.Owner, "Phone", v.Phone));
        }
        return ok("Result", page(rows, num(q, 1, "page", "Page"), s.PageSize));
    }

    private Object history(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found", "Result", obj("Data", List.of(), "MaxDateTime", null));
        String from = time(str(q, "StartTime")), to = time(str(q, "EndTime"));
        Boolean first = bool(q, "IsFirst"), withBs = bool(q, "WithBS");
        List<Object> data = new ArrayList<>();
        String max = null;
        for (Point p : points(d.DeviceNumber)) {
            int c = from == null ? 1 : p.LocationTime.compareTo(from);
            if (c < 0 || c == 0 && Boolean.FALSE.equals(first)) continue;
            if (to != null && p.LocationTime.compareTo(to) > 0) break;
            if (Boolean.FALSE.equals(withBs) && p.LocationType != 1) continue;
            if (data.size() == s.HistoryPageSize) {
                max = last(data);
                break;
            }
            data.add(obj("DeviceName", d.DeviceName, "Lat", plain(p.Lat), "Lng", plain(p.Lng), "Speed", p.Speed,
                    "Direct", p.Direct, "LocationType", p.LocationType, "LocationTime", p.LocationTime, "Time", p.LocationTime));
        }
        Map<String, Object> result = obj("Data", data, "MaxDateTime", max);
        return data.isEmpty() ? reply(100, "No track in this period", "Result", result) : ok("Result", result);
    }

    @SuppressWarnings("unchecked")
    private static String last(List<Object> data) {
        return (String) ((Map<String, Object>) data.get(data.size() - 1)).get("LocationTime");
    }

    private Object cmdList(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found");
        Model m = model(d.ModelId);
        if (m == null || m.Commands.isEmpty()) return reply(100, "This device model has no commands");
        return ok("Result", m.Commands);
    }

    private Object send(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found");
        String key = str(q, "CmdKey");
        if (blank(key)) return reply(100, "No command given");
        if (d.State != 1) return reply(1800, "The device is offline");
        Model m = model(d.ModelId);
        boolean known = false;
        for (JsonObject c : m == null ? List.<JsonObject>of() : m.Commands) known |= key.equals(str(c, "CmdKey"));
        // No device is contacted: a key in the model's command list answers 0, any other 1802, and
        // each attempt is kept for sentCommands.
        JsonObject record = q.deepCopy();
        record.remove("Token");
        record.addProperty("Username", a.Username);
        record.addProperty("SendTime", LocalDateTime.now().format(TIME));
        record.addProperty("Status", known ? 0 : 1802);
        commands.add(record);
        return known ? reply(0, "Command sent") : reply(1802, "The device rejected the command");
    }

    // ---- alarms ----

    private Object alarmList(Account a, JsonObject q) {
        String imei = str(q, "DeviceNumber");
        int page = Math.max(1, num(q, 1, "Page", "page"));
        Device one = blank(imei) ? null : mine(a, imei);
        List<Object> rows = new ArrayList<>();
        if (blank(imei) || one != null) {
            String orgId = str(q, "OrgId");
            List<Device> ds = one != null ? List.of(one)
                    : devicesOf(a, !blank(orgId) && orgIds(a).contains(orgId) ? orgId : null);
            // Exclude lists the alarm types to show ("-1": none); without it every type shows.
            String types = str(q, "Exclude");
            List<String> shown = blank(types) ? null : Arrays.asList(types.split(","));
            for (Alarm al : alarmsOf(ds)) {
                if (shown != null && !shown.contains(String.valueOf(al.AlarmType))) continue;
                rows.add(obj("Id", al.Id, "DeviceNumber", al.DeviceNumber, "DeviceName", device(al.DeviceNumber).DeviceName,
                        "AlarmType", al.AlarmType, "AlarmText", al.AlarmText, "AlarmTime", al.AlarmTime));
            }
        }
        List<Object> data = page(rows, page, s.PageSize);
        Map<String, Object> result = obj("total", rows.size(), "page", page, "limit", s.PageSize, "data", data);
        return data.isEmpty() ? reply(100, "No alarms", "Result", result) : ok("Result", result);
    }

    private List<Alarm> alarmsOf(List<Device> ds) {
        Set<String> imeis = new HashSet<>();
        for (Device d : ds) imeis.add(d.DeviceNumber);
        List<Alarm> out = new ArrayList<>();
        for (Alarm al : s.Alarms) if (imeis.contains(al.DeviceNumber)) out.add(al);
        out.sort(Comparator.comparing((Alarm al) -> al.AlarmTime).thenComparing(al -> al.Id).reversed());
        return out;
    }

    private Object refreshAlarm(Account a, JsonObject q) {
        String since = time(str(q, "LastTime"));
        List<Alarm> alarms = alarmsOf(devicesOf(a, null));
        String newest = alarms.isEmpty() ? null : alarms.get(0).AlarmTime;
        int total = 0;
        for (Alarm al : alarms) if (since != null && al.AlarmTime.compareTo(since) > 0) total++;
        String lastTime = since == null ? (newest != null ? newest : LocalDateTime.now().format(TIME))
                : newest != null && newest.compareTo(since) > 0 ? newest : since;
        return ok("Result", obj("Total", total, "LastTime", lastTime));
    }

    private Object deleteAlarm(Account a, JsonObject q) {
        int id = num(q, 0, "Id");
        String imei = str(q, "DeviceNumber");
        List<Alarm> gone = new ArrayList<>();
        for (Alarm al : alarmsOf(devicesOf(a, null))) {
            if (id > 0 ? al.Id == id : !blank(imei) && al.DeviceNumber.equals(imei.trim())) gone.add(al);
        }
        s.Alarms.removeAll(gone);
        return gone.isEmpty() ? reply(100, "No alarm deleted") : ok();
    }

    // ---- fences ----

    private Object addFence(Account a, JsonObject q) {
        if (a.OrgId == null) return reply(100, "This login cannot add fences");
        Fence f = new Fence();
        f.FenceType = 1;
        f.IsEnable = true;
        String error = applyFence(f, q);
        if (error != null) return reply(100, error);
        f.FenceId = "F" + nextId++;
        f.OrgId = a.OrgId;
        s.Fences.add(f);
        return ok("FenceId", f.FenceId);
    }

    /** Takes FenceName, Address and the circle (FenceData "lng|lat,radius", or latitude/longitude and Radius). */
    private static String applyFence(Fence f, JsonObject q) {
        if (!blank(str(q, "FenceName"))) f.FenceName = str(q, "FenceName").trim();
        if (blank(f.FenceName)) return "Fence name is empty";
        if (str(q, "Address") != null) f.Address = str(q, "Address");
        String data = str(q, "FenceData");
        try {
            if (!blank(data)) {
                String[] parts = data.split(",");
                String[] ll = parts[0].split("\\|");
                f.Lng = Double.parseDouble(ll[0].trim());
                f.Lat = Double.parseDouble(ll[1].trim());
                if (parts.length > 1) f.Radius = Double.parseDouble(parts[1].trim());
            } else if (dbl(q, "latitude", 0) != 0 || dbl(q, "longitude", 0) != 0) {
                f.Lat = dbl(q, "latitude", 0);
                f.Lng = dbl(q, "longitude", 0);
            }
        } catch (RuntimeException e) {
            return "FenceData must be lng|lat,radius";
        }
        if (blank(data) && dbl(q, "Radius", 0) > 0) f.Radius = dbl(q, "Radius", 0);
        if (f.Lat == 0 && f.Lng == 0) return "Fence centre is missing";
        if (f.Radius <= 0) return "Fence radius must be positive";
        return null;
    }

    private Object bindFence(Account a, JsonObject q) {
        Fence f = fence(a, str(q, "FenceId"));
        if (f == null) return reply(100, "Fence not found");
        JsonElement list = q.get("DeviceNumbers");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return reply(100, "No device given");
        JsonArray numbers = list.getAsJsonArray();
        for (JsonElement e : numbers) if (mine(a, e.getAsString()) == null) return reply(100, "Device not found: " + e.getAsString());
        for (JsonElement e : numbers) f.Devices.put(e.getAsString().trim(), num(q, 0, "AlarmType"));
        return ok();
    }

    private Object fenceList(Account a, JsonObject q) {
        String imei = blank(str(q, "DeviceNumber")) ? a.Imei : str(q, "DeviceNumber").trim();
        if (imei != null && mine(a, imei) == null) return reply(100, "Device not found", "Result", List.of());
        List<Object> rows = new ArrayList<>();
        for (Fence f : s.Fences) {
            if (!orgIds(a).contains(f.OrgId) || imei != null && !f.Devices.containsKey(imei)) continue;
            Integer alarm = imei != null ? f.Devices.get(imei) : f.Devices.isEmpty() ? 0 : f.Devices.values().iterator().next();
            rows.add(obj("FenceId", f.FenceId, "FenceName", f.FenceName, "FenceType", f.FenceType,
                    "FenceData", plain(f.Lng) + "|" + plain(f.Lat) + "," + plain(f.Radius), "AlarmType", alarm,
                    "Address", nz(f.Address), "IsEnable", f.IsEnable, "DeviceNumbers", new ArrayList<>(f.Devices.keySet())));
        }
        return ok("Result", rows);
    }

    private Object removeFence(Account a, JsonObject q) {
        Fence f = fence(a, str(q, "FenceId"));
        if (f == null) return reply(100, "Fence not found");
        s.Fences.remove(f);
        return ok();
    }

    private Object changeFenceStatus(Account a, JsonObject q) {
        Fence f = fence(a, str(q, "FenceId"));
        if (f == null) return reply(100, "Fence not found");
        Boolean enable = bool(q, "IsEnable");
        f.IsEnable = enable != null ? enable : !f.IsEnable;
        return ok();
    }

    private Object editFence(Account a, JsonObject q) {
        Fence f = fence(a, str(q, "FenceId"));
        if (f == null) return reply(100, "Fence not found");
        Fence copy = gson.fromJson(gson.toJson(f), Fence.class);
        String error = applyFence(copy, q);
        if (error != null) return reply(100, error);
        s.Fences.set(s.Fences.indexOf(f), copy);
        return ok();
    }

    // ---- settings kept per login ----

    private Object savePushSetting(Account a, JsonObject q) {
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            if (!e.getKey().equals("Token") && !e.getKey().equals("UserId")) a.push.add(e.getKey(), e.getValue());
        }
        return ok();
    }

    private Object insurance(Account a, JsonObject q) {
        String imei = nz(str(q, "DeviceNumber")).trim();
        if (!imei.isEmpty() && mine(a, imei) == null) return reply(100, "Device not found");
        JsonObject saved = a.insurance.get(imei);
        return saved == null ? reply(100, "No insurance information saved") : ok("Result", saved.deepCopy());
    }

    private Object saveInsurance(Account a, JsonObject q) {
        String imei = nz(str(q, "DeviceNumber")).trim();
        if (!imei.isEmpty() && mine(a, imei) == null) return reply(100, "Device not found");
        JsonObject saved = q.deepCopy();
        saved.remove("Token");
        saved.remove("UserId");
        a.insurance.put(imei, saved);
        return ok();
    }

    private Object serviceProvider(Account a, JsonObject q) {
        String orgId = a.OrgId;
        if (!blank(str(q, "DeviceNumber"))) {
            Device d = mine(a, str(q, "DeviceNumber"));
            if (d == null) return reply(100, "Device not found");
            orgId = d.OrgId;
        }
        for (Org o = org(orgId); o != null; o = org(o.ParentId)) {
            if (o.ServiceProvider != null) return ok("Result", o.ServiceProvider);
        }
        return reply(100, "No service provider");
    }

    // ---- trips, cut from the history track at the stops (Speed 0) ----

    private Object travelList(Account a, JsonObject q) {
        Device d = mine(a, str(q, "DeviceNumber"));
        if (d == null) return reply(100, "Device not found", "Result", List.of());
        String from = time(str(q, "StartTime")), to = time(str(q, "EndTime"));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : trips(d)) {
            if (from != null && ((String) t.get("StartTime")).compareTo(from) < 0) continue;
            if (to != null && ((String) t.get("EndTime")).compareTo(to) > 0) continue;
            t.remove("Points");
            rows.add(t);
        }
        List<Object> pageRows = page(rows, num(q, 1, "page", "Page"), s.PageSize);
        return pageRows.isEmpty() ? reply(100, "No trips", "Result", pageRows) : ok("Result", pageRows);
    }

    private Object singleTravel(Account a, JsonObject q) {
        String id = str(q, "TravelId");
        for (Device d : devicesOf(a, null)) {
            for (Map<String, Object> t : trips(d)) if (t.get("TravelId").equals(id)) return ok("Result", t);
        }
        return reply(100, "Trip not found");
    }

    private List<Map<String, Object>> trips(Device d) {
        List<Point> pts = points(d.DeviceNumber);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < pts.size(); ) {
            if (pts.get(i).Speed <= 0) { i++; continue; }
            int j = i;
            while (j < pts.size() && pts.get(j).Speed > 0) j++;
            List<Point> seg = pts.subList(i > 0 ? i - 1 : i, j < pts.size() ? j + 1 : j);
            double km = 0, max = 0;
            List<Object> track = new ArrayList<>();
            for (int k = 0; k < seg.size(); k++) {
                Point p = seg.get(k);
                if (k > 0) km += distanceKm(seg.get(k - 1), p);
                max = Math.max(max, p.Speed);
                track.add(obj("Lat", plain(p.Lat), "Lng", plain(p.Lng), "Speed", p.Speed, "Direct", p.Direct, "LocationTime", p.LocationTime));
            }
            String start = seg.get(0).LocationTime, end = seg.get(seg.size() - 1).LocationTime;
            long seconds = Duration.between(LocalDateTime.parse(start, TIME), LocalDateTime.parse(end, TIME)).getSeconds();
            out.add(obj("TravelId", d.DeviceNumber + "_" + start.replaceAll("\\D", ""), "DeviceNumber", d.DeviceNumber,
                    "DeviceName", d.DeviceName, "StartTime", start, "EndTime", end, "Mileage", Math.round(km * 100) / 100.0,
                    "MaxSpeed", max, "AvgSpeed", seconds > 0 ? Math.round(km * 36000 / seconds) / 10.0 : 0.0, "Points", track));
            i = j;
        }
        return out;
    }

    private static double distanceKm(Point a, Point b) {
        double dLat = Math.toRadians(b.Lat - a.Lat), dLng = Math.toRadians(b.Lng - a.Lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.Lat)) * Math.cos(Math.toRadians(b.Lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Plain text "<name>_V<x.y.z>,<apk url>" as AboutActivity reads it, the url on this server; "No HTTP" when nothing is published. */
    private Object lastVersion(Account none, JsonObject q) {
        Version v = s.LatestVersion;
        return v == null ? "No HTTP" : "ecar_V" + v.VersionName + ",http://" + http.getAddress().getHostString() + ":" + port() + v.DownloadUrl;
    }

    /** The file of the published version (its DownloadUrl): a placeholder body, since no signed build of the app can be had here. */
    private void download(HttpExchange ex) throws IOException {
        byte[] out;
        synchronized (this) {
            Version v = s.LatestVersion;
            boolean published = v != null && URI.create(v.DownloadUrl).getPath().equalsIgnoreCase(ex.getRequestURI().getPath());
            out = published ? ("ecar " + v.VersionName + "\n").getBytes(StandardCharsets.UTF_8) : null;
        }
        ex.getResponseHeaders().set("Content-Type", out != null ? "application/vnd.android.package-archive" : "text/plain");
        ex.sendResponseHeaders(out != null ? 200 : 404, out != null ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    /** A tracker reports a new fix: FindPosition answers it from now on. */
    public synchronized void report(String deviceNumber, double lat, double lng, String time) {
        // Only the live position changes: History, Speed and State stay as seeded, so FindHistory
        // and the trips never see this fix.
        Position p = device(deviceNumber).Position;
        p.Lat = lat;
        p.Lng = lng;
        p.LocationTime = time;
        p.ReceiveTime = time;
    }

    /** A tracker reports an alarm: the alarm list and RefreshAlarm answer it from now on. */
    public synchronized void alarm(String deviceNumber, int alarmType, String text, String time) {
        Alarm al = new Alarm();
        for (Alarm other : s.Alarms) al.Id = Math.max(al.Id, other.Id);
        al.Id++;
        al.DeviceNumber = deviceNumber;
        al.AlarmType = alarmType;
        al.AlarmText = text;
        al.AlarmTime = time;
        s.Alarms.add(al);
    }

    // ---- lookups ----

    private Org org(String id) {
        for (Org o : s.Organizations) if (o.Id.equals(id)) return o;
        return null;
    }

    /** The organisation and all below it, parents first. */
    private List<Org> orgTree(String id) {
        List<Org> out = new ArrayList<>();
        Org o = org(id);
        if (o == null) return out;
        out.add(o);
        for (Org c : s.Organizations) if (id.equals(c.ParentId)) out.addAll(orgTree(c.Id));
        return out;
    }

    private static Set<String> ids(List<Org> orgs) {
        Set<String> out = new HashSet<>();
        for (Org o : orgs) out.add(o.Id);
        return out;
    }

    /** Organisations the login sees: its own and those below it; a device login only its device's. */
    private Set<String> orgIds(Account a) {
        return a.Imei != null ? (a.OrgId == null ? Set.of() : Set.of(a.OrgId)) : ids(orgTree(a.OrgId));
    }

    private List<Device> devicesOf(Account a, String orgId) {
        if (a.Imei != null) return single(device(a.Imei));
        Set<String> ids = orgId != null ? ids(orgTree(orgId)) : orgIds(a);
        List<Device> out = new ArrayList<>();
        for (Device d : s.Devices) if (d.OrgId != null && ids.contains(d.OrgId)) out.add(d);
        return out;
    }

    private Device device(String imei) {
        for (Device d : s.Devices) if (d.DeviceNumber.equals(imei)) return d;
        return null;
    }

    private Device mine(Account a, String imei) {
        if (blank(imei)) return null;
        for (Device d : devicesOf(a, null)) if (d.DeviceNumber.equals(imei.trim())) return d;
        return null;
    }

    private Model model(int id) {
        for (Model m : s.Models) if (m.ModelId == id) return m;
        return null;
    }

    private Vehicle vehicle(Account a, String id) {
        for (Vehicle v : s.Vehicles) if (v.Id.equals(id) && orgIds(a).contains(v.OrgId)) return v;
        return null;
    }

    private Fence fence(Account a, String id) {
        for (Fence f : s.Fences) if (f.FenceId.equals(id) && orgIds(a).contains(f.OrgId)) return f;
        return null;
    }

    private List<Point> points(String imei) {
        List<Point> out = new ArrayList<>();
        for (Point p : s.History) if (p.DeviceNumber.equals(imei)) out.add(p);
        out.sort(Comparator.comparing(p -> p.LocationTime));
        return out;
    }

    // ---- small helpers ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> reply(int status, String message, Object... kv) {
        Map<String, Object> m = obj("Status", status, "Message", message);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> ok(Object... kv) { return reply(0, "Success", kv); }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> single(T t) { return t == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(t)); }

    private static String str(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject q, int def, String... keys) {
        for (String k : keys) {
            try {
                if (!blank(str(q, k))) return (int) Double.parseDouble(str(q, k).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    private static double dbl(JsonObject q, String k, double def) {
        try {
            return blank(str(q, k)) ? def : Double.parseDouble(str(q, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Boolean bool(JsonObject q, String k) {
        String v = str(q, k);
        return blank(v) ? null : v.trim().equals("1") || v.trim().equalsIgnoreCase("true");
    }

    /** Times are compared as "yyyy-MM-dd HH:mm:ss" text. */
    private static String time(String t) { return blank(t) ? null : t.trim().replace('/', '-').replace('T', ' '); }

    private static String plain(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }

    private static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    private static String nz(String v) { return v == null ? "" : v; }

    private static String lower(String v) { return v == null ? "" : v.trim().toLowerCase(Locale.ROOT); }
}
