/*
 * Reads AWS service master data for the API dashboard. findAll asks the repository for records
 * whose use flag is "Y". listAwsSrvcMastr reduces the two dates to year-month strings, collects
 * use flag, group key, optional project id and, for non-admin users, the caller's role names into
 * a DashBoardSearchVO, and hands that to the DAO. Role names come from the authenticated user that
 * UserInfo supplies.
 */
package io.welvitec.portal.api.service.aws;

import io.welvitec.portal.api.aws.dao.AwsSrvcMastrDAO;
import io.welvitec.portal.api.aws.vo.AwsSrvcMastrVO;
import io.welvitec.portal.api.model.AwsSrvcMastr;
import io.welvitec.portal.api.repository.AwsSrvcMastrRepository;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.project.vo.DashBoardSearchVO;
import io.welvitec.portal.util.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

@Service("awsSrvcMastrService")
public class AwsSrvcMastrServiceImpl implements AwsSrvcMastrService {
  
	@Autowired
	AwsSrvcMastrRepository awsSrvcMastrRepository;

	@Resource(name = "awsSrvcMastrDAO")
	AwsSrvcMastrDAO awsSrvcMastrDAO;
	
	/* 사용 중인 Aws Service 목록 */
	@Override
	public List<AwsSrvcMastr> findAll() {
		String useAt = "Y";
		return awsSrvcMastrRepository.findUseAtAll(useAt);
	}

	/* API 대쉬보드 그리드 리스트 */
	@Override
	public List<AwsSrvcMastrVO> listAwsSrvcMastr(String projectId, String groupKey, String startDate, String endDate)
			throws Exception {
		
		// Drops hyphens and keeps the first six characters, so "yyyy-MM-dd" becomes "yyyyMM". A
		// null date, or one with fewer than six characters left, throws before any query runs.
		String startYm = startDate.replaceAll("-", "").substring(0, 6);
		String endYm = endDate.replaceAll("-", "").substring(0, 6);
		
		DashBoardSearchVO dashBoardSearchVO = new DashBoardSearchVO();
		dashBoardSearchVO.setUseAt("Y");
		dashBoardSearchVO.setGroupKey(groupKey);
		dashBoardSearchVO.setStartYm(startYm);
		dashBoardSearchVO.setEndYm(endYm);
		
		// A null, empty or whitespace-only project id leaves projectId unset on the search object.
		if(StringUtils.isNotBlank(projectId)) {
			dashBoardSearchVO.setProjectId(projectId);
		}
		
		// Any user holding ROLE_ADMIN gets no role filter. Everyone else has their full role list
		// set on the search object.
		List<String> roles = getRoleList();
		if(!roles.contains("ROLE_ADMIN")) {
			dashBoardSearchVO.setRoles(roles);
		}

		return awsSrvcMastrDAO.listAwsSrvcMastr(dashBoardSearchVO);
	}
	
	/**
	 * Copies each granted authority of the current user into a list of plain role-name strings.
	 */
	private List<String> getRoleList(){
		CustomUserDetails cud = UserInfo.getUserInfo();
		Collection< ? extends GrantedAuthority> authorities = cud.getAuthorities();
		List<String> roles = new ArrayList<String>();
		for(GrantedAuthority authority : authorities) {
			roles.add(authority.getAuthority());
		}
		return roles;
	}


}
