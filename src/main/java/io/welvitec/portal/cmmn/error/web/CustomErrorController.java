/*
 * Renders error pages and handles duplicate logins. The /error handler reads the servlet error
 * attributes: with a status code it shows that code and its reason phrase, and without one it
 * shows a generic ERROR code. Both error handlers fill code, msg and timestamp and return the
 * error/error view. /duplicated-login logs out any current authentication and forwards to /login
 * with a message.
 */
package io.welvitec.portal.cmmn.error.web;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * =================================================================================
 * Class Name   : CustomErrorController.java
 * Description  : 에러 처리
 * =================================================================================
 */
@Controller
public class CustomErrorController implements ErrorController   {
	private static final Logger LOGGER = LoggerFactory.getLogger(CustomErrorController.class);

	private static final String ERROR_PATH = "/error";


	/**
	 * Tells Spring Boot's error handling which path this controller serves.
	 */
	@Override
    public String getErrorPath() {
        return ERROR_PATH;
    }


	@RequestMapping(value = ERROR_PATH)
    public String handleError(HttpServletRequest request, Model model) throws Exception{
		// The servlet container sets this attribute when it dispatches an error to this path.
		Object status = request.getAttribute("javax.servlet.error.status_code");
		if( status!=null ){
			String statusString = status.toString();
		    // Maps the code to its enum, so 404 gives Not Found as the reason phrase.
		    // HttpStatus.valueOf throws for a code it does not know.
		    HttpStatus httpStatus = HttpStatus.valueOf(Integer.valueOf(statusString));
		    LOGGER.error("httpStatus : " + httpStatus.toString());
		    
		    model.addAttribute("code", statusString);
		    model.addAttribute("msg",  httpStatus.getReasonPhrase()  );
		} else {
			
			// Without a status, the exception details are only logged, at debug level, and the
			// page shows a fixed message.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("ERROR_EXCEPTION={}"     , request.getAttribute("javax.servlet.error.exception")     );
				LOGGER.debug("ERROR_EXCEPTION_TYPE={}", request.getAttribute("javax.servlet.error.exception_type"));
				LOGGER.debug("ERROR_MESSAGE={}"       , request.getAttribute("javax.servlet.error.message"));
			}
			
			model.addAttribute("code", "ERROR" );
		    model.addAttribute("msg" , "Click the 'Home' button.");
		}
		model.addAttribute("timestamp", new Date());

		return "error/error";
	}


	/**
	 * <pre>
	 * 설명     : 권한이 없는 경우
	 * </pre>
	 */
	@RequestMapping(value = "/error/403")
    public String accessDenied(HttpServletRequest request, Model model) throws Exception{

	    // Uses a fixed 403 code and does not read the error attributes.
	    model.addAttribute("code"     , "403" );
	    model.addAttribute("msg"      , "Click the 'Home' button.");
	    model.addAttribute("timestamp", new Date());

		return "error/error";
	}

	@RequestMapping(value = "/duplicated-login")
	public void duplicatedLogin(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	        
	        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			
			if (LOGGER.isDebugEnabled()) LOGGER.debug("duplicated-login");
				
	        if (auth != null){    
	            // SecurityContextLogoutHandler invalidates the session and clears the security
	            // context by default.
	            new SecurityContextLogoutHandler().logout(request, response, auth);
	                    
	        }       
	        request.setAttribute("errormsg", "Session has expired or is duplicated." );
	        // A forward keeps this same request, so the /login handler can read errormsg.
	        request.getRequestDispatcher("/login").forward(request, response);
	        
	    }
}
