/*
 * Receives ad load failures that AdManager chose to report, with the network code and full error
 * text.
 */
package com.example.df_game.ads.manager;

public interface ErrorReportCallback {
    void onReportError(String platformCode, String errorMsg);
}
