/*
 * Chat data model that adds two string fields, reserveNote and reserveText, to ChatInfoBase.
 */
package com.mivaro.mobile.hkebuy.chat.model;

/**
 * 
 * 会话文本扩展字段
 */
public class ChatExtraInfo extends ChatInfoBase {
	public String reserveNote;
	public String reserveText;
}
