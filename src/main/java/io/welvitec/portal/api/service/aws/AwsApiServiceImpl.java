/*
 * For each project region read from the database, the service builds AWS SDK clients from the
 * stored access and secret keys. It then lists or counts EC2 and RDS instances and flattens the
 * SDK objects into string-keyed maps. The key pair methods each build a short-lived EC2 client for
 * a single call and shut it down afterwards. The cost methods take a request map whose "data"
 * entry holds "EC2" and "RDS" lists, attach prices looked up through repositories or the DAO, and
 * add a "0000"/"SUCCESS" message to the result. getInstanceList and getAwsInstanceList share one
 * EC2 client between the EC2 listing and the RDS security-group lookups, so that client is shut
 * down only after both have run.
 */
package io.welvitec.portal.api.service.aws;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.costexplorer.model.GroupDefinitionType;
import com.amazonaws.services.costexplorer.model.ResultByTime;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2ClientBuilder;
import com.amazonaws.services.ec2.model.AmazonEC2Exception;
import com.amazonaws.services.ec2.model.CreateKeyPairRequest;
import com.amazonaws.services.ec2.model.CreateKeyPairResult;
import com.amazonaws.services.ec2.model.DescribeInstanceStatusRequest;
import com.amazonaws.services.ec2.model.DescribeInstanceStatusResult;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.DescribeKeyPairsRequest;
import com.amazonaws.services.ec2.model.DescribeKeyPairsResult;
import com.amazonaws.services.ec2.model.DescribeSecurityGroupsRequest;
import com.amazonaws.services.ec2.model.DescribeSecurityGroupsResult;
import com.amazonaws.services.ec2.model.GroupIdentifier;
import com.amazonaws.services.ec2.model.ImportKeyPairRequest;
import com.amazonaws.services.ec2.model.ImportKeyPairResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceStatus;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.SecurityGroup;
import com.amazonaws.services.ec2.model.Tag;
import com.amazonaws.services.rds.AmazonRDS;
import com.amazonaws.services.rds.AmazonRDSClientBuilder;
import com.amazonaws.services.rds.model.DBInstance;
import com.amazonaws.services.rds.model.DescribeDBInstancesRequest;
import com.amazonaws.services.rds.model.DescribeDBInstancesResult;
import com.amazonaws.services.rds.model.VpcSecurityGroupMembership;

import io.welvitec.portal.api.aws.dao.AwsApiDAO;
import io.welvitec.portal.api.dao.TenantInstanceMasterDAO;
import io.welvitec.portal.api.model.InstanceMaster;
import io.welvitec.portal.api.repository.ApiAccessRepository;
import io.welvitec.portal.api.repository.InstanceMasterRepository;
import io.welvitec.portal.aws.util.AwsUtils;
import io.welvitec.portal.aws.vo.AwsApiVO;
import io.welvitec.portal.cmmn.service.cost.CostService;
import io.welvitec.portal.master.repository.MasterInstanceRepository;
import io.welvitec.portal.site.repository.InstanceRepository;
import io.welvitec.portal.util.ClientMessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("awsApiService")
public class AwsApiServiceImpl implements AwsApiService {
    /**
     * Only getAwsInstanceList and importKeyPairRegion log, because they are the methods that catch
     * SDK errors instead of letting them propagate.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AwsApiServiceImpl.class);

    /**
     * Supplies the project-region rows with REGION_ID, ACCESS_KEY and SECRET_KEY columns that
     * getInstanceList and getEc2InstanceCnt loop over.
     */
    @Autowired
    InstanceRepository instanceRepository;

    /**
     * Used only by getEc2CostList.
     */
    @Autowired
    private CostService costService;

    /**
     * Used only by getTotalObjectCostList for the combined AWS/Azure price lookup.
     */
    @Autowired
    private AwsApiDAO awsApiDAO;

    @Autowired
    private ApiAccessRepository apiAccessRepository;

    /**
     * Receives the inserts made by saveInstanceMaster.
     */
    @Autowired
    private InstanceMasterRepository instanceMasterRepository;

    /**
     * Serves the per-type price rows for selectObjectCostList, and the master list and available
     * zones for saveInstanceMaster.
     */
    @Resource(name = "masterInstanceRepository")
    MasterInstanceRepository masterInstanceRepository;

    /**
     * Resolves the region and the tenant's available zones that saveInstanceMaster feeds into the
     * master repository queries.
     */
    @Resource(name = "tenantInstanceMasterDAO")
    TenantInstanceMasterDAO tenantInstanceMasterDAO;

    /**
     * A direct pass-through: the repository alone decides how sessionUserId, projectId and cspId
     * filter the result.
     */
    @Override
    public Map<String, Object> getApiAccessInfo(int sessionUserId, String projectId, String cspId) {
        return apiAccessRepository.getApiAccessInfo(sessionUserId, projectId, cspId);
    }

    @Override
    public List<Map<String, Object>> getApiAccessInfoList(int sessionUserId, String projectId) {
        List<Map<String, Object>> listKeyMap = null;
        // A null, empty or whitespace-only projectId selects the user-wide query; any other value
        // narrows the list to that project.
        if(StringUtils.isBlank(projectId)){
            listKeyMap = apiAccessRepository.getApiAccessInfoList(sessionUserId);
        }else{
            listKeyMap = apiAccessRepository.getApiAccessInfoList(sessionUserId, projectId);
        }
        return listKeyMap;
    }

    /**
     * Collects all EC2 entries, then all RDS entries, for every project region that has both keys.
     * Nothing here catches SDK exceptions, so a failure in any region aborts the whole call and no
     * partial list is returned.
     */
    @Override
    public List<Map<String, Object>> getInstanceList() {
        List<Map<String,Object>> listProjectRegion  = instanceRepository.selectProjectRegionInfo();
        List<Map<String,Object>> list               = new ArrayList<>();
        List<Map<String, Object>> ec2InstanceList   = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> rdsInstanceList   = new ArrayList<Map<String, Object>>();

        for(Map<String, Object> projectRegion : listProjectRegion){

            // A missing REGION_ID makes Objects.toString return null, which defaultString replaces
            // with "ap-northeast-2". An unrecognised region name makes Regions.fromName throw
            // IllegalArgumentException.
            Regions regions = Regions.fromName(StringUtils.defaultString(Objects.toString(projectRegion.get("REGION_ID"), null), "ap-northeast-2"));
            String accessKey = Objects.toString(projectRegion.get("ACCESS_KEY"), "");
            String secretKey = Objects.toString(projectRegion.get("SECRET_KEY"), "");

            // Rows missing either key are skipped silently and contribute nothing to the list.
            if(accessKey.isEmpty() || secretKey.isEmpty()){
                continue;
            }

            // One EC2 client per region row. It serves both the EC2 listing and the RDS
            // security-group lookups before it is shut down.
            final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                    .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();

            ec2InstanceList = getEc2InstanceList(ec2Client, regions, accessKey,secretKey);
            for(Map<String, Object> ec2Map : ec2InstanceList){
                list.add(ec2Map);
            }
            // The RDS listing takes the EC2 client because security group details come from EC2
            // describeSecurityGroups. This is why shutdown has to wait until after this call.
            rdsInstanceList = getRdsInstanceList(ec2Client, regions, accessKey, secretKey);
            ec2Client.shutdown();
            for(Map<String, Object> rdsMap : rdsInstanceList){
                list.add(rdsMap);
            }

        }
        return list;
    }
    @Override
    public List<Map<String, Object>> getEc2InstanceList(AmazonEC2 ec2Client, Regions regions, String accessKey, String secretKey) {
        Map<String, Object> map = null;
        List<String> securityGroups = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // DescribeInstancesRequest 새로 생성
        final DescribeInstancesRequest describeInstancesRequest = new DescribeInstancesRequest();

        //describeInstances()에 request 설정한 값을 인자로 주어서 호출
        final DescribeInstancesResult describeInstancesResult = ec2Client.describeInstances(describeInstancesRequest);

        //Get information about the instance id
        List<Reservation> listReservation = describeInstancesResult.getReservations();

        // Reservations group instances launched together; flattening them yields one map per
        // instance regardless of grouping.
        for (Reservation reservation : listReservation) {
            List<Instance> instances = reservation.getInstances();
            for (Instance instance : instances) {
                // The name defaults to "" when the instance has no "Name" tag. If several tags
                // match, the first one wins because of the break.
                String instanceName = "";
                for(Tag tag:instance.getTags()) {
                    if("Name".equals(tag.getKey())) {
                        instanceName = tag.getValue();
                        break;
                    }
                }
                String instanceId = instance.getInstanceId();
                String instanceType = instance.getInstanceType();
                String availableZone = instance.getPlacement().getAvailabilityZone();
                String instanceState = instance.getState().getName();
                String privateDnsName = instance.getPrivateDnsName();
                String publicDnsName = instance.getPublicDnsName();
                String publicIpAddress = instance.getPublicIpAddress();
                String keyName = instance.getKeyName();
                String privateIpAddress = instance.getPrivateIpAddress();
                // The SDK leaves platform empty for non-Windows instances, so that case is
                // reported as "linux/unix"; any other value is passed through unchanged.
                String platformType = StringUtils.isEmpty(instance.getPlatform()) ? "linux/unix" : instance.getPlatform();
                String stateTransitionReason = instance.getStateTransitionReason();

                // securityGroups
                securityGroups = new ArrayList<String>();
                // A fresh list per instance keeps each map's securityGroups independent. EC2
                // entries store group names here, whereas RDS entries store group IDs under the
                // same key.
                for (GroupIdentifier groupIdentifier : instance.getSecurityGroups()) {
                    securityGroups.add(groupIdentifier.getGroupName());
                }
                Date launchTime = instance.getLaunchTime();

                // The keys serviceType, instanceId, instanceName, instanceType, availableZone,
                // instanceState, securityGroups and launchTime are also used by the RDS maps.
                // Callers can therefore read the mixed list from getInstanceList uniformly and
                // branch on serviceType.
                map = new HashMap<>();
                map.put("serviceType", "EC2");
                map.put("instanceId", instanceId);
                map.put("instanceName", instanceName);
                map.put("instanceType", instanceType);
                map.put("availableZone", availableZone);
                map.put("instanceState", instanceState);
                map.put("securityGroups", securityGroups);
                map.put("launchTime", launchTime);
                map.put("publicDnsName", publicDnsName);
                map.put("publicIpAddress", publicIpAddress);
                // elasticIP holds the same value as publicIpAddress; no separate address lookup is
                // made.
                map.put("elasticIP", publicIpAddress);
                map.put("privateDnsName", privateDnsName);
                map.put("keyName", keyName);
                map.put("privateIpAddress", privateIpAddress);
                map.put("platformType", platformType);
                map.put("stateTransitionReason", stateTransitionReason);
                list.add(map);
            }
        }
        return list;
    }
    @Override
    public List<Map<String, Object>> getRdsInstanceList(AmazonEC2 ec2Client, Regions regions, String accessKey, String secretKey) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> sgMap = new HashMap<String, Object>();
        List<String> vpcSecurityGroups = new ArrayList<String>();
        List<Map<String, Object>> vpcSecurityGroupDetail = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        AmazonRDS rdsClient = AmazonRDSClientBuilder.standard().withRegion(regions)
                .withCredentials(AwsUtils.getCredentialsProvider(accessKey, secretKey)).build();

        DescribeDBInstancesRequest describeDBInstancesRequest = new DescribeDBInstancesRequest();
        DescribeDBInstancesResult describeDBInstancesResult   = rdsClient.describeDBInstances(describeDBInstancesRequest);
        // Shutting down right after the describe call is possible because the result object
        // already holds all DB instances in memory.
        rdsClient.shutdown();
        List<DBInstance> listDBInstance                       = describeDBInstancesResult.getDBInstances();
        for(DBInstance dbInstance:listDBInstance) {
            // instanceName comes from the database name set on the instance, not from its
            // identifier. The identifier is stored separately under dbIdentifier.
            String instanceName         = dbInstance.getDBName();
            // instanceId holds the DbiResourceId, so the RDS instanceId is a resource ID rather
            // than the identifier users name the instance by.
            String instanceId           = dbInstance.getDbiResourceId();
            String dbIdentifier         = dbInstance.getDBInstanceIdentifier();
            String instanceType         = dbInstance.getDBInstanceClass();
            String availableZone        = dbInstance.getAvailabilityZone();
            Date   launchTime           = dbInstance.getInstanceCreateTime();
            // An instance still being created, or failed, has no endpoint yet: both stay null.
            String endPoint             = dbInstance.getEndpoint() == null ? null : dbInstance.getEndpoint().getAddress();
            Integer port                = dbInstance.getEndpoint() == null ? null : dbInstance.getEndpoint().getPort();
            String subnetGroup          = dbInstance.getDBSubnetGroup().getDBSubnetGroupName();
            String vpc                  = dbInstance.getDBSubnetGroup().getVpcId();
            // The DB instance status, for example "available", goes under instanceState so that it
            // lines up with the EC2 state key.
            String vpcStatus            = dbInstance.getDBInstanceStatus();
            String engine               = dbInstance.getEngine();
            String engineVersion        = dbInstance.getEngineVersion();

            // Both lists are reset for every DB instance so that each map owns its own lists.
            vpcSecurityGroups           = new ArrayList<String>();
            vpcSecurityGroupDetail      = new ArrayList<Map<String, Object>>();

            // For each membership the ID goes into securityGroups, and the full group (name, ID,
            // description, VPC) is fetched for vpcSecurityGroupDetail. Two memberships normally
            // yield two IDs and two detail maps.
            for(VpcSecurityGroupMembership vpcSecurityGroupMembership : dbInstance.getVpcSecurityGroups()){
                vpcSecurityGroups.add(vpcSecurityGroupMembership.getVpcSecurityGroupId());

                DescribeSecurityGroupsRequest describeSecurityGroupsRequest = new DescribeSecurityGroupsRequest();
                describeSecurityGroupsRequest.withGroupIds(vpcSecurityGroupMembership.getVpcSecurityGroupId());
                // The call uses the EC2 client's region and credentials. An EC2 error here
                // propagates out of the method and, through getInstanceList, out of the whole
                // listing.
                DescribeSecurityGroupsResult describeSecurityGroupsResult = ec2Client.describeSecurityGroups(describeSecurityGroupsRequest);
                for(SecurityGroup securityGroup : describeSecurityGroupsResult.getSecurityGroups()){
                    sgMap    = new HashMap<String, Object>();
                    String groupName    = securityGroup.getGroupName();
                    String groupId      = securityGroup.getGroupId();
                    String groupDesc    = securityGroup.getDescription();
                    String vpcId        = securityGroup.getVpcId();

                    sgMap.put("groupName", groupName);
                    sgMap.put("groupId", groupId);
                    sgMap.put("groupDesc", groupDesc);
                    sgMap.put("vpcId", vpcId);
                    vpcSecurityGroupDetail.add(sgMap);
                }
            }
            map = new HashMap<>();
            map.put("serviceType", "RDS");
            map.put("instanceName",instanceName);
            map.put("instanceId",instanceId);
            map.put("dbIdentifier",dbIdentifier);
            map.put("instanceType", instanceType);
            map.put("availableZone",availableZone);
            map.put("instanceState",vpcStatus);
            map.put("securityGroups",vpcSecurityGroups);
            map.put("launchTime", launchTime);
            map.put("endPoint",endPoint);
            map.put("port",port);
            map.put("vpc",vpc);
            map.put("subnetGroup",subnetGroup);
            map.put("vpcSecurityGroupDetail",vpcSecurityGroupDetail);
            map.put("engine",engine);
            map.put("engineVersion",engineVersion);

            list.add(map);
        }
        return list;
    }
    @Override
    public Map<String, Object> getEc2InstanceCnt() {
        // ec2
        List<Map<String,Object>> listProjectRegion  = instanceRepository.selectProjectRegionInfo();

        Map<String, Object> map = new HashMap<>();
        int totalCnt = 0;
        int cnt = 0;


        for(Map<String, Object> projectRegion : listProjectRegion){

            // Region defaulting and key skipping work as in getInstanceList.
            Regions regions = Regions.fromName(StringUtils.defaultString(Objects.toString(projectRegion.get("REGION_ID"), null), "ap-northeast-2"));
            String accessKey = Objects.toString(projectRegion.get("ACCESS_KEY"), "");
            String secretKey = Objects.toString(projectRegion.get("SECRET_KEY"), "");

            if(accessKey.isEmpty() || secretKey.isEmpty()){
                continue;
            }

            final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                    .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();

            // instance info 얻기
            DescribeInstanceStatusRequest describeInstanceStatusRequest = new DescribeInstanceStatusRequest();
            // Without includeAllInstances, describeInstanceStatus reports only running instances,
            // so stopped ones would never reach totalCnt.
            describeInstanceStatusRequest.setIncludeAllInstances(true);
            DescribeInstanceStatusResult describeInstanceStatusResult = ec2Client.describeInstanceStatus(describeInstanceStatusRequest);
            // The EC2 client is no longer needed after this point because the status list is
            // already held.
            ec2Client.shutdown();
            List<InstanceStatus> listInstanceStatus = describeInstanceStatusResult.getInstanceStatuses();

            // rds
            AmazonRDS rdsClient = AmazonRDSClientBuilder.standard().withRegion(regions)
                    .withCredentials(AwsUtils.getCredentialsProvider(accessKey, secretKey)).build();

            DescribeDBInstancesRequest describeDBInstancesRequest = new DescribeDBInstancesRequest();
            DescribeDBInstancesResult describeDBInstancesResult   = rdsClient.describeDBInstances(describeDBInstancesRequest);
            rdsClient.shutdown();
            List<DBInstance> listDBInstance                       = describeDBInstancesResult.getDBInstances();

            // Every status adds to totalCnt; only the code checked below also adds to cnt.
            for(InstanceStatus instanceStatus : listInstanceStatus) {
                int statusCode = instanceStatus.getInstanceState().getCode();
                // 16 = running
                if (statusCode == 16) {
                    totalCnt++;
                    cnt++;
                } else {
                    totalCnt++;
                }
            }
            for(DBInstance dbInstance : listDBInstance){
                String state = dbInstance.getDBInstanceStatus();
                // Both the lowercase and the uppercase spelling count as available. Any other
                // status, such as "stopped" or "creating", adds only to totalCnt.
                if("available".equals(state) || "AVAILABLE".equals(state)){
                    totalCnt++;
                    cnt++;
                } else {
                    totalCnt++;
                }
            }
        }
        // Both sums cover all processed regions and are stored as boxed Integers.
        map.put("totalCnt", totalCnt);
        map.put("cnt", cnt);
        return map;
    }
    @Override
    public List<ResultByTime> getEc2CostList(String accessKey, String secretKey, String startDay, String endDay, String metrics, Granularity granularity, String groupKey) {
        GroupDefinitionType groupType = GroupDefinitionType.DIMENSION;
        Regions regions = Regions.AP_NORTHEAST_2;

        return costService.getAwsDailyCost(accessKey, secretKey, startDay, endDay, new String[]{metrics}, granularity, groupType, groupKey, regions, "N", null);
    }
    @Override
    public Map<String, Object> createKeypair(Regions regions, String keyName, String accessKey, String secretKey) {

        Map<String, Object> result = new HashMap<String, Object>();
        final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();

        // An existing key name makes EC2 reject the request with an AmazonEC2Exception. That
        // exception reaches the caller, since nothing here catches it.
        CreateKeyPairResult createKeyPairResult = ec2Client.createKeyPair(new CreateKeyPairRequest(keyName));
        ec2Client.shutdown();

        // Returns an empty map when there is no result, so callers should check for "keyName"
        // before using the map.
        if(createKeyPairResult != null) {
            result.put("keyName", createKeyPairResult.getKeyPair().getKeyName());
            result.put("keyFingerprint", createKeyPairResult.getKeyPair().getKeyFingerprint());
            result.put("keyMaterial", createKeyPairResult.getKeyPair().getKeyMaterial());
        }

        return result;
    }
    @Override
    public List<Map<String,Object>> describeKeyPairList(Regions regions, String accessKey, String secretKey) {

        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
        final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();

        DescribeKeyPairsResult describeKeyPairsResult = ec2Client.describeKeyPairs();
        ec2Client.shutdown();
        // Both branches return the same list; it is empty when there is no result or no key pairs.
        if(describeKeyPairsResult != null) {
            for(int i=0; i < describeKeyPairsResult.getKeyPairs().size(); i++) {
                Map<String,Object> map = new HashMap<>();
                map.put("keyName", describeKeyPairsResult.getKeyPairs().get(i).getKeyName());
                map.put("keyFingerPrint", describeKeyPairsResult.getKeyPairs().get(i).getKeyFingerprint());
                result.add(map);
            }
        } else {
            return result;
        }
        return result;
    }
    /**
     * If the name does not exist, EC2 raises an AmazonEC2Exception with code
     * InvalidKeyPair.NotFound, which gives an empty list. Any other EC2 error, and other exception
     * types, propagate.
     */
    @Override
    public List<Map<String, Object>> describeKeyPairName(Regions regions, String accessKey, String secretKey, String keyPairName) {
        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();

        try {
            final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                    .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();
            DescribeKeyPairsRequest describeKeyPairsRequest = new DescribeKeyPairsRequest();
            // Filters on the exact name, so callers can test for existence: an empty list means
            // the pair is absent in that region.
            describeKeyPairsRequest.withKeyNames(keyPairName);
            DescribeKeyPairsResult describeKeyPairsResult = ec2Client.describeKeyPairs(describeKeyPairsRequest);
            ec2Client.shutdown();
            if(describeKeyPairsResult != null) {
                for(int i=0; i < describeKeyPairsResult.getKeyPairs().size(); i++) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("keyName", describeKeyPairsResult.getKeyPairs().get(i).getKeyName());
                    map.put("keyFingerPrint", describeKeyPairsResult.getKeyPairs().get(i).getKeyFingerprint());
                    result.add(map);
                }
            } else {
                return result;
            }
            return result;
        } catch(AmazonEC2Exception aec2e) {
            // Only the not-found code is turned into an empty list; every other EC2 error is
            // rethrown unchanged.
            if(!"InvalidKeyPair.NotFound".equals(aec2e.getErrorCode())) throw aec2e;
            result = new ArrayList<>();
            return result;
        }

    }
    @Override
    public List<Map<String, Object>> getAwsInstanceList(Regions regions, String accessKey, String secretKey) {
        List<Map<String, Object>> ec2List = new ArrayList<>();
        List<Map<String, Object>> rdsList = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                    .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();

            // instance info
            ec2List = getEc2InstanceList(ec2Client, regions, accessKey,secretKey);
            for(Map<String, Object> ec2Map : ec2List){
                list.add(ec2Map);
            }

            rdsList = getRdsInstanceList(ec2Client,regions, accessKey,secretKey);
            ec2Client.shutdown();
            for(Map<String, Object> rdsMap : rdsList){
                list.add(rdsMap);
            }
              // The successful path returns from inside the try block; after a caught exception,
              // control falls through to the final return with whatever was gathered.
              return list;
        } catch(AmazonEC2Exception e) {
            LOGGER.error("AmazonEC2Exception", e);
        } catch(Exception e) {
            LOGGER.error("Exception", e);
        }
        return list;
    }
    /**
     * keyPairMaterial is the public key material to import. On any error the method logs it and
     * returns an empty map, so a non-empty map means the import went through.
     */
    @Override
    public Map<String, Object> importKeyPairRegion(Regions regions, String accessKey, String secretKey, String keyPairNm, String keyPairMaterial) {
        Map<String, Object> result = new HashMap<>();
        try {
        final AmazonEC2        ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regions)
                .withCredentials(AwsUtils.getCredentialsProvider(accessKey,secretKey)).build();
        ImportKeyPairRequest importKeyPairRequest = new ImportKeyPairRequest(keyPairNm, keyPairMaterial);
        ImportKeyPairResult importKeyPairResult = ec2Client.importKeyPair(importKeyPairRequest);
        ec2Client.shutdown();
        // On success the map holds "keyName" and "fingerPrint". Those are the only keys that are
        // ever set.
        if(importKeyPairResult != null) {
            result.put("keyName", importKeyPairResult.getKeyName());
            result.put("fingerPrint", importKeyPairResult.getKeyFingerprint());
        }
        } catch(AmazonEC2Exception e) {
            LOGGER.error("AmazonEC2Exception", e);
        } catch(Exception e) {
            LOGGER.error("Exception", e);
        }
        return result;
    }
    @Override
    public Map<String, Object> selectObjectCostList(Map<String, Object> params) {
        Map<String, Object> resultMap = new HashMap<>();
        Map<String,Object> data = (Map<String, Object>) params.get("data");
        LinkedHashMap<String, Object> ec2DataMap = new LinkedHashMap<>();
        LinkedHashMap<String, Object> rdsDataMap = new LinkedHashMap<>();
        LinkedHashMap<String, Object> instanceMap = new LinkedHashMap<>();
        List<Map<String, Object>> ec2DataList = new ArrayList<>();
        List<Map<String, Object>> rdsDataList = new ArrayList<>();

        List<Map<String,Object>> ec2List = (List<Map<String, Object>>) data.get("EC2");
        List<Map<String,Object>> rdsList = (List<Map<String, Object>>) data.get("RDS");

        for (Map<String, Object> ec2InstanceMap : ec2List) {
            Map<String, Object> ec2InstanceTypeInfo = new HashMap<>();
            String serviceType = "EC2";
            String regionName = Objects.toString(ec2InstanceMap.get("regionName"),"");
            String instanceType = Objects.toString(ec2InstanceMap.get("instanceType"),"");
            // operatingSystem defaults to "Linux". The match below is exact and case-sensitive, so
            // any other value, including "linux", takes WINDOW_PRICE.
            String operatingSystem = Objects.toString(ec2InstanceMap.get("operatingSystem"), "Linux");
            String usd = "";
            // The region name is passed with a trailing "%", so "abc" reaches the repository as
            // "abc%" instead of the bare name.
            ec2InstanceTypeInfo = masterInstanceRepository.selectEc2InstanceTypeInfo(instanceType, regionName+"%", serviceType);
            // A missing row gives "0", and so does a row whose chosen price column is null. The
            // price is kept as a String rather than being parsed.
            if(!CollectionUtils.isEmpty(ec2InstanceTypeInfo)) {
                if("Linux".equals(operatingSystem)) {
                    usd = Objects.toString(ec2InstanceTypeInfo.get("LINUX_PRICE"),"0");
                } else  {
                    usd = Objects.toString(ec2InstanceTypeInfo.get("WINDOW_PRICE"),"0");
                }
            }else   {
                usd = "0";
            }

            // LinkedHashMap keeps the output keys in the order regionName, operatingSystem,
            // instanceType, price.
            ec2DataMap = new LinkedHashMap<>();
            ec2DataMap.put("regionName", regionName);
            ec2DataMap.put("operatingSystem", operatingSystem);
            ec2DataMap.put("instanceType",instanceType);
            ec2DataMap.put("price", usd);
            ec2DataList.add(ec2DataMap);
        }

        for (Map<String, Object> rdsInstanceMap : rdsList) {
            Map<String, Object> instanceTypeInfo = new HashMap<>();
            String serviceType = "RDS";
            String regionName = Objects.toString(rdsInstanceMap.get("regionName"),"");
            String instanceType = Objects.toString(rdsInstanceMap.get("instanceType"),"");
            String engine = Objects.toString(rdsInstanceMap.get("engine"),"");
            String usd = "";
            instanceTypeInfo = masterInstanceRepository.selectRdsInstanceTypeInfo(instanceType, regionName+"%", engine, serviceType);
            if(!CollectionUtils.isEmpty(instanceTypeInfo)) {
                // RDS rows always read LINUX_PRICE; the engine narrows the lookup instead of
                // choosing a price column.
                usd = Objects.toString(instanceTypeInfo.get("LINUX_PRICE"), "0");
            } else  {
                usd = "0";
            }
            rdsDataMap = new LinkedHashMap<>();
            rdsDataMap.put("regionName", regionName);
            rdsDataMap.put("engine", engine);
            rdsDataMap.put("instanceType",instanceType);
            rdsDataMap.put("price", usd);
            rdsDataList.add(rdsDataMap);
        }
        instanceMap.put("EC2",ec2DataList);
        instanceMap.put("RDS",rdsDataList);
        resultMap.put("data",instanceMap);
        // The message fields are merged into the top level of the result, next to "data".
        resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "SUCCESS"));

        return resultMap;
    }
    @Override
    public Map<String, Object> getTotalObjectCostList(Map<String, Object> params) {
        Map<String,Object> resultMap = new HashMap<>();
        Map<String,Object> data = (Map<String, Object>) params.get("data");
        LinkedHashMap<String, Object> instanceMap = new LinkedHashMap<>();
        List<Map<String,Object>> ec2DataList = new ArrayList<>();
        List<Map<String,Object>> rdsDataList = new ArrayList<>();
        List<Map<String,Object>> ec2List = (List<Map<String, Object>>) data.get("EC2");
        List<Map<String,Object>> rdsList = (List<Map<String, Object>>) data.get("RDS");
        // cspId defaults to "1" when absent and is passed into every lookup.
        String cspId = Objects.toString(params.get("cspId"), "1");
        AwsApiVO awsApiVO = new AwsApiVO();

        for(Map<String,Object> ec2InstanceMap : ec2List){
            Map<String,Object> ec2InstanceTypeInfo = new HashMap<>();
            String instanceRdsAt = "EC2";
            String regionName = Objects.toString(ec2InstanceMap.get("regionName"),"");
            String instanceType = Objects.toString(ec2InstanceMap.get("instanceType"),"");
            // The OS defaults to "" here. Only "linux" and "window", ignoring case, choose price
            // columns. Any other value, such as "" or "windows", leaves both prices at "0" while
            // the instance types are still filled in.
            String operatingSystem = Objects.toString(ec2InstanceMap.get("operatingSystem"),"");
            String awsPrice = "0";
            String azurePrice = "0";
            String awsInstanceType  = "";
            String azureInstanceType = "";

            awsApiVO = setAwsApiVO(cspId,regionName,instanceType,instanceRdsAt,"");
            ec2InstanceTypeInfo = awsApiDAO.getTotalObjectCostInfo(awsApiVO);
            if(!CollectionUtils.isEmpty(ec2InstanceTypeInfo)){
                awsInstanceType = Objects.toString(ec2InstanceTypeInfo.get("AWS_INSTANCE_TYPE"),"");
                azureInstanceType = Objects.toString(ec2InstanceTypeInfo.get("AZURE_INSTANCE_TYPE"),"");
                if("linux".equalsIgnoreCase(operatingSystem)) {
                    awsPrice = Objects.toString(ec2InstanceTypeInfo.get("AWS_LINUX_PRICE"), "0");
                    azurePrice = Objects.toString(ec2InstanceTypeInfo.get("AZURE_LINUX_PRICE"), "0");
                } else if("window".equalsIgnoreCase(operatingSystem)) {
                    awsPrice = Objects.toString(ec2InstanceTypeInfo.get("AWS_WINDOW_PRICE"), "0");
                    azurePrice = Objects.toString(ec2InstanceTypeInfo.get("AZURE_WINDOW_PRICE"), "0");
                }
            }
            // These puts change the request's map itself; ec2DataList holds references to the same
            // maps.
            ec2InstanceMap.put("awsPrice",awsPrice);
            ec2InstanceMap.put("azurePrice",azurePrice);
            ec2InstanceMap.put("awsInstanceType",awsInstanceType);
            ec2InstanceMap.put("azureInstanceType",azureInstanceType);
            ec2DataList.add(ec2InstanceMap);
        }
        for(Map<String,Object> rdsInstanceMap : rdsList){
            Map<String,Object> instanceTypeInfo = new HashMap<>();
            String instanceRdsAt = "RDS";
            String regionName = Objects.toString(rdsInstanceMap.get("regionName"),"");
            String instanceType = Objects.toString(rdsInstanceMap.get("instanceType"),"");
            // RDS entries are read from the "engineType" key, whereas selectObjectCostList reads
            // "engine".
            String engineType = Objects.toString(rdsInstanceMap.get("engineType"),"");
            String awsPrice = "0";
            String azurePrice = "0";
            String awsInstanceType  = "";
            String azureInstanceType = "";

            awsApiVO = setAwsApiVO(cspId,regionName,instanceType,instanceRdsAt, engineType);
            instanceTypeInfo = awsApiDAO.getTotalObjectCostInfo(awsApiVO);
            if(!CollectionUtils.isEmpty(instanceTypeInfo)){
                awsInstanceType = Objects.toString(instanceTypeInfo.get("AWS_INSTANCE_TYPE"),"");
                azureInstanceType = Objects.toString(instanceTypeInfo.get("AZURE_INSTANCE_TYPE"),"");
                // RDS prices always come from the Linux columns, whatever the engine.
                awsPrice = Objects.toString(instanceTypeInfo.get("AWS_LINUX_PRICE"), "0");
                azurePrice = Objects.toString(instanceTypeInfo.get("AZURE_LINUX_PRICE"), "0");
            }
            rdsInstanceMap.put("awsPrice",awsPrice);
            rdsInstanceMap.put("azurePrice",azurePrice);
            rdsInstanceMap.put("awsInstanceType",awsInstanceType);
            rdsInstanceMap.put("azureInstanceType",azureInstanceType);
            rdsDataList.add(rdsInstanceMap);
        }

        instanceMap.put("EC2",ec2DataList);
        instanceMap.put("RDS",rdsDataList);
        resultMap.put("data",instanceMap);
        resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("0000", "SUCCESS"));

        return resultMap;
    }

    /**
     * A failure reaches the caller as an IllegalStateException with the original cause. A type
     * other than "EC2" or "RDS" leaves both lists empty, so nothing is inserted.
     */
    public void saveInstanceMaster(String regionName, String instanceType, String type, String engine){
        try{
            List<InstanceMaster> totInstanceMasterList = new ArrayList<>();
            List<String> availableList = new ArrayList<>();
            Map<String,Object> params = new HashMap<>();

            // The DAO maps regionName to a region value, which is used for the master list. The
            // available-zone query still receives the original regionName.
            String region = "";
            params.put("regionName",regionName);
            region = tenantInstanceMasterDAO.selectRegion(params);

            // The same params map carries regionName, instanceType and, for RDS, engine into
            // selectAvailableZone.
            params.put("instanceType", instanceType);
            List<String> tenantAvailableZone = null;
            // A null type makes the String switch throw NullPointerException, which the catch
            // below wraps like any other failure.
            switch(type){
                case "EC2":
                    tenantAvailableZone = tenantInstanceMasterDAO.selectAvailableZone(params);
                    totInstanceMasterList = masterInstanceRepository.totInstanceMasterList(region,instanceType);
                    availableList = masterInstanceRepository.selectAvailableList(regionName, instanceType, tenantAvailableZone);
                    break;
                case "RDS":
                    params.put("engine", engine);
                    tenantAvailableZone = tenantInstanceMasterDAO.selectAvailableZone(params);
                    totInstanceMasterList = masterInstanceRepository.totInstanceMasterList(region,instanceType,engine);
                    availableList = masterInstanceRepository.selectAvailableList(regionName, instanceType, engine, tenantAvailableZone);
                    break;
                default:
                    break;
            }
            // insert only the zones that are available but missing from the master list
            if(!(totInstanceMasterList.isEmpty() || availableList.isEmpty() || totInstanceMasterList.size() == availableList.size())){
                for(InstanceMaster instanceMaster : totInstanceMasterList){
                    String availableZone = instanceMaster.getAvailableZone();
                    int regionSeq = instanceMaster.getRegionSeq();
                    if(availableList.contains(availableZone)){
                        instanceMasterRepository.insertInstanceMaster(instanceMaster,regionSeq);
                    }
                }
            }

        }catch (Exception e){
            throw new IllegalStateException(e);
        }
    }

    // returns the last key of the map
    public String selectKeyValue(Map<String, Object> map){
        Set<String> set    = map.keySet();
        Iterator<String> iterator = set.iterator();
        String key      = "";
        while(iterator.hasNext()){
            key = iterator.next();
        }
        return key;
    }

    /**
     * A new VO per call keeps successive DAO lookups from sharing state. EC2 callers pass "" as
     * engineType.
     */
    public AwsApiVO setAwsApiVO(String cspId, String regionName, String instanceType, String instanceRdsAt, String engineType){
        AwsApiVO awsApiVO = new AwsApiVO();
        awsApiVO.setCspId(cspId);
        awsApiVO.setRegionName(regionName);
        awsApiVO.setInstanceType(instanceType);
        awsApiVO.setInstanceRdsAt(instanceRdsAt);
        awsApiVO.setEngineType(engineType);
        return  awsApiVO;
    }

}
