/*
 * Builds the SQL and binds the parameters for the two subscription updates on tenant_setle_info:
 * cancellation and change. Each *Sql method is paired with its *Binding method on the same
 * PreparedStatement. The binding fills placeholders with a running index, in the order the SQL
 * lists them. The audit timestamp, the audit user and the WHERE tenant are read at binding time
 * from the session user, not from pmap.
 */
package io.welvitec.portal.api.service.pg;

import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.UserInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * 구독 해지/변경 UPDATE 문과 바인딩. PgServiceImpl 이 master DB 수동 트랜잭션 안에서 사용한다.
 * Both statements update the logged-in user's tenant row of tenant_setle_info.
 */
public class PgSql {

  /** 변경 가능한 키(pmap)와 컬럼, SQL 과 바인딩이 같은 순서로 사용 */
  private static final String[][] CHANGE_COLUMNS = { { "nextCycle", "next_cycle" }, { "cancelAt", "cancel_at" }, { "status", "status" } };

  /**
   * With no logged-in user the tenant binds as SQL NULL, and "tenant_id = NULL" is never true, so
   * the UPDATE then touches no row.
   */
  private static String sessionTenant() {
    CustomUserDetails cud = UserInfo.getUserInfo();
    return cud == null ? null : cud.getTenant();
  }

  /**
   * Uses "BATCH" as update_id when no user info is present, so runs without a session still record
   * an updater.
   */
  private static String sessionUser() {
    CustomUserDetails cud = UserInfo.getUserInfo();
    return cud == null ? "BATCH" : cud.getUsername();
  }

  /**
   * Gives a 14-digit year-to-second stamp in the JVM's default time zone; a new formatter is built
   * per call because SimpleDateFormat is not thread-safe.
   */
  private static String now() {
    return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
  }

  public String saveCancelSubscriptionSql() {
    return "UPDATE tenant_setle_info SET cancel_at = 'Y', canc_cd = ?, cancel_desc = ?, update_de = ?, update_id = ? WHERE tenant_id = ?";
  }

  /**
   * Binds five placeholders in SQL order: cancCd, cancelDesc, update_de, update_id, tenant_id. A
   * missing or null pmap value binds as NULL through the Objects.toString default.
   */
  public PreparedStatement saveCancelSubscriptionBinding(PreparedStatement pstmt, Map<String, Object> pmap) throws SQLException {
    int i = 1;
    pstmt.setString(i++, Objects.toString(pmap.get("cancCd"), null));
    pstmt.setString(i++, Objects.toString(pmap.get("cancelDesc"), null));
    pstmt.setString(i++, now());
    pstmt.setString(i++, sessionUser());
    pstmt.setString(i++, sessionTenant());
    return pstmt;
  }

  /**
   * SET list holds only the keys present in pmap (nextCycle, cancelAt, status).
   */
  public String saveChangeSubscriptionSql(Map<String, Object> pmap) {
    // update_de and update_id are always in the SET list, so it is never empty even when pmap
    // holds none of the change keys.
    StringBuilder sql = new StringBuilder("UPDATE tenant_setle_info SET update_de = ?, update_id = ?");
    for (String[] column : CHANGE_COLUMNS) {
      // The test is on a non-null value, so a key present with a null value is left out, matching
      // the binding below.
      if (pmap.get(column[0]) != null) {
        sql.append(", ").append(column[1]).append(" = ?");
      }
    }
    return sql.append(" WHERE tenant_id = ?").toString();
  }

  public PreparedStatement saveChangeSubscriptionBinding(PreparedStatement pstmt, Map<String, Object> pmap) throws SQLException {
    int i = 1;
    pstmt.setString(i++, now());
    pstmt.setString(i++, sessionUser());
    // This loop must walk CHANGE_COLUMNS in the same order, with the same null test, as
    // saveChangeSubscriptionSql, or values land on the wrong columns. For pmap {status:"N"} the
    // SQL is "SET update_de = ?, update_id = ?, status = ? WHERE tenant_id = ?". That binds 1 =
    // now, 2 = user, 3 = "N", 4 = tenant.
    for (String[] column : CHANGE_COLUMNS) {
      if (pmap.get(column[0]) != null) {
        pstmt.setString(i++, pmap.get(column[0]).toString());
      }
    }
    pstmt.setString(i++, sessionTenant());
    return pstmt;
  }

}
