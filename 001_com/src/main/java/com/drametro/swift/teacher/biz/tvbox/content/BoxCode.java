/*
 * Constants shared by the TV box code: the query keys read from a scanned QR string, and the two
 * SSID prefixes that mark a box's network as acceptable.
 */
package com.drametro.swift.teacher.biz.tvbox.content;

/**
 * Description: a list of constant strings
 */
public interface BoxCode {

    String TAG_BOX_INFO = "tag_box_info";

    String SSID_PRFIX = "Drametro";

    String SSID_PRFIX2 = "HopeBox";

    String KEY_SSID = "ssid";
    String KEY_IP = "ip";

    String KEY_PORT = "port";

    String KEY_CID = "cid";
    String KEY_REF = "ref";
    String KEY_PWD = "pwd";

    String KEY_CLASS = "class";

    String KEY_VERSION = "version";

    String VAR_LAUNCHER = "version_launcher";
    String VAR_UPDATER = "version_updater";
}
