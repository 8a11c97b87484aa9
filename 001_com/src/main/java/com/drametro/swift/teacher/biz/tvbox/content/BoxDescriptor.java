/*
 * Holds one TV box's connection details, filled in by BoxDescriptorFactory from a scanned QR
 * string. It lets Android pass the details between components through a Parcel. The write and read
 * sides handle the same thirteen fields in the same order, and PORT is the only int among them.
 */
package com.drametro.swift.teacher.biz.tvbox.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: TV Box 的连接信息
 */
public class BoxDescriptor implements Parcelable {

    public static final String TAG = BoxDescriptor.class.getName();

    /**
     * TV Box的名称： DrametroXXXXX
     */
    public String SSID;

    /**
     * WiFi 密码
     */
    public String PWD;

    /**
     * TV Box 的IP地址
     */
    public String IP;

    /**
     * TV Box连接端口
     */
    public int PORT;

    /**
     * TV Box CID
     */
    public String CID;

    /**
     * TV Box cid指向的班级名
     */
    public String CLASS;

    /**
     * Tv Box Version
     */
    public String VERSION;

    /**
     * Tv Box MAC
     */
    public String MAC;
    /**
     * TV Device ID
     */
    public String DEV_ID;
    /**
     * TV SD Card ID
     */
    public String SD_ID;
    /**
     * TV REF
     */
    public String REF;
    /**
     * launcher 版本
     */
    public String VER_LAUNCHER;
    /**
     * updater 版本
     */
    public String VER_UPDATER;

    public BoxDescriptor() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so moving one line on either side shifts every later value into the wrong field.
     */
    protected BoxDescriptor(Parcel in) {
        this.SSID = in.readString();
        this.PWD = in.readString();
        this.IP = in.readString();
        // PORT is read with readInt to match writeInt below, and it is 0 when the factory could
        // not parse a port.
        this.PORT = in.readInt();
        this.CID = in.readString();
        this.CLASS = in.readString();
        this.VERSION = in.readString();
        this.MAC = in.readString();
        this.DEV_ID = in.readString();
        this.SD_ID = in.readString();
        this.REF = in.readString();
        this.VER_LAUNCHER = in.readString();
        this.VER_UPDATER = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.SSID);
        dest.writeString(this.PWD);
        dest.writeString(this.IP);
        dest.writeInt(this.PORT);
        dest.writeString(this.CID);
        dest.writeString(this.CLASS);
        dest.writeString(this.VERSION);
        dest.writeString(this.MAC);
        dest.writeString(this.DEV_ID);
        dest.writeString(this.SD_ID);
        dest.writeString(this.REF);
        dest.writeString(this.VER_LAUNCHER);
        dest.writeString(this.VER_UPDATER);
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays for them.
     */
    public static final Creator<BoxDescriptor> CREATOR = new Creator<BoxDescriptor>() {
        public BoxDescriptor createFromParcel(Parcel source) {
            return new BoxDescriptor(source);
        }

        public BoxDescriptor[] newArray(int size) {
            return new BoxDescriptor[size];
        }
    };
}
