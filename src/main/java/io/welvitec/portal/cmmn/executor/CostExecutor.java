/*
 * Runs the cost service's scheduler job on a thread from the executor bean named
 * "threadPoolTaskExecutor", logging the parameters at start and finish.
 */
package io.welvitec.portal.cmmn.executor;

import io.welvitec.portal.cmmn.service.cost.CostService;

import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

@Component("costExecutor")
public class CostExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(CostExecutor.class);
    @Resource(name = "costService")
    private CostService costService;

    /**
     * When this method is called through the Spring proxy, it returns a Future at once. "Success"
     * is only available after costSchedulerRun completes, and an exception from it surfaces from
     * Future.get instead of at the call.
     */
    @Async("threadPoolTaskExecutor")
    public Future<String> costInvoiceThread(Map<String, Object> params) throws Exception {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Start params={}", params);
        }
        this.costService.costSchedulerRun(params);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("End params={}", params);
        }
        return new AsyncResult<String>("Success");
    }
}
