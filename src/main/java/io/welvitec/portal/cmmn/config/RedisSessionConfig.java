/*
 * Keeps HTTP sessions in Redis through EnableRedisHttpSession. The initializer superclass
 * registers the session filter for the servlet container.
 */
package io.welvitec.portal.cmmn.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.data.redis.config.ConfigureRedisAction;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;
import org.springframework.session.web.context.AbstractHttpSessionApplicationInitializer;

/**
 * Configuration class for using Redis as our Session Store
 *
 */
@Configuration
@EnableRedisHttpSession
public class RedisSessionConfig extends AbstractHttpSessionApplicationInitializer {
	@Bean
	public static ConfigureRedisAction configureRedisAction() {
		// NO_OP stops Spring Session from issuing CONFIG to turn on keyspace notifications on the
		// Redis server.
		return ConfigureRedisAction.NO_OP;
	}
}
