/*
 * Declares the AWS operations the portal calls: API access info lookups for a session user and
 * project, EC2 instance counts and lists, Cost Explorer cost queries, key pair creation, listing
 * and import, RDS instance lists, and object cost summaries. Several methods take a Regions value
 * together with an access key and secret key, and results come back as lists or maps keyed by
 * string.
 */
package io.welvitec.portal.api.service.aws;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.ResultByTime;
import com.amazonaws.services.ec2.AmazonEC2;

import java.util.List;
import java.util.Map;

public interface AwsApiService {

	public List<Map<String, Object>> getApiAccessInfoList(int sessionUserId, String projectId);

	public Map<String, Object> getApiAccessInfo(int sessionUserId, String projectId, String cspId);

	public List<Map<String, Object>> getInstanceList();

	public Map<String, Object> getEc2InstanceCnt();

	/**
	 * Returns Cost Explorer ResultByTime entries for the given day range, metric and Granularity,
	 * grouped by groupKey.
	 */
	public List<ResultByTime> getEc2CostList(String accessKey, String secretKey, String startDay, String endDay, String metrics, Granularity granularity, String groupKey);

	public Map<String, Object> createKeypair(Regions regions, String keyName, String accessKey, String secretKey);
	
	public List<Map<String, Object>> describeKeyPairList(Regions regions, String accessKey, String secretKey);

	public List<Map<String, Object>> describeKeyPairName(Regions regions, String accessKey, String secretKey, String keyPairName);

	public List<Map<String, Object>> getAwsInstanceList(Regions regions, String accessKey, String secretKey);


	public Map<String, Object> importKeyPairRegion(Regions regions, String accessKey, String secretKey, String keyPairNm, String keyPairMaterial);

	public Map<String, Object> selectObjectCostList(Map<String, Object> params);

	/**
	 * Takes both an existing AmazonEC2 client and a region with credentials, as does the RDS
	 * variant below.
	 */
	public List<Map<String, Object>> getEc2InstanceList(AmazonEC2 ec2Client, Regions regions, String accessKey, String secretKey);

	public List<Map<String, Object>> getRdsInstanceList(AmazonEC2 ec2Client, Regions regions, String accessKey, String secretKey);

	public Map<String, Object> getTotalObjectCostList(Map<String, Object> params);

}
