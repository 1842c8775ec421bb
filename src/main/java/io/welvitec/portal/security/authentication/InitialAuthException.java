/*
 * An AuthenticationException subtype, unchecked like its parent, whose two constructors pass a
 * message and an optional cause upward.
 */
package io.welvitec.portal.security.authentication;

import org.springframework.security.core.AuthenticationException;

public class InitialAuthException extends AuthenticationException {

    private static final long serialVersionUID = 4300597750480309464L;

    public InitialAuthException(String msg) {
        super(msg);
    }

    public InitialAuthException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
