/*
 * Boots the Spring application with caching and scheduled tasks switched on, and with Spring
 * Boot's automatic DataSource setup excluded. When a servlet container deploys the app, it calls
 * configure. That method first scans every classpath root for XML under io/welvitec and stores the
 * matches in a static field, which other code reads through getMybatisResources. When the app is
 * started through main, configure is not called and the scan never runs.
 */
package io.welvitec.portal;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(exclude={DataSourceAutoConfiguration.class})
@EnableCaching
@EnableScheduling
public class MultitenancyApplication extends SpringBootServletInitializer {
	
	// Null until configure succeeds, and each run of configure replaces it.
	static Resource[] mybatisResources;

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
	
	    try {
   	        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
	        // The classpath*: prefix searches every classpath root, jars included, so XML under
	        // io/welvitec in any module is matched.
	        mybatisResources = resolver.getResources("classpath*:io/welvitec/**/*.xml");
            } catch (IOException e) {
                // If the scan fails, the trace is printed, the field keeps its earlier value and
                // startup continues.
                e.printStackTrace();
            }
        return builder.sources(MultitenancyApplication.class);
    } 
	
	
	public static void main(String[] args) {
		SpringApplication.run(MultitenancyApplication.class, args);
	}
	
    public static Resource[] getMybatisResources() {
        return mybatisResources;
    }
}
