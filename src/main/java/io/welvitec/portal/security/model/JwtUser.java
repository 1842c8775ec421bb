/*
 * Mutable holder for a tenant, username and password. Each setter returns the same instance, so
 * calls can be chained, as in new JwtUser().setTenant(t).setUsername(u).setPassword(p).
 */
package io.welvitec.portal.security.model;

public class JwtUser {
    private String tenant;
    private String username;
    private String password;

    public String getTenant() {
        return this.tenant;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public JwtUser setTenant(final String tenant) {
        this.tenant = tenant;
        return this;
    }

    public JwtUser setUsername(final String username) {
        this.username = username;
        return this;
    }

    public JwtUser setPassword(final String password) {
        this.password = password;
        return this;
    }
}
