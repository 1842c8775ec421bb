/*
 * Enables @Async processing and registers the named pool that async work runs on.
 */
package io.welvitec.portal.cmmn.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * @Async("threadPoolTaskExecutor") 용 executor (CostExecutor).
 */
@Configuration
@EnableAsync
public class AsyncConfig {

  @Bean(name = "threadPoolTaskExecutor")
  public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
    ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
    // Two core threads run tasks first, and new tasks wait in a 100-slot queue. Extra threads, up
    // to 5, start only when that queue is full. Past that, tasks are rejected.
    executor.setCorePoolSize(2);
    executor.setMaxPoolSize(5);
    executor.setQueueCapacity(100);
    executor.setThreadNamePrefix("async-");
    return executor;
  }

}
