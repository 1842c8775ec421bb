/*
 * Extends Spring Security's User so the authenticated principal also carries tenant and profile
 * fields. The constructor passes username, password and authorities to the parent's three-argument
 * form, which marks the account enabled, unexpired, unlocked and with valid credentials. It then
 * copies the remaining arguments into this class.
 */
package io.welvitec.portal.site.model.user;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Spring Security 표준 UserDetails 구현체(User) 상속을 통한 사용자 속성 정의
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper=false)
public class CustomUserDetails extends org.springframework.security.core.userdetails.User {
    private static final long serialVersionUID = 1L;
    /**
     * Lombok's equals and hashCode use only the fields declared in this class, not the inherited
     * username.
     */
    private String tenant;
    private int user_id;
    private String sys_admin_yn;
    private String usr_nm;
    private String email;
    private String phn_num;
    /**
     * The constructor overwrites this default with its argument, null included.
     */
    private String email_alias = "N";
    private String tenant_ci_url;

    public CustomUserDetails(String username, String password, Collection<? extends GrantedAuthority> authorities, String tenant, int user_id, String sys_admin_yn, String usr_nm, String email, String phn_num, String tenant_ci_url, String email_alias) {
        super(username, password, authorities);
        this.tenant = tenant;
        this.user_id = user_id;
        this.sys_admin_yn = sys_admin_yn;
        this.usr_nm = usr_nm;
        this.email = email;
        this.phn_num = phn_num;
        this.tenant_ci_url = tenant_ci_url;
        this.email_alias = email_alias;
    }
}
