/*
 * Pulls CloudWatch metric alarms that are in the ALARM state for each tenant's project instances
 * and writes them into that tenant's NOTIFICATION table. It also gathers the unsent NOTIFICATION
 * rows together with their target users. The two scheduler methods loop over the tenants from the
 * master repository and skip some tenant ids. The alarm run opens JDBC connections directly, using
 * each tenant's URL and credentials. It takes instance rows from selectProjectList(master), makes
 * one CloudWatch call per row, and hands the matching alarms to insertCloudWatchAlarm, which
 * batches them in one transaction. cloudWatchAlarmSendRun reads rows through cloudWatchDAO and
 * alarmDAO and returns them under composite keys, while the remaining public methods delegate
 * straight to cloudWatchDAO.
 */
package io.welvitec.portal.cloudWatch.svc.impl;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClientBuilder;
import com.amazonaws.services.cloudwatch.model.AlarmHistoryItem;
import com.amazonaws.services.cloudwatch.model.AlarmType;
import com.amazonaws.services.cloudwatch.model.AmazonCloudWatchException;
import com.amazonaws.services.cloudwatch.model.DescribeAlarmHistoryRequest;
import com.amazonaws.services.cloudwatch.model.DescribeAlarmHistoryResult;
import com.amazonaws.services.cloudwatch.model.DescribeAlarmsRequest;
import com.amazonaws.services.cloudwatch.model.DescribeAlarmsResult;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.MetricAlarm;
import com.amazonaws.services.cloudwatch.model.StateValue;

import io.welvitec.portal.aws.util.AwsUtils;
import io.welvitec.portal.cloudWatch.dao.CloudWatchDAO;
import io.welvitec.portal.cloudWatch.svc.CloudWatchService;
import io.welvitec.portal.cmmn.alarm.dao.AlarmDAO;
import io.welvitec.portal.cmmn.alarm.vo.AlarmVO;
import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.repository.MasterTenantRepository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("cloudWatchService")
public class CloudWatchServiceImpl implements CloudWatchService{

	protected static final Logger LOGGER = LoggerFactory.getLogger(CloudWatchServiceImpl.class);

	@Autowired
	MasterTenantRepository masterTenantRepository;

	@Autowired
	CloudWatchDAO cloudWatchDAO;

	@Autowired
	CloudWatchService cloudWatchService;

	@Resource(name = "alarmDAO")
	private AlarmDAO alarmDAO;

	/** Spring Application Profile */
	@Value("${spring.profiles}")
	private String profiles;

	/** Keys of the alarm history run, kept encrypted as given */
	@Value("${cloudWatch.history.access-key}")
	private String historyAccessKey;
	/**
	 * Read together with historyAccessKey by cloudWatchAlarmHistorySchedulerRun to build the
	 * credentials provider through AwsUtils.
	 */
	@Value("${cloudWatch.history.secret-key}")
	private String historySecretKey;

	/**
	 * 프로젝트 목록
	 */
	@Override
	public List<Map<String, Object>> selectProjectList() throws Exception {
		return cloudWatchDAO.selectProjectList();
	}

	/**
	 * 사용자 알람 목록
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<Map<String, Object>> selectUserAlarmList(Map<String, Object> params) throws Exception {
		return cloudWatchDAO.selectUserAlarmList(params);
	}

	/**
	 * CloudWatch 알람 불러와서 [DB Table : NOTIFICATION]에 쌓기.
	 */
	@Override
	public Map<String, Object> cloudWatchAlarmSchedulerRun() throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmSchedulerRun start!!");


		//테넌트 조회
		List<MasterTenant> listMaster = masterTenantRepository.findAll();
		// Keyed by tenant id. Each insert result for a tenant replaces the previous one, so the
		// entry holds the result of the last project row that produced alarms.
		Map<String, Object> rmap = new HashMap<String, Object>();
		String tenantId = null;
		for (MasterTenant master : listMaster) {
			tenantId = master.getTenantId();
			// Under the local profile only tenant azdev is processed, and the next check skips
			// tune_remote_console and masterdb in every profile.
			if("local".equals(profiles) && !"azdev".equals(tenantId)){
				continue;
			}
			if("tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId))
			{
				continue;
			}

			//AWS CloudWatch -> 프로젝트 정보
			List<Map<String, Object>> projectList = selectProjectList(master);

			//AWS CloudWatch Alarm
			Map<String, Object> alarmMap = null;
			if(projectList.size() > 0) {
				for (Map<String, Object> project : projectList) {
					// One list per instance row, so each insert writes only this row's alarms.
					List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

					// Holds just this row's instance id, so the later contains check keeps only
					// alarms that belong to this row.
					List<String> instanceIdList = new ArrayList<>();
					instanceIdList.add(Objects.toString(project.get("instance_id"), ""));

					String accessKey = Objects.toString(project.get("access_key"), "");
					String secretKey = Objects.toString(project.get("secret_key"), "");
					// Rows missing either key are skipped with no CloudWatch call and no insert,
					// because Objects.toString turns a null column into an empty string.
					if(!accessKey.isEmpty() && !secretKey.isEmpty()) {

						String projectRegionSeq = Objects.toString(project.get("project_region_seq"), "");
						String regionId = Objects.toString(project.get("region_id"), "");
						String cspId = Objects.toString(project.get("csp_id"), "");
						// Only csp_id "1" queries CloudWatch. Any other value leaves listMap
						// empty, so nothing is inserted for that row.
						if("1".equals(cspId)) { //AWS
							List<MetricAlarm> list = new ArrayList<MetricAlarm>();
							try {
								// A client is built for each row, using the row's region id and
								// keys. The request asks only for metric alarms currently in the
								// ALARM state, and the client is shut down right after the single
								// describeAlarms call.
								AmazonCloudWatch amazonCloudWatchClient = AmazonCloudWatchClientBuilder.standard().withRegion(regionId).withCredentials(AwsUtils.getCredentialsProvider(accessKey, secretKey)).build();
								DescribeAlarmsRequest describeAlarmsRequest = new DescribeAlarmsRequest();
								describeAlarmsRequest.withStateValue(StateValue.ALARM);
								describeAlarmsRequest.withAlarmTypes(AlarmType.MetricAlarm);
								DescribeAlarmsResult describeAlarmsResult = amazonCloudWatchClient.describeAlarms(describeAlarmsRequest);
								amazonCloudWatchClient.shutdown();

								list = describeAlarmsResult.getMetricAlarms();
							}catch (AmazonCloudWatchException e) {
								LOGGER.error("AmazonCloudWatchException", e);
								LOGGER.error("TENANT  =[{}]", tenantId);
								LOGGER.error("regionId=[{}]", regionId);
							} catch (Exception e) {
								LOGGER.error("Exception", e);
								LOGGER.error("TENANT  =[{}]", tenantId);
								LOGGER.error("regionId=[{}]", regionId);
							}

							if (LOGGER.isInfoEnabled())
							{
								LOGGER.debug("TENANT  =[{}]", tenantId);
								LOGGER.debug("regionId=[{}]", regionId);
								LOGGER.info("[AWS Data] AlarmsResult Size..##### [{}]", list.size());
							}

							if (list.size() > 0) {
								for (MetricAlarm data : list) {
									String instanceId = null;
									try {
										// The instance id is the value of the alarm's first
										// dimension, whatever that dimension's name. For example,
										// a first dimension with value i-abc gives i-abc.
										List<Dimension> listDimension = data.getDimensions();
										if(!listDimension.isEmpty()) {
											instanceId = listDimension.get(0).getValue();
										}else {
											// Alarms with no top-level dimensions fall back to the
											// first metric query. If that query has no metric
											// stat, the resulting RuntimeException is caught below
											// and instanceId stays null.
											if(!data.getMetrics().isEmpty()) {
												listDimension = data.getMetrics().get(0).getMetricStat().getMetric().getDimensions();
												if(!listDimension.isEmpty()) {
													instanceId = listDimension.get(0).getValue();
												}
											}
										}
									}catch(RuntimeException re) {
										LOGGER.error("RuntimeException", re);
										LOGGER.error("TENANT  =[{}]", master.getTenantId());
										LOGGER.error("regionId=[{}]", regionId);
										LOGGER.error("instanceIdList=[{}]", instanceIdList);
									}catch (Exception e) {
										LOGGER.error("Exception", e);
										LOGGER.error("TENANT  =[{}]", master.getTenantId());
										LOGGER.error("instanceIdList=[{}]", instanceIdList);
									}

									// A null id from a failed extraction, or an id from another
									// instance, drops the alarm.
									if(instanceId != null && instanceIdList.contains(instanceId)) {

										// Date.toString output is parsed back with a matching
										// English pattern and rewritten as yyyy-MM-dd HH:mm:ss. On
										// a ParseException strDate stays null, and the insert
										// later binds it as an empty string.
										String textDate = data.getStateUpdatedTimestamp().toString();
										String strDate = null;

										SimpleDateFormat recvSimpleFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
										SimpleDateFormat tranSimpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
										try {
											Date date = recvSimpleFormat.parse(textDate);
											strDate = tranSimpleFormat.format(date);
										} catch (ParseException e) {
											e.printStackTrace();
										}

										alarmMap = new HashMap<>();
										// parseInt sits outside any try here, so an empty or
										// non-numeric project_region_seq throws
										// NumberFormatException out of the whole scheduler run.
										int projectRegionSeqNum = Integer.parseInt(projectRegionSeq);
										alarmMap.put("projectRegionSeq", projectRegionSeqNum);	//프로젝트 리전 SEQ
										alarmMap.put("instanceId", instanceId);	//인스턴스ID
										alarmMap.put("name", data.getAlarmName());//알람명
										alarmMap.put("states", data.getStateValue());//상태
										alarmMap.put("lastStateUpdate", strDate);//업데이트 시간
										alarmMap.put("description", data.getAlarmDescription());//알람 설명
										List<String> alarmActions = data.getAlarmActions();
										if(!alarmActions.isEmpty()) {
											// Only the first alarm action is kept.
											alarmMap.put("alarmactions", alarmActions.get(0).toString());
										}
										listMap.add(alarmMap);
									}
								}
							}
						} else if("3".equals(cspId)) {
						}

						//AWS CloudWatch -> 알람 정보
						if(!listMap.isEmpty()) {
							// Each project row with matching alarms gets its own insert call, and
							// so its own connection and transaction.
							rmap.put(master.getTenantId(), insertCloudWatchAlarm(master, listMap));
						}
					}
				}
			}

			if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmSchedulerRun end!!");
		}

		return rmap;
	}

	/**
	 * 전체 프로젝트 정보 조회
	 * @param masterTenant
	 * @return List<Map<String, Object>> ArrayList
	 */
	private List<Map<String, Object>> selectProjectList(MasterTenant masterTenant) throws Exception {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays empty when the connection or query fails, because exceptions are logged and not
		// rethrown. The caller then has no rows to process for that tenant.
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		StringBuffer sb = new StringBuffer();

		try{
			Class.forName("org.mariadb.jdbc.Driver");

			// Connects to the tenant's own database with the URL and credentials stored in its
			// master record.
			conn = DriverManager.getConnection(masterTenant.getUrl(), masterTenant.getUsername(), masterTenant.getPassword());


			sb.append(" SELECT PI.INSTANCE_ID, PI.PROJECT_REGION_SEQ                           \t\t                    \n") ;
			sb.append("      , R.REGION_ID, PC.ACCESS_KEY, PC.SECRET_KEY                        \t\t\t  \t\t\t\n") ;
			sb.append("      , PC.CSP_ID                                                           \t\t\t  \t\t\t\n") ;
			sb.append(" FROM PROJECT_INSTANCE PI                                           \t\t\t\t\t  \t\t\t\n") ;
			sb.append(" LEFT JOIN PROJECT_REGION  PR \tON PR.PROJECT_REGION_SEQ  = PI.PROJECT_REGION_SEQ  \t\t\t\t\n") ;
			sb.append(" LEFT JOIN PROJECT_CSP \t  PC \tON PC.CSP_ID  = PR.CSP_ID AND PC.PROJECT_ID  = PR.PROJECT_ID \t\n") ;
			sb.append(" LEFT JOIN REGION \t\t   R  \tON R.REGION_SEQ = PR.REGION_SEQ  AND R.CSP_ID =PR.CSP_ID\t\t\n") ;
			sb.append("  LEFT JOIN PROJECT \t\t   P   \tON PC.PROJECT_ID = P.PROJECT_ID\t\t\t\t\t\t\t\t\t\n") ;
			// A row with no matching PROJECT gets a null P.USE_YN and fails this filter, so those
			// instances are dropped despite the left join.
			sb.append(" WHERE PI.USE_AT='Y' AND P.USE_YN = 'Y'\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n") ;
			sb.append(" ORDER BY PI.INSTANCE_ID ,PI.PROJECT_REGION_SEQ\t\t\t\t\t\t\t\t\t\t\t\t\t\n") ;

			if (LOGGER.isInfoEnabled()) LOGGER.info("SQL=[{}]", sb.toString());

			pstmt = conn.prepareStatement(sb.toString());

			rs = pstmt.executeQuery();
		    // Column names become lowercase map keys, such as INSTANCE_ID becoming instance_id,
		    // which are the keys the scheduler reads.
		    list = convertResultSetToArrayList(rs);

		}catch(SQLException se){
			LOGGER.error("SQLException", se);
		}catch(Exception e){
			LOGGER.error("Exception", e);
		}finally{
			// Resources are closed in reverse order of opening. A close that throws leaves the
			// later ones unclosed and propagates out.
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
			if(conn != null) conn.close();
		}

		return list;
	}

	/**
	 * ResultSet to Map
	 * @param rs
	 * @return List<Map<String, Object>>
	 * @throws SQLException
	 */
	public List<Map<String, Object>> convertResultSetToArrayList(ResultSet rs) throws SQLException {
		// JDBC column indexes start at 1, so the loop runs from 1 to columns inclusive. The six
		// selected columns give six keys per row.
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			Map<String, Object> row = new HashMap<String, Object>(columns);
			for (int i = 1; i <= columns; ++i) {
				// If two columns share a lowercase name, the later column overwrites the earlier
				// one's value.
				row.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
			}
			list.add(row);
		}

		return list;
	}

	/**
	 * AWS CloudWatch Alarm -> [DB Table : NOTIFICATION]에 쌓기.
	 * @param master
	 * @param listMap
	 * @return Map<String, Object> Map
	 */
	private Map<String, Object> insertCloudWatchAlarm(MasterTenant master, List<Map<String, Object>> listMap) throws Exception {
		Connection conn = null ;
		PreparedStatement pstmt = null ;
		int insertCount = 0;
		Map<String, Object> rmap = new HashMap<String, Object>();
		boolean isCommit = false;

		//INSERT
		StringBuffer sb = new StringBuffer();

		try{
			Class.forName("org.mariadb.jdbc.Driver");

			// The appended parameter begins with an ampersand, so it is read as a parameter only
			// when the tenant URL already contains a query part. The MariaDB driver uses it to
			// rewrite the batch into multi-row inserts.
			conn = DriverManager.getConnection(master.getUrl() + "&rewriteBatchedStatements=true",
											   master.getUsername(),
											   master.getPassword());
			// With autocommit off, every row in the batch is committed or rolled back together.
			conn.setAutoCommit(isCommit);

			//INSERT
			sb.append(" INSERT INTO NOTIFICATION (                            \n") ;
			sb.append(" \t    INSTANCE_ID                                   \n") ;
			sb.append(" \t  , PROJECT_REGION_SEQ                            \n") ;
			sb.append(" \t  , AL_NM                                         \n") ;
			sb.append(" \t  , STATUS                                        \n") ;
			sb.append(" \t  , UPDATE_DTTM                                   \n") ;
			sb.append(" \t  , DESCRIPTION                                   \n") ;
			sb.append(" \t  , RGSDE                                         \n") ;
			sb.append(" \t  , RGS_ID                                        \n") ;
			sb.append(" \t) VALUES (                                        \n") ;
			sb.append(" \t    ?                                             \n") ;
			sb.append(" \t  , ?                                             \n") ;
			sb.append(" \t  , ?                                             \n") ;
			sb.append(" \t  , ?                                             \n") ;
			sb.append(" \t  , ?                                             \n") ;
			sb.append(" \t  , ?                                             \n") ;
			// Registration time is produced by the database as a yyyyMMddHHmmss string, and the
			// registrant is fixed.
			sb.append(" \t  , DATE_FORMAT(SYSDATE(), '%Y%m%d%H%i%s')        \n") ;
			sb.append(" \t  , 'SYSTEM' \t                                  \n") ;
			sb.append(" \t)\t                                 \t\t\t  \n") ;

			if (LOGGER.isInfoEnabled()) LOGGER.info("SQL=[{}]", sb.toString());

			pstmt = conn.prepareStatement(sb.toString());

			int parameterIndex;

			// Every value is bound as a string. The Integer projectRegionSeq becomes its decimal
			// text, and a missing or null value becomes an empty string.
			for (Map<String, Object> map : listMap) {
				parameterIndex = 1;

				//Table Value
				String instanceId = Objects.toString(map.get("instanceId"), "");
				String projectRegionSeq = Objects.toString(map.get("projectRegionSeq"), "");
				String name = Objects.toString(map.get("name"), "");
				String states = Objects.toString(map.get("states"), "");
				String lastStateUpdate = Objects.toString(map.get("lastStateUpdate"), "");
				String description = Objects.toString(map.get("description"), "");

				pstmt.setString(parameterIndex++, instanceId); //INSTANCE_ID
				pstmt.setString(parameterIndex++, projectRegionSeq); //PROJECT_REGION_SEQ
				pstmt.setString(parameterIndex++, name); //AL_NM
				pstmt.setString(parameterIndex++, states); //STATUS
				pstmt.setString(parameterIndex++, lastStateUpdate); //UPDATE_DTTM
				pstmt.setString(parameterIndex++, description); //DESCRIPTION

				pstmt.addBatch();
				// addBatch has already captured this row's values, so clearing the parameters only
				// resets them for the next row.
				pstmt.clearParameters();
				insertCount++;
			}

			int[] counts = pstmt.executeBatch();

			int batchCount = 0;

			for (int count : counts) {
				batchCount += count;
			}

			// insertCount counts the rows added to the batch, not the update counts the driver
			// returns.
			rmap.put("insertCount", insertCount);

			isCommit = true;
			conn.commit();
		}catch(SQLException se){
			// Failures are logged and rolled back, not rethrown, so the caller gets a map without
			// insertCount.
			LOGGER.error("SQLException", se);
			if(conn != null) conn.rollback();
		}catch(Exception e){
			LOGGER.error("Exception", e);
			if(conn != null) conn.rollback();
		}finally{
			if (pstmt != null) pstmt.close();
			if(conn != null) conn.close();
			// Set in finally so that isCommit is always present in the returned map, including
			// when the insert fails.
			rmap.put("isCommit", isCommit);
		}
		return rmap;
	}

	@Override
	public Map<String, Object> cloudWatchAlarmHistorySchedulerRun() throws Exception {

		if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmHistorySchedulerRun start!!");

		Map<String, Object> rmap = new HashMap<String, Object>();

		// Uses the fixed US East 1 region and the history keys. The unfiltered
		// describeAlarmHistory call returns one page of items.
		AmazonCloudWatch amazonCloudWatchClient = AmazonCloudWatchClientBuilder.standard().withRegion(Regions.US_EAST_1).withCredentials(AwsUtils.getCredentialsProvider(historyAccessKey, historySecretKey)).build();
		DescribeAlarmHistoryRequest describeAlarmHistoryRequest = new DescribeAlarmHistoryRequest();
		DescribeAlarmHistoryResult describeAlarmHistoryResult = amazonCloudWatchClient.describeAlarmHistory(describeAlarmHistoryRequest);
		amazonCloudWatchClient.shutdown();

		List<AlarmHistoryItem> list = describeAlarmHistoryResult.getAlarmHistoryItems();


		// Only the item count is logged. Nothing is stored, and the returned map stays empty.
		if (LOGGER.isInfoEnabled()) LOGGER.info("[AWS Data] AlarmsResult Size..##### [{}]", list.size());


		if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmHistorySchedulerRun end!!");

		return rmap;
	}

	@Override
	public int countUserAlarmList(Map<String, Object> params) throws Exception {

		return cloudWatchDAO.countUserAlarmList(params);
	}

	/**
	 * DB Table [NOTIFICATION]에 쌓인 전송하지 않은 목록에 대해, 타겟사용자 에게 보낼 정보 가져오기 위한 함수.
	 */
	@Override
	public Map<String, Object> cloudWatchAlarmSendRun() throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmSendRun start!!");


		List<MasterTenant> listMaster = masterTenantRepository.findAll();
		Map<String, Object> rmap = new ConcurrentHashMap<String, Object>();
		String tenantId = null;
		Map<String, Object> tenantMap = null;
		AlarmVO alarmVO = null;
		Map<String, Object> params = null;
		List<AlarmVO> listAlarm = null;
		for (MasterTenant master : listMaster) {
			tenantId = master.getTenantId();
			// && binds tighter than ||, so this condition applies the same two tenant filters as
			// the alarm scheduler run.
			if("local".equals(profiles) && !"azdev".equals(tenantId) || "tune_remote_console".equals(tenantId) || "masterdb".equals(tenantId))
			{
				continue;
			}

			tenantMap = new HashMap<>();
			tenantMap.put("tenant_id", tenantId);

			//NOTIFICATION  TABLE에 전송할 목록 가져오기.
			params = new HashMap<String, Object>();
			// Only NOTIFICATION rows whose send flag is N are selected.
			params.put("alarm_send_at","N");// 보낼 알람만 N선별.

			List<Map<String, Object>> alarmNotSendList = cloudWatchDAO.selectAlarmNotSendList(params, tenantMap);

			for (Map<String, Object> alarmNotSendMap : alarmNotSendList) {
				// These casts require the DAO to return Integer and String values under camelCase
				// keys. Any other type throws ClassCastException.
				int seq = (int)alarmNotSendMap.get("seq");
				int projectRegionSeq = (int)alarmNotSendMap.get("projectRegionSeq");
				String instanceId = (String)alarmNotSendMap.get("instanceId");

				alarmVO = new AlarmVO();
				alarmVO.setTarget_notification_seq(seq);
				alarmVO.setTarget_instance_id(instanceId);
				alarmVO.setTarget_project_region_seq(projectRegionSeq);
				listAlarm = alarmDAO.selectAlarmTargetUser(alarmVO, tenantMap);
				// When no target user is found, the bare alarm itself is added, so every unsent
				// row still gets an entry. This needs the list from the DAO to be mutable.
				if(listAlarm.size() < 1) {
					listAlarm.add(alarmVO);
				}
				// Keys join tenant, sequence, instance and region with double underscores. For
				// example, tenant t1, seq 10, instance i-1 and region seq 3 give
				// listAlarm__t1__10__i-1__3.
				rmap.put("listAlarm" + "__" + tenantId + "__" + seq + "__" + instanceId + "__" + projectRegionSeq, listAlarm);
			}
		}
		if (LOGGER.isDebugEnabled()) LOGGER.debug("cloudWatchAlarmSendRun end!!");


		return rmap;
	}
}
