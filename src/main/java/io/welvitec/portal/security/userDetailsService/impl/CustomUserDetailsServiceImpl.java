/*
 * Loads one user for a tenant from the user DAO and turns the record into Spring Security details.
 * The lookup is primed with the tenant, a fixed attachment type and the configured master company.
 * A found record gets a logo URL built from the storage settings. The user must then be active,
 * have at least one role and not be on an initial password, and the roles become granted
 * authorities. Errors during the lookup are rethrown as an internal authentication failure.
 */
package io.welvitec.portal.security.userDetailsService.impl;

import io.welvitec.portal.cmmn.vo.AttachVO;
import io.welvitec.portal.security.authentication.InitialAuthException;
import io.welvitec.portal.security.userDetailsService.CustomUserDetailsService;
import io.welvitec.portal.site.dao.UserDAO;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.vo.UserRoleVO;
import io.welvitec.portal.site.vo.UserVO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("userDetailsService")
public class CustomUserDetailsServiceImpl implements CustomUserDetailsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomUserDetailsServiceImpl.class);

    @Resource(name = "userDAO")
    private UserDAO userDAO;

	@Value("${simpleStorageService.s3-url}")
	private String s3Url;
	@Value("${simpleStorageService.bucket}")
	private String s3Bucket;
	@Value("${simpleStorageService.bucketLogo}")
	private String bucketLogo;

    private static final String CI_TAR_TP = "tenant_ci";

	@Value("${master.company.name}")
	private String masterCompanyName;

	@Value("${spring.profiles}")
	private String profiles;

    @Override
    public UserDetails loadUserByUsernameAndTenantname(final String username, final String tenant) throws UsernameNotFoundException {
        // Null, empty or whitespace-only values for either argument are refused before any
        // database access.
        if (StringUtils.isAnyBlank(username, tenant)) {
            throw new UsernameNotFoundException("Username and domain must be provided");
        }

        UserVO user = new UserVO();
        AttachVO attach = new AttachVO();

        try {
            // The probe object carries the search criteria, and findByUser's result replaces it,
            // so user may be null after this call.
            attach.setTar_tp(CI_TAR_TP);
            user.setUsername(username);
            user.setTenant(tenant);
            user.setAttach(attach);
            user.setCompany_id(masterCompanyName);

            user = userDAO.findByUser(user, tenant);

            //테넌트 도메인 이미지 URL(S3버킷) 만들기
            if (user != null && user.getAttach() != null) {
                String ciFileName = user.getAttach().getPhyscl_file_nm();
                StringBuilder tenantCiUrl = new StringBuilder();

                if (StringUtils.isNotBlank(ciFileName)) {
                    tenantCiUrl = tenantCiUrl.append(s3Url).append(s3Bucket).append(bucketLogo);
                    tenantCiUrl = tenantCiUrl.append(tenant).append('/').append(ciFileName);

                    user.setTenant_ci_url(tenantCiUrl.toString());
                } else {
                    // A record without a stored file name gets an empty string rather than a null
                    // URL.
                    user.setTenant_ci_url("");
                }
            }
        } catch (Exception e) {
        	// Wrapping every failure here keeps a lookup error distinct from the
        	// UsernameNotFoundException raised below for a missing or inactive user.
        	throw new InternalAuthenticationServiceException(e.getMessage(), e);
        }

		LOGGER.debug("********************************CustomUserDetailsServiceImpl User : {}", user);

		// A missing user and an inactive user produce the same exception type and message.
		if (user == null || user != null && !user.isActive()) {
            throw new UsernameNotFoundException(String.format("Username not found for domain, username=%s, tenant=%s",
                    username, tenant));
        }

        final Set<GrantedAuthority> grantedAuthorities = new HashSet<>();
        List<UserRoleVO> listUserRole = user.getUser_role_list();

        //권한 체크
        if (listUserRole.isEmpty()) {
            throw new UsernameNotFoundException(String.format("UserRole not found for domain, username=%s, tenant=%s",
                    username, tenant));
        } else {
//			Y: 초기 패스워드 상태
		    if("Y".equals(user.getTemp_passwd_yn())){
		        throw new InitialAuthException(String.format("Initial password for domain, username=%s, tenant=%s",
                    username, tenant));
            }

            for (UserRoleVO role : listUserRole) {
                // Collected into a set, so a role name listed twice becomes a single authority.
                grantedAuthorities.add(new SimpleGrantedAuthority(role.getRole()));
            }
        }

		CustomUserDetails customUserDetails = null;
		// The two branches differ only in the last argument: for this master company name the
		// email alias is fixed to "N", otherwise the user's own alias is passed.
		if("INNOTREE".equals( masterCompanyName )) {
            customUserDetails = new CustomUserDetails(
                    user.getUsername(), user.getPassword(), grantedAuthorities, tenant, user.getUser_id(), user.getSys_admin_yn(),
                    user.getUsr_nm(), user.getEmail(), user.getPhn_num(), user.getTenant_ci_url(), "N");

        }else{
			customUserDetails = new CustomUserDetails(
					user.getUsername(), user.getPassword(), grantedAuthorities, tenant, user.getUser_id(), user.getSys_admin_yn(),
					user.getUsr_nm(), user.getEmail(), user.getPhn_num(), user.getTenant_ci_url(), user.getEmail_alias());
		}

		return customUserDetails;
    }
}
