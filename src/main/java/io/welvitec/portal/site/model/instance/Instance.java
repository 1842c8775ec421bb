/*
 * JPA entity for the instance table, read and written through the tenant entity manager, which
 * picks the tenant database per request. Its key is the pair instanceId and instanceSn, mirrored
 * by InstanceId.
 */
package io.welvitec.portal.site.model.instance;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;

/**
 * 수집 시점(INSTANCE_SN, yyyyMMddHHmmss)별 인스턴스 상태 한 건.
 * 수집 일시는 YEAR, MONTH, DAY, HOUR, MINUTE 문자열로도 나뉘어 저장됨.
 */
@Data
@Entity
@Table(name = "instance")
@IdClass(InstanceId.class)
public class Instance implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "instance_id")
    private String instanceId;

    @Id
    @Column(name = "instance_sn")
    private String instanceSn;

    @Column(name = "project_id")
    private Integer projectId;

    /**
     * Year through minute are plain columns; nothing in this entity keeps them in step with
     * instanceSn, so whoever writes a row sets both.
     */
    @Column(name = "year")
    private String year;

    @Column(name = "month")
    private String month;

    @Column(name = "day")
    private String day;

    @Column(name = "hour")
    private String hour;

    @Column(name = "minute")
    private String minute;

    @Column(name = "key_name")
    private String keyName;

    @Column(name = "instance_type")
    private String instanceType;

    @Column(name = "instance_state")
    private String instanceState;
}
