/*
 * Builds the status body sent to clients: a map with the single key "status", whose value is a map
 * holding "errorCode" and "errorMessage". Success uses code "0000". Failures use "9999" unless a
 * specific code is given, as the fixed system and database error helpers do.
 */
package io.welvitec.portal.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import lombok.Builder;

/**
 * 클라이언트 전송 메세지 생성 
 *
 */
@Builder
public class ClientMessageUtils {
	
	public enum TYPE{
		MAP,
		LIST_MAP,
	}
	
	
	/**
	 * 성공 실패 처리 
	 * @param type
	 * @param isNotError
	 * @param message
	 * @return
	 */
	public static Map<String, Object> makeClientMessage(TYPE type, boolean isNotError, String message){
		
		String strErrorCode = "0000";
		String strErrorMessage = "Successful";
		
		if( isNotError == false) {
			strErrorCode = "9999";
			strErrorMessage = "Failed";
		}
		
		// A non-empty message replaces only the text, so (false, "Timeout") yields code "9999"
		// with message "Timeout".
		if( StringUtils.isNotEmpty(message) ) {
			strErrorMessage = message;
		}
		
		Map<String, Object>	clientMessage = new HashMap<>();
		clientMessage.put("errorCode", strErrorCode);
		clientMessage.put("errorMessage", strErrorMessage);
		
		return Collections.singletonMap("status", clientMessage);
	}
	
	public static Map<String, Object> makeSystemErrorMessage(){
		return makeClientErrorMessage("9000", "System Error.");
	}
	
	public static Map<String, Object> makeDatabaseErrorMessage(){
		return makeClientErrorMessage("9100", "Database Error.");
	}
	
	public static Map<String, Object> makeClientErrorMessage(){
		// An empty code falls through to the defaults, giving "9999" and "Failed".
		return makeClientErrorMessage("", "");
	}
	
	/**
	 * 오류에 대한 처리 
	 * @param errorCode
	 * @param message
	 * @return
	 */
	public static Map<String, Object> makeClientErrorMessage(String errorCode, String message){
		
		String strErrorCode = "9999";
		String strErrorMessage = "Failed";
		
		// The message is taken only together with a non-empty code, so ("9100", null) yields a
		// null errorMessage while ("", "x") ignores "x".
		if( StringUtils.isNotEmpty(errorCode) ) {
			strErrorCode = errorCode;
			strErrorMessage = message;
		}
		
		Map<String, Object>	clientMessage = new HashMap<>();
		clientMessage.put("errorCode", strErrorCode);
		clientMessage.put("errorMessage", strErrorMessage);
		
		return Collections.singletonMap("status", clientMessage);
	}

}
