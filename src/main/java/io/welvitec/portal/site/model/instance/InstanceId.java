package io.welvitec.portal.site.model.instance;

import java.io.Serializable;

import lombok.Data;

/**
 * Instance 의 복합키 : (instanceId, instanceSn). 필드명은 Instance 의 @Id 필드와 같아야 함.
 */
@Data
public class InstanceId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String instanceId;

    private String instanceSn;
}
