/*
 * Defines how to fetch the in-use common codes under a parent code.
 */
package io.welvitec.portal.master.service;

import io.welvitec.portal.master.model.MasterCommonCode;

import java.util.List;

public interface MasterCommonCodeService {
	
	/**
	 * @param upperCd
	 * @return
	 */
	List<MasterCommonCode> getCodeList(String upperCd) throws Exception;
	
}
