/*
 * Runs the portal's periodic jobs from cron expressions: cost collection, cost forecast, budget
 * alarms, the CloudWatch alarm jobs, stats time slots and exchange rates. Each method is a thin
 * wrapper that delegates to one injected service and passes the result map through log(). The map
 * is also returned, though the scheduler ignores return values; it matters only to direct callers.
 * The master DB settings are injected here only to be handed to the currency job.
 */
package io.welvitec.portal.cmmn.schedule;

import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.cloudWatch.svc.CloudWatchService;
import io.welvitec.portal.cmmn.service.cost.CostService;
import io.welvitec.portal.cmmn.service.stats.StatsService;
import io.welvitec.portal.site.service.currency.CurrencyService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 배치 스케쥴러. Every run first asks isBatchActiveAlive() (batch.active.*), so only the active
 * batch host runs it. Cron expressions and arguments come from the batch.* settings.
 */
@Component("batchScheduler")
public class BatchScheduler extends InterfaceController {
	private static final Logger LOGGER = LoggerFactory.getLogger(BatchScheduler.class);

	@Resource(name = "costService")
	private CostService costService;

	@Resource(name = "cloudWatchService")
	private CloudWatchService cloudWatchService;

	@Resource(name = "statsService")
	private StatsService statsService;

	@Resource(name = "currencyService")
	private CurrencyService currencyService;

	/**
	 * The "#{null}" default makes both stats dates optional, and they stay null when the
	 * properties are absent.
	 */
	@Value("${batch.stats.start-dt:#{null}}")
	private String statsStartDt;

	@Value("${batch.stats.end-dt:#{null}}")
	private String statsEndDt;

	/**
	 * These have no default, so startup fails if batch.currency.url or batch.currency.authkey is
	 * not configured; the same holds for the master datasource keys below.
	 */
	@Value("${batch.currency.url}")
	private String currencyUrl;

	@Value("${batch.currency.authkey}")
	private String currencyAuthKey;

	@Value("${io.welvitec.portal.master.datasource.url}")
	private String masterdbUrl;

	@Value("${io.welvitec.portal.master.datasource.username}")
	private String masterdbUsername;

	@Value("${io.welvitec.portal.master.datasource.password}")
	private String masterdbPassword;

	/** 프로젝트별 비용정보 수집 (오늘-3일 ~ 오늘) */
	@Scheduled(cron = "${batch.cron.cost}")
	public Map<String, Object> costSchedulerRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		// A null argument is passed rather than a map, unlike the forecast job.
		return log("costSchedulerRun", costService.costSchedulerRun(null));
	}

	/** 프로젝트별 다음달 예측비용 저장 */
	@Scheduled(cron = "${batch.cron.forecast-cost}")
	public Map<String, Object> forecastCostSchedulerRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		return log("forecastCostSchedulerRun", costService.forecastCostSchedulerRun(new HashMap<String, Object>()));
	}

	/** 예산 초과 알람 등록 후 미전송 예산 알람 대상 조회 */
	@Scheduled(cron = "${batch.cron.cost-budget-alarm}")
	public Map<String, Object> costBudgetAlarmSchedulerRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		// The map returned by costBudgetAlarm is discarded; only the second call's result is
		// logged and returned.
		costService.costBudgetAlarm(null);
		return log("costBudgetAlarmSchedulerRun", costService.costBudgetAlarmSchedulerRun(new HashMap<String, String>()));
	}

	/** CloudWatch 알람 -> NOTIFICATION */
	@Scheduled(cron = "${batch.cron.cloud-watch-alarm}")
	public Map<String, Object> cloudWatchAlarmSchedulerRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		return log("cloudWatchAlarmSchedulerRun", cloudWatchService.cloudWatchAlarmSchedulerRun());
	}

	/**
	 * Same pattern as the other jobs: it is skipped on a non-active host and otherwise delegates
	 * to cloudWatchService and logs the map.
	 */
	@Scheduled(cron = "${batch.cron.cloud-watch-alarm-history}")
	public Map<String, Object> cloudWatchAlarmHistorySchedulerRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		return log("cloudWatchAlarmHistorySchedulerRun", cloudWatchService.cloudWatchAlarmHistorySchedulerRun());
	}

	/** 미전송 CloudWatch 알람 대상 조회 */
	@Scheduled(cron = "${batch.cron.cloud-watch-alarm-send}")
	public Map<String, Object> cloudWatchAlarmSendRun() throws Exception {
		if (!isBatchActiveAlive()) return null;
		return log("cloudWatchAlarmSendRun", cloudWatchService.cloudWatchAlarmSendRun());
	}

	/** 통계 일시 (5분 단위) 생성, 인자가 없으면 다음년도 */
	@Scheduled(cron = "${batch.cron.stats-datetime}")
	public Map<String, Object> saveStatsDatetime() throws Exception {
		if (!isBatchActiveAlive()) return null;
		// Either date may be null here when its property is unset; the service receives them as
		// they are.
		return log("saveStatsDatetime", statsService.saveStatsDatetime(statsStartDt, statsEndDt));
	}

	/** 환율정보 수집 -> CURRENCY_INFO, CURRENCY_HIST */
	@Scheduled(cron = "${batch.cron.currency}")
	public void currencySchedulerRun() throws Exception {
		// This job returns nothing, so only an end marker is logged; any exception from the
		// service propagates to the scheduler.
		if (!isBatchActiveAlive()) return;
		currencyService.currencySchedulerRun(currencyUrl, currencyAuthKey, masterdbUrl, masterdbUsername, masterdbPassword);
		LOGGER.info("currencySchedulerRun end");
	}

	/**
	 * Returns the map unchanged, so callers can log and return in one expression; a null map is
	 * logged as "null".
	 */
	private Map<String, Object> log(String run, Map<String, Object> rmap) {
		LOGGER.info("{} result={}", run, rmap);
		return rmap;
	}
}
