package io.welvitec.portal.site.web.cmmn;

import io.welvitec.portal.cmmn.vo.ComDefaultVO;

/**
 * ComDefaultVO 의 페이징 값으로 PaginationInfo 를 만들고 계산한다.
 * As ComDefaultVO describes them: pageIndex = page wanted, pageSize = rows per page,
 * pageUnit = page numbers shown in the page list.
 */
public class PageHelper {

	private PageHelper() {
	}

	/**
	 * Fills firstIndex (0-based row offset), lastIndex and recordCountPerPage of the VO for the
	 * query, e.g. LIMIT #{firstIndex}, #{recordCountPerPage}.
	 */
	public static PaginationInfo initPageParameter(ComDefaultVO vo) {
		PaginationInfo paginationInfo = new PaginationInfo();
		paginationInfo.setCurrentPageNo(Math.max(vo.getPageIndex(), 1));
		paginationInfo.setRecordCountPerPage(vo.getPageSize() > 0 ? vo.getPageSize() : 10);
		paginationInfo.setPageSize(vo.getPageUnit() > 0 ? vo.getPageUnit() : 10);

		int firstRecordIndex = (paginationInfo.getCurrentPageNo() - 1) * paginationInfo.getRecordCountPerPage();
		paginationInfo.setFirstRecordIndex(firstRecordIndex);
		paginationInfo.setLastRecordIndex(firstRecordIndex + paginationInfo.getRecordCountPerPage());

		vo.setFirstIndex(paginationInfo.getFirstRecordIndex());
		vo.setLastIndex(paginationInfo.getLastRecordIndex());
		vo.setRecordCountPerPage(paginationInfo.getRecordCountPerPage());
		return paginationInfo;
	}

	/**
	 * After totalRecordCount is set: total pages and the page list around the current page.
	 */
	public static PaginationInfo calculatePageSize(PaginationInfo paginationInfo) {
		int totalPageCount = (paginationInfo.getTotalRecordCount() - 1) / paginationInfo.getRecordCountPerPage() + 1;
		if (paginationInfo.getTotalRecordCount() <= 0) {
			totalPageCount = 0;
		}
		int firstPageNoOnPageList = (paginationInfo.getCurrentPageNo() - 1) / paginationInfo.getPageSize() * paginationInfo.getPageSize() + 1;
		int lastPageNoOnPageList = Math.min(firstPageNoOnPageList + paginationInfo.getPageSize() - 1, totalPageCount);

		paginationInfo.setTotalPageCount(totalPageCount);
		paginationInfo.setFirstPageNo(1);
		paginationInfo.setLastPageNo(totalPageCount);
		paginationInfo.setFirstPageNoOnPageList(firstPageNoOnPageList);
		paginationInfo.setLastPageNoOnPageList(lastPageNoOnPageList);
		return paginationInfo;
	}
}
