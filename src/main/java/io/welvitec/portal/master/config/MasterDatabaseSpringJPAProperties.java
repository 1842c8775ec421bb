/*
 * Binds everything under spring.jpa into a map of nested maps and string values for
 * MasterDatabaseConfig to read; jpa stays null when no such properties exist.
 */
package io.welvitec.portal.master.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(value = "spring")
public class MasterDatabaseSpringJPAProperties {
    private Map<String, Object> jpa;

    public Map<String, Object> getJpa() {
        return jpa;
    }

    public void setJpa(final Map<String, Object> jpa) {
        this.jpa = jpa;
    }
}
