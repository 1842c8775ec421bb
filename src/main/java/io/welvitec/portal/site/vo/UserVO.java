package io.welvitec.portal.site.vo;

import io.welvitec.portal.cmmn.vo.AttachVO;
import io.welvitec.portal.cmmn.vo.ComDefaultVO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 사용자 정보를 담은 VO
 *
 */
@Getter
@Setter
public class UserVO extends ComDefaultVO {

    /**
     * If instances are serialized, this fixed id keeps older streams readable after compatible
     * field changes; changing it rejects them. Lombok accessors keep the snake case, for example
     * getUser_id and setDept_cd, and the boolean active gets isActive.
     */
    private static final long serialVersionUID = -5197791782999059901L;

    /*==========
       PK 정보
     ==========*/
    //계정 일련번호
    private int user_id;

    /*==============
   COMMON 테이블
    =============*/
    //부서코드
    private String dept_cd; //유져와 연동할경우 컬럼을 추가해주세요.
    //매니저 계정아이디
    private String mngr_user_id; //유져와 연동할경우 컬럼을 추가해주세요.
    //회사코드
    private String company_id;

    /*================
    USER_USER 테이블
    ==============*/
    //계정아이디
    private String username;
    //가입서비스
    private String approval;
    //가입서비스 신청일자
    private String approval_dttm;
    //사용자명
    private String usr_nm;
    //사용자 이메일
    private String email;
    //임시패스워드 생성 여부 Y/N
    private String temp_passwd_yn;
    //비밀번호
    private String password;
    // 비밀번호 수정일자
    private String passwd_mod_dttm;
    // 이전 비밀번호
    private String prev_passwd;
    //이미지적재명
    private String photo_img;
    //사용중지여부 0/S/W/I
    private String use_stop_yn;
    //사용중지일자
    private String use_stop_dttm;
    //중간이미지적재명
    private String photo_img_mid;
    //소형이미지적재명
    private String photo_img_min;
    //유저 계정 권한 (시스테 관리자, 유저)
    private String sys_admin_yn; //유져와 연동할경우 컬럼으로 사용가능.
    //일반전화번호
    private String tel_num;
    //휴대폰번호
    private String phn_num;
    //팩스번호
    private String fax_num;
    //결제정보 Y/N
    private String setle_at;
    //생년월일
    private String birth_dt;
    //커버이미지
    private String cover_img;
    //최종로그인일자
    private String lst_login_dttm;
    //성별 M/W
    private String sexdstn;
    //사용자 본인확인인증 Y/N
    private String crtfckey_at;
    //회원유형 일반/사업자
    private String usr_tp_cd;
    //은행 계정아이디
    private String mem_code;
    //로그인 실패 횟수
    private String login_fail_count;
    //등록일
    private String create_de;
    //등록자 아이디
    private String create_id;
    // 수정일
    private String update_de;
    // 수정자 아이디
    private String update_id;
    //접속 아이피
    private String conn_ip;
    //멀티테넌트 정보
    private String tenant;
    //사용자별 멀티테넌트 정보 사용여부
    private boolean active;

    /*===============
    RLOG_INFO_MNG TB
     ==============*/
    //만 14세 인지 체크
    private String age_min_check;
    //이용약관 동의 여부
    private String use_role_agree;
    //개인정보 이용동의 여부
    private String person_info_agree;
    //마케팅 이용동의 여부
    private String marketing_agree;
    // 국가 alpha-3
    private String nation_alpha_3;
    
    private String tar_tp;
    

    /**
     * NeoIDP 접근을 위한 정보
     */
    private List<UserRoleVO> user_role_list;

    /**
     * =========================
     * ============NeoIDP 변수 시작==========
     * =========================
     */
    //FILE TABLE
    private AttachVO attach;

    //테넌트 CI 이미지
    private String tenant_ci_url;

    // 이메일 별칭
    private String email_alias;
}
