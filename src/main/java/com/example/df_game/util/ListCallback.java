/*
 * Callback receiving one result as a list of string-keyed maps.
 */
package com.example.df_game.util;

import java.util.List;
import java.util.Map;

public interface ListCallback {

    void onResult(List<Map<String,Object>> result);

}
