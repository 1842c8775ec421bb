package io.welvitec.portal.cmmn.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * @FileName ComDefaultVO.java
 * @Description 공통 VO 클래스를 정의
 */
@Data
public class ComDefaultVO implements Serializable {
	/**
	 * Fixed so serialized instances of this class and of subclasses such as AttachVO stay
	 * readable; changing it makes existing serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 5768089081453899035L;
	/** 검색키워드 */
    private String searchKeyword = "";

	/** 검색 PageIndex / 조회할 페이지 인덱스 **/
	private int pageIndex = 1;
	/** 검색 PageUnit / 한 화면에 보여줄 페이지의 개수 **/
	private int pageUnit = 10;
	/** 검색 PageSize / 한 화면에 보여줄 데이터 수 **/
	private int pageSize = 10;
	/** 조회 시작행 / 현재 페이지의 첫번째 행 인덱스 **/
	private int firstIndex = 1;
	/** 조회 종료행 / 현재 페이지의 마지막 행 인덱스 **/
    private int lastIndex = 1;
	/** 한페이지당 레코드 개수 **/
    private int recordCountPerPage = 10;

    /** 생성일 */
    private String createDe;
    /** 생성자 ID */
    private String createId;
    /** 생성자 이름 */
    private String createNm;
    /** 변경일 */
    private String updateDe;
    /** 변경자 ID */
    private String updateId;
    /** 변경자 이름 */
    private String updateNm;
    /** 에러코드 */
    private String errorCode;


}
