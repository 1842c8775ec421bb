package io.welvitec.portal.api.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Data;

/**
 * Maps table aws_srvc_mastr with the same snake_case fields as AwsSrvcMastrVO. srvc_seq is an int,
 * so it reads 0 until the provider assigns it.
 */
@Data
@Entity
@Table(name = "aws_srvc_mastr")
public class AwsSrvcMastr {

	/** system 서비스 번호 */
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Id
    @Column
    private int srvc_seq;
    
    /** system 서비스 명 (AWS) */
    @Column
    private String srvc_nm;
    
    /** system 서비스 설명 (AWS) */
    @Column
    private String srvc_desc;
    
    /** system 서비스 정렬 숫자 (서비스 묶음) */
    @Column(name = "srvc_ordr" )
    @OrderBy
    private int srvc_ordr;
    
    /** system 사용 여부 */
    @Column (name = "use_at")
    private String use_at;
}
