/*
 * Serializable holder for one contact as shown in a contact or chat list: an int id, names, an
 * avatar path, pinyin, a signature, the last message with its date, and status, source and type
 * strings. It has only getters and setters, with no checks or conversions. The one UI reference, a
 * CheckBox, is transient, so a deserialized copy comes back without it.
 */
package com.selnedor.model;

import android.widget.CheckBox;

import java.io.Serializable;

public class Contact implements Serializable {


	/**
	 * Fixed so that serialized copies stay compatible across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an unset id reads as 0, not null.
	 */
	private int contact_id;

	private String contact_name;
	/**
	 * The explicit nulls are the same as Java's defaults for these fields.
	 */
	private String group_name = null;
	private String head_iamge_local_path = null;
	private String user_nick = null;
	private String piny_yin;
	private String signature;
	/**
	 * A CheckBox is an Android View, which is not Serializable, so this field is transient and
	 * is not carried across serialization.
	 */
	private transient CheckBox checkBox = null;
	/**
	 * An Integer, not an int, so null can mean unset, separate from 0.
	 */
	private Integer resourcePath = null;
	//聊天列表之最后一条消息
	private String lastMessage;
	/**
	 * Kept as given. The class neither parses nor formats it.
	 */
	private String lastMessageDate;
	//好友状态
	private String friend_status;
	//聊天来源
	private String chatFrom;
	//消息类型
	private String msgType;

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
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

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getPiny_yin() {
		return piny_yin;
	}

	public void setPiny_yin(String piny_yin) {
		this.piny_yin = piny_yin;
	}

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns null after deserialization, and before setCheckBox is called.
     */
    public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public Integer getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(Integer resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastMessageDate() {
		return lastMessageDate;
	}

	public void setLastMessageDate(String lastMessageDate) {
		this.lastMessageDate = lastMessageDate;
	}

	public String getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}

	public String getChatFrom() {
		return chatFrom;
	}

	public void setChatFrom(String chatFrom) {
		this.chatFrom = chatFrom;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
