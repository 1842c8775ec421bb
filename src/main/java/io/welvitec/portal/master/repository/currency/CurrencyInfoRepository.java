/*
 * Looks up exchange-rate rows by currency unit; the payment service reads the USD row here.
 */
package io.welvitec.portal.master.repository.currency;

import io.welvitec.portal.master.model.currency.CurrencyInfo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("currencyInfoRepository")
public interface CurrencyInfoRepository extends JpaRepository<CurrencyInfo,String> {

    /**
     * Returns one entity, or null when the unit is absent; more than one matching row makes the
     * call fail.
     */
    @Query("select ci from CurrencyInfo ci where ci.curUnit = :curUnit")
    CurrencyInfo findByCurUnit(@Param("curUnit") String curUnit);
}
