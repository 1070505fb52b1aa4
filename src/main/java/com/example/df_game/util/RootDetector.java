/*
 * Checks for signs that the process is debugged or traced. The first check looks in /proc/net/tcp
 * for an entry with local address 0 whose port another address also uses. The second looks for a
 * nonzero TracerPid in /proc/self/status. The third asks the platform's Debug.isDebuggerConnected.
 * The two file checks parse text line by line, return false when reading or parsing fails, and
 * close the reader in finally, which is why they still declare IOException. TcpEntry turns one
 * /proc/net/tcp line into numbers.
 */
package com.example.df_game.util;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootDetector{

    /**
     * Matched case-insensitively against the start of each status line.
     */
    private static String tracerPidKey = "TracerPid";

    /**
     * 检查 /proc/net/tcp 中本地地址为 0 的端口是否同时被其他地址使用。
     *
     * @return 存在这样的端口时为 true，否则（包括读取失败）为 false。
     */
    public static boolean isDebugPortOpen() throws IOException {
        boolean ret = false;
        BufferedReader reader = null;
        try {
            // 1000 is the reader's buffer size in characters.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/tcp")), 1000);
            String line;
            reader.readLine(); // 跳过标题行
            ArrayList<TcpEntry> entries = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                // Leading spaces make the first split field empty, so fields[1] is the slot. A
                // line with fewer than 15 fields, or a non-hex field, throws, and the catch
                // returns false.
                entries.add(TcpEntry.fromFields(line.split("\\W+")));
            }

            reader.close();

            // 查找本地地址为 0 的第一个条目
            int portFound = -1;
            for (TcpEntry entry : entries) {
                if (entry.address == 0) {
                    portFound = entry.port;
                    break;
                }
            }

            if (portFound != -1) {
                for (TcpEntry entry : entries) {
                    // 检查地址非零且端口相同的条目
                    if (entry.address != 0 && entry.port == portFound) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // 读取失败时返回当前结果
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return ret;
    }

    /**
     * 读取 /proc/self/status 中的 TracerPid，判断是否有跟踪进程附加。
     *
     * @return 有跟踪进程附加时为 true，否则（包括读取失败）为 false。
     */
    public static boolean isTracerAttached() throws IOException {
        // 检查应用程序当前是否附加了跟踪器
        boolean ret = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/status")), 1000);
            String line;
            while ((line = reader.readLine()) != null) {
                // E.g. "TracerPid:\t1234": past the key, one character, the colon, is skipped and
                // trimming leaves "1234", giving true; "TracerPid:\t0" gives false.
                if ((line.length() > tracerPidKey.length()) && (line.substring(0, tracerPidKey.length()).equalsIgnoreCase(tracerPidKey))) {
                    // 找到该值 => 下一个字符应该是相关标签的 PID
                    String pidStr = line.substring(tracerPidKey.length() + 1).trim();
                    // 解码为 int 以防止前导零
                    int lastPid = Integer.decode(pidStr);
                    // 具有非零值的调试器 PID
                    if (lastPid > 0) {
                        ret = true;  // 调试器已连接
                    }
                    // Stops at the first matching line whatever its value.
                    break;
                }
            }
        } catch (Throwable e) {
            // 读取失败时视为未附加
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return ret;
    }


    /**
     * @return 当前是否连接了调试器。
     */
    public static boolean isDebuggerConnected() {
        // Delegates to the platform; unlike the two checks above it reads no file.
        return Debug.isDebuggerConnected();
    }

    /**
     * Only slot, local address and local port are kept; the constructor accepts the other fields
     * and ignores them.
     */
    public static class TcpEntry {
        public int slot;
        public long address;
        public int port;

        public TcpEntry(String slot,
                        String local_address,
                        String local_port,
                        String remote_address,
                        String remote_port,
                        String state,
                        String tx_mem,
                        String rx_mem,
                        String tr,
                        String tm_when,
                        String retrnsmt,
                        String uid,
                        String timeout,
                        String inode) {
            this.slot = Integer.parseInt(slot, 16);
            // Parsed as hexadecimal into a long, so values with the top bit set, like FFFFFFFF, do
            // not overflow int.
            this.address = Long.parseLong(local_address, 16);
            // Hexadecimal, e.g. "1F90" parses to 8080.
            this.port = Integer.parseInt(local_port, 16);
        }

        static TcpEntry fromFields(String[] fields) {
            return new TcpEntry(
                    fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fields[11], fields[12], fields[13], fields[14]
            );
        }
    }
}
