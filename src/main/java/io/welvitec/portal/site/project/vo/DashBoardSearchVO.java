package io.welvitec.portal.site.project.vo;

import java.util.List;

import lombok.Data;

@Data
public class DashBoardSearchVO {

    private String groupKey;

    // 연도별 범위
    private String startYear;
    private String endYear;

    // 월별 범위
    private String startYm;
    private String endYm;

    // 일별 범위
    private String startDay;
    private String endDay;

    // 비용 구분
    private String costSe;

    // 프로젝트, 대쉬보드 번호 문자열
    private String projectStr;
    private String dashboardStr;

    /**
     * Lombok names these accessors getGDashboardNo and setGDashboardNo.
     */
    private String gDashboardNo;

    // 자동 순환 여부
    private String rotationStatus;

    // 화면 표시 형식
    private String formMode;

    private List<String> projectList;
    private List<String> dashboardList;
    private List<String> roles;
    private String projectId;


    private String useAt;
    private String flag;
}
