package com.example.df_game.java.expand.bean;

/**
 * The site and soft ids the app is distributed under.
 */
public class Channel {

    private final String site_id;
    private final String soft_id;

    public Channel(String site_id, String soft_id) {
        this.site_id = site_id;
        this.soft_id = soft_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }
}
