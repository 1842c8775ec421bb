package io.welvitec.portal.site.service.currency;

import io.welvitec.portal.master.model.currency.CurrencyInfo;

/**
 * Exchange-rate operations. Both methods may throw any checked exception to callers.
 */
public interface CurrencyService {

    /* 환율정보 스케줄러 실행
     */
    public void currencySchedulerRun(String url, String authKey, String dbUrl, String userName, String password) throws Exception;

    /* 최신환율정보 조회
     * @param String
     * @return CurrencyInfo
     */
    public CurrencyInfo getOne(String curUnit) throws Exception;
}
