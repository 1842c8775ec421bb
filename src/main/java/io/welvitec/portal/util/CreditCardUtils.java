/*
 * Maps a card issuer code string to the CSS class name used to style that card.
 */
package io.welvitec.portal.util;

/**
 * 카드사 아이디별 CSS 데이터
 *
 */
public class CreditCardUtils {
	
	public static String getCreditCardClass( String cardcode ) {
		
		// Any code not listed below leaves this empty, including null, because the literal-first
		// equals calls return false for null instead of throwing.
		String cssClass = "";

	    // The checks run in order and stop at the first match. Each code appears only once, so the
	    // order does not change the result.
	    if("369".equals( cardcode)) {
	    	cssClass = "sh";
	    }
	    else  if( "368".equals( cardcode)) {
	    	cssClass = "lotte";
	    }
	    else  if( "366".equals( cardcode)) {
	    	cssClass = "shin";
	    }
	    else  if( "381".equals( cardcode)) {
	    	cssClass = "kb";
	    }	    
	    else  if( "374".equals( cardcode)) {
	    	cssClass = "keb";
	    }	    
	    else  if( "367".equals( cardcode)) {
	    	cssClass = "hyun";
	    }	    
	    else  if( "370".equals( cardcode)) {
	    	cssClass = "citi";
	    }	       
	    else  if( "373".equals( cardcode)) {
	    	cssClass = "jj";
	    }	    
	    else  if( "361".equals( cardcode)) {
	    	cssClass = "bc";
	    }	    
	    else  if( "372".equals( cardcode)) {
	    	cssClass = "jb";
	    }	       
	    else  if( "364".equals( cardcode)) {
	    	cssClass = "kj";
	    }	       
	    else  if( "371".equals( cardcode)) {
	    	cssClass = "nh";
	    }	       
	    else  if( "365".equals( cardcode)) {
	    	cssClass = "ss";
	    }	    
	    
	    return cssClass;
	}
}
