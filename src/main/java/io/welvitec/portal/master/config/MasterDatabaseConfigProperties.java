/*
 * Holds master DB connection and pool settings, which Spring Boot binds from the properties under
 * the prefix through the public setters. Relaxed names apply, so driver-class-name or
 * driverClassName both fill driverClassName. Nothing is validated here: a missing string stays
 * null, and a missing numeric setting keeps its Java default of 0.
 */
package io.welvitec.portal.master.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * master DB 접속 / Hikari 풀 설정 (io.welvitec.portal.master.datasource.*)
 */
@Configuration
@ConfigurationProperties("io.welvitec.portal.master.datasource")
public class MasterDatabaseConfigProperties {

    private String url;
    private String username;
    private String password;
    private String driverClassName;
    private String poolName;
    /**
     * The int and long fields below cannot be null, so an absent property and an explicit 0 look
     * the same to readers of these getters.
     */
    private int maxPoolSize;
    private int minIdle;
    private long connectionTimeout;
    private long idleTimeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(final String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(final String poolName) {
        this.poolName = poolName;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(final int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(final int minIdle) {
        this.minIdle = minIdle;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(final long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(final long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    /**
     * 로그용: password 는 출력하지 않음.
     */
    @Override
    public String toString() {
        // The fields appear in declaration order. Any new secret field must also be left out of
        // this string.
        return "MasterDatabaseConfigProperties [url=" + url + ", username=" + username + ", driverClassName="
                + driverClassName + ", poolName=" + poolName + ", maxPoolSize=" + maxPoolSize + ", minIdle="
                + minIdle + ", connectionTimeout=" + connectionTimeout + ", idleTimeout=" + idleTimeout + "]";
    }
}
