/*
 * Looks up the credit card BIN master row for a BIN number through getCardBinMastr, which returns
 * null when no row matches.
 */
package io.welvitec.portal.master.repository.payment;

import io.welvitec.portal.master.model.payment.CardBinMastr;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CardBinMastrRepository extends JpaRepository<CardBinMastr, String> {
	
	// 신용카드BIN 마스터 조회
	@Query("SELECT CBM FROM CardBinMastr CBM WHERE CBM.binno = :binno")
	CardBinMastr getCardBinMastr(@Param("binno") String binno);
}
