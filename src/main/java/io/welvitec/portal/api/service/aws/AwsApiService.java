package io.welvitec.portal.api.service.aws;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.ResultByTime;
import com.amazonaws.services.ec2.AmazonEC2;

import java.util.List;
import java.util.Map;

public interface AwsApiService {

	public List<Map<String, Object>> getApiAccessInfoList(int useCnt, String userId);

	public Map<String, Object> getApiAccessInfo(int useCnt, String tenantId, String startDate);

	public List<Map<String, Object>> getInstanceList();

	public Map<String, Object> getEc2InstanceCnt();

	public List<ResultByTime> getEc2CostList(String accessKey, String keyId, String keyName, String serviceName, String standardName, Granularity tterm, String userGroup);

	public Map<String, Object> createKeypair(Regions regions, String accessKey, String keyName, String userGroup);
	
	public List<Map<String, Object>> describeKeyPairList(Regions regions, String keyId, String keyName);

	public List<Map<String, Object>> describeKeyPairName(Regions regions, String accessKey, String keyName, String userGroup);

	public List<Map<String, Object>> getAwsInstanceList(Regions regions, String accessKey, String userGroup);


	public Map<String, Object> importKeyPairRegion(Regions regions, String accessKey, String keyName, String tenantId, String userGroup);

	public Map<String, Object> selectObjectCostList(Map<String, Object> vo);

	public List<Map<String, Object>> getEc2InstanceList(AmazonEC2 ec2Client, Regions regions, String serviceName, String maStartDate);

	public List<Map<String, Object>> getRdsInstanceList(AmazonEC2 ec2Client, Regions regions, String serviceName, String maStartDate);

	public Map<String, Object> getTotalObjectCostList(Map<String, Object> vo);

}
