/*
 * Reads and replaces the logged-in user kept in Spring Security's context for the current thread.
 * getUserInfo returns null when no user is logged in; setUserInfo installs a new token built from
 * the given details and does nothing in that case.
 */
package io.welvitec.portal.util;

import io.welvitec.portal.security.authentication.CustomAuthenticationToken;
import io.welvitec.portal.site.model.user.CustomUserDetails;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * UserInfo. <br/>
 * 로그인 사용자 정보 유틸리티 클래스
 */
public class UserInfo {

	public static CustomUserDetails getUserInfo() {

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    	// The exact-class test means a subclass of AnonymousAuthenticationToken counts as logged
    	// in.
    	if (auth == null || auth.getClass().equals(AnonymousAuthenticationToken.class) ) {
    		// 비로그인상태로 접근한 경우
    		return null;
    	}
		// The cast expects every logged-in principal to be CustomUserDetails; any other type
		// throws ClassCastException.
		return (CustomUserDetails) auth.getPrincipal();
	}

	public static void setUserInfo(CustomUserDetails newUserDetails) {

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    	if (auth == null || auth.getClass().equals(AnonymousAuthenticationToken.class) ) {
    		// 비로그인상태로 접근한 경우
    		return;
    	}

    	Authentication newAuth = new CustomAuthenticationToken(
				newUserDetails,
				newUserDetails.getPassword(),
				newUserDetails.getAuthorities(),
				newUserDetails.getTenant());
    	SecurityContextHolder.getContext().setAuthentication(newAuth);
	}
}
