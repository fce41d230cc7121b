/*
 * Bean for one user_table row that can travel both by Java serialization and as a Parcel.
 * writeToParcel and the Parcel constructor move the same eight fields in the same order, and
 * CREATOR is how Android rebuilds instances, including arrays of them.
 */
package com.selnedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user of the property-notice contacts, kept in user_table; Parcelable so a page of users can
 * travel in a Bundle ("userlist").
 */
public class User implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Matches the autoincrement user_id key of user_table; 0 until set.
     */
    private int user_id;
    private String user_name;
    private String user_nick;
    private String group_name;
    private String head_iamge_local_path;
    private String area;
    private String signature;
    private String gender;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getHead_iamge_local_path() {
        return head_iamge_local_path;
    }

    public void setHead_iamge_local_path(String head_iamge_local_path) {
        this.head_iamge_local_path = head_iamge_local_path;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit no-argument
     * one.
     */
    public User() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, then seven strings. A new field
     * must be added at the same position in both, or every later string lands in the wrong field.
     */
    protected User(Parcel in) {
        user_id = in.readInt();
        user_name = in.readString();
        user_nick = in.readString();
        group_name = in.readString();
        head_iamge_local_path = in.readString();
        area = in.readString();
        signature = in.readString();
        gender = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings may be null and come back null, so unset fields survive the round trip.
        dest.writeInt(user_id);
        dest.writeString(user_name);
        dest.writeString(user_nick);
        dest.writeString(group_name);
        dest.writeString(head_iamge_local_path);
        dest.writeString(area);
        dest.writeString(signature);
        dest.writeString(gender);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks this up by name when unmarshalling, so it must stay public static final and
     * named CREATOR; newArray serves typed arrays of users.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
