package cn.norrovia.utils;

/**
 * 设备OAID。Stand-in: this host has no vendor OAID provider, so the id is empty.
 */
public class ULOAID {

    public static String getOAID() {
        return "";
    }
}
