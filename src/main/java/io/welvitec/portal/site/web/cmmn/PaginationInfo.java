package io.welvitec.portal.site.web.cmmn;

import lombok.Data;

/**
 * 페이징 정보 (eGovFrame PaginationInfo 형태). currentPageNo, recordCountPerPage, pageSize and
 * totalRecordCount are inputs; the other fields are filled by PageHelper.
 */
@Data
public class PaginationInfo {

	/** 현재 페이지 번호 (1부터) */
	private int currentPageNo = 1;
	/** 한 페이지당 레코드 수 */
	private int recordCountPerPage = 10;
	/** 페이지 목록에 보여줄 페이지 수 */
	private int pageSize = 10;
	/** 전체 레코드 수 */
	private int totalRecordCount;

	/** 전체 페이지 수 */
	private int totalPageCount;
	/** 페이지 목록의 첫/마지막 페이지 번호 */
	private int firstPageNoOnPageList;
	private int lastPageNoOnPageList;
	/** 첫/마지막 페이지 번호 */
	private int firstPageNo = 1;
	private int lastPageNo;
	/** 현재 페이지 첫 레코드 offset (0부터), 마지막 레코드 번호 */
	private int firstRecordIndex;
	private int lastRecordIndex;

}
