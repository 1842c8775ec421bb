/*
 * Declares lookups of AWS service master records: a full list, and a dashboard list filtered by
 * project, group key and a date range.
 */
package io.welvitec.portal.api.service.aws;

import io.welvitec.portal.api.aws.vo.AwsSrvcMastrVO;
import io.welvitec.portal.api.model.AwsSrvcMastr;

import java.util.List;

public interface AwsSrvcMastrService {
  
	public List<AwsSrvcMastr> findAll();
	
	List<AwsSrvcMastrVO> listAwsSrvcMastr(String projectId, String groupKey, String startDate, String endDate)
			throws Exception;

}
