/*
 * Reads a few device properties through the App singleton's context and the shell. batteryPower
 * estimates charging power from the sticky battery broadcast and the battery service.
 * getCacheModifyTime reads the modify time of /cache from the stat command's output.
 * getSensorCount counts the sensors the sensor service reports. The last two return null or 0 when
 * their lookup fails.
 */
package com.example.df_game.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import com.example.df_game.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    public static float batteryPower() {

        float power = 0;
        int current = -1;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver just returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent batteryStatus = App.getInstance().getApplicationContext().registerReceiver(null, intentFilter);

        int charging = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isCharging = charging == BatteryManager.BATTERY_PLUGGED_USB || charging == BatteryManager.BATTERY_PLUGGED_AC || charging == BatteryManager.BATTERY_PLUGGED_WIRELESS;

        // power stays 0 when the device is not plugged into USB, AC or wireless.
        if (isCharging){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager  = (BatteryManager) App.getInstance().getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
                // Current in microamperes; it stays -1 before Lollipop, which leaves power at 0.
                current  = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }

            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

            if (voltage != -1 && current != -1) {
                // Millivolts to volts times microamperes to amperes gives watts; e.g. 5000 mV and
                // 1500000 µA give 5.0 × 1.5 = 7.5.
                power = (voltage / 1000.0f) * (current / 1000000.0f);
            }

        }

        return power;

    }

    public static String getCacheModifyTime() {
        StringBuilder stringBuilder = new StringBuilder();
        String modifyTime = null;
        try {
            Process process = Runtime.getRuntime().exec("stat /cache");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.startsWith("Modify")) {
                    // Keeps the text after the first colon, leading space included, e.g. "Modify:
                    // X" gives " X"; a later Modify line would overwrite it.
                    modifyTime = line.split(":", 2)[1];
                }
                stringBuilder.append(line).append('\n');
            }
            process.destroy();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        // null when stat prints no Modify line or an IOException occurs.
        return modifyTime;
    }

    public static int getSensorCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                SensorManager sensorManager = (SensorManager) App.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                ArrayList<Integer> list = new ArrayList<>();
                for (Sensor sensor : sensorList){
                    int type = sensor.getType();
                    if (!list.contains(type)) {
                        list.add(type);
                    }
                }
                // Counts every sensor entry, including several of the same type; returns 0 below
                // Android M or if the lookup throws.
                return sensorList.size();
            }catch (Exception exception) {
                exception.printStackTrace();
                return 0;
            }
        }else {
            return 0;
        }
    }

}
