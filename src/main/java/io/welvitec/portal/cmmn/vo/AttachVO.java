/*
 * Holds one attachment record as string fields, with Lombok generating the accessors. It inherits
 * ComDefaultVO's paging, search and audit fields.
 */
package io.welvitec.portal.cmmn.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description 첨부파일 정보 VO
 */
@Getter
@Setter
public class AttachVO extends ComDefaultVO {
	private static final long serialVersionUID = -6480040375565895410L;
	private String attach_file_id;
	private String post_id;
	private String usr_id;
	private String attach_tp_cd;
	private String attach_nm;
	private String tar_tp;
	private String physcl_file_nm;
	private String descrip;
	private String vers;
	private String img_mid;
	private String img_wid;
	private String img_hei;
	private String img_mid_wid;
	/**
	 * These snake_case audit fields are separate from ComDefaultVO's camelCase createId, updateId,
	 * createDe and updateDe, and each has its own accessors.
	 */
	private String create_id;
	private String update_id;
	private String img_mid_hei;
	private String update_de;
	private String create_de;
}
