/*
 * Records a login attempt taken from the request. The shorter form leaves out the username and the
 * tenant.
 */
package io.welvitec.portal.cmmn.history.svc;

import javax.servlet.http.HttpServletRequest;

/**
 * packageName    : io.welvitec.portal.cmmn.history.svc
 * fileName       : LoginHistService
 */
public interface LoginHistService {
	public boolean saveLoginHist(HttpServletRequest request, String platform, String successYn) throws Exception;
    /**
     * In the implementation, true means a row was written and false means the attempt was skipped.
     */
    public boolean saveLoginHist(HttpServletRequest request, String platform, String successYn, String username, String tenant) throws Exception;
}
