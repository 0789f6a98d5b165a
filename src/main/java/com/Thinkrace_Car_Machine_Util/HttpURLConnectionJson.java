/*
 * Wraps a single HttpURLConnection call: the constructor stores the path and the JSON, doPost or
 * doGet opens a connection through open, and read drains the reply and disconnects. Every call
 * opens a new connection, so one instance can be used more than once. Errors reach the caller as
 * IOException; nothing here turns them into a reply string.
 */
package com.Thinkrace_Car_Machine_Util;

import com.evverix.ecar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the server. The path is joined to the address in the string resource
 * server_url: a path starting with "/" goes to that host's root, a relative one after the
 * address. The token saved at login goes in the "Token" header; the JSON is the body of a POST.
 */
public class HttpURLConnectionJson {

    private final String path;
    private final String json;

    public HttpURLConnectionJson(String path, String json) {
        this.path = path;
        this.json = json;
    }

    /** Returns the raw reply body. */
    public String doPost() throws IOException {
        HttpURLConnection connection = open("POST");
        // Must be set before getOutputStream; it is what allows a body to be written.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
            // A null JSON sends an empty body.
            out.write((json == null ? "" : json).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(connection);
    }

    /** Returns the raw reply body. A GET carries no body, so the JSON is not sent. */
    public String doGet() throws IOException {
        return read(open("GET"));
    }

    private HttpURLConnection open(String method) throws IOException {
        SysApplication app = SysApplication.getInstance();
        URL url = new URL(new URL(app.getString(R.string.server_url)), path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // 15 s to connect and 30 s per read; a timeout reaches the caller as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Token", SharedPreferencesUtils.getAccessToken(app));
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        try {
            // getInputStream throws for HTTP status 400 and above, so an error reply's body is not
            // read and the caller gets the exception.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // Bytes are collected first and decoded once, so a UTF-8 character split across
                // two 4096-byte reads still comes out whole.
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs whether or not the read succeeded.
            connection.disconnect();
        }
    }
}
