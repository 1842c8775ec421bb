/*
 * Carries the connection data for one cloud instance as plain strings: tenant and region scope,
 * the key pair material, public addresses, login credentials, connection type and port. The DAO's
 * selectInstanceList returns a list of these objects. The setters store values unchanged with no
 * checks, and the getters return them as stored, null until set.
 */
package io.welvitec.portal.site.tuneConsole.vo;

/**
 * <PRE>
 * Description : instance pem key 값 정보를 가진다.
 * </PRE>
 *
 */
public class InstancePemKeyVO {
    private String tenant_id;
    private String project_region_seq;
    private String instance_id;
    /**
     * Holds the key pair material as one string, and nothing here parses or checks its format.
     */
    private String key_pair_material;
    private String public_dns_ipv4;
    private String ip4_public_ip;
    /**
     * Holds all elastic IPs in a single string, so any splitting is up to the reader of this
     * value.
     */
    private String elastic_ips;
    private String user_id;
    private String user_pwd;
    /**
     * Connection type is free text, and this class enforces no set of allowed values.
     */
    private String remote_conn_type;
    /**
     * Port is kept as text, so callers that need a number must parse it and handle null or
     * non-numeric values themselves.
     */
    private String port;

    public String getTenant_id() {
        return tenant_id;
    }

    public String getProject_region_seq() {
        return project_region_seq;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public String getKey_pair_material() {
        return key_pair_material;
    }

    public String getPublic_dns_ipv4() {
        return public_dns_ipv4;
    }

    public String getIp4_public_ip() {
        return ip4_public_ip;
    }

    public String getElastic_ips() {
        return elastic_ips;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public String getRemote_conn_type() {
        return remote_conn_type;
    }

    public String getPort() {
        return port;
    }

    public void setTenant_id(final String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public void setProject_region_seq(final String project_region_seq) {
        this.project_region_seq = project_region_seq;
    }

    public void setInstance_id(final String instance_id) {
        this.instance_id = instance_id;
    }

    public void setKey_pair_material(final String key_pair_material) {
        this.key_pair_material = key_pair_material;
    }

    public void setPublic_dns_ipv4(final String public_dns_ipv4) {
        this.public_dns_ipv4 = public_dns_ipv4;
    }

    public void setIp4_public_ip(final String ip4_public_ip) {
        this.ip4_public_ip = ip4_public_ip;
    }

    public void setElastic_ips(final String elastic_ips) {
        this.elastic_ips = elastic_ips;
    }

    public void setUser_id(final String user_id) {
        this.user_id = user_id;
    }

    public void setUser_pwd(final String user_pwd) {
        this.user_pwd = user_pwd;
    }

    public void setRemote_conn_type(final String remote_conn_type) {
        this.remote_conn_type = remote_conn_type;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Builds an InstancePemKeyVO(field=value, ...) text of every field in declaration order,
        // reading through the getters. Null fields appear as the word null, and key_pair_material
        // and user_pwd are written out in full like the rest.
        return new StringBuilder("InstancePemKeyVO(tenant_id=").append(this.getTenant_id())
                .append(", project_region_seq=")
                .append(this.getProject_region_seq())
                .append(", instance_id=")
                .append(this.getInstance_id())
                .append(", key_pair_material=")
                .append(this.getKey_pair_material())
                .append(", public_dns_ipv4=")
                .append(this.getPublic_dns_ipv4())
                .append(", ip4_public_ip=")
                .append(this.getIp4_public_ip())
                .append(", elastic_ips=")
                .append(this.getElastic_ips())
                .append(", user_id=")
                .append(this.getUser_id())
                .append(", user_pwd=")
                .append(this.getUser_pwd())
                .append(", remote_conn_type=")
                .append(this.getRemote_conn_type())
                .append(", port=")
                .append(this.getPort())
                .append(")")
                .toString();
    }
}
