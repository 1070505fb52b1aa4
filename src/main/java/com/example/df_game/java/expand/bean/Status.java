package com.example.df_game.java.expand.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How an ad ended, sent to Dart as JSON: a success with the ad's eCPM, or a failure message.
 */
public class Status {

    private final boolean success;
    private final double ecpm;
    private final String message;

    public Status(double ecpm, boolean success) {
        this.ecpm = ecpm;
        this.success = success;
        this.message = "";
    }

    public Status(String message) {
        this.ecpm = 0;
        this.success = false;
        this.message = message;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("success", success).put("ecpm", ecpm).put("message", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
