/*
 * Passes common code lookups straight to the repository, adding no caching or filtering of its
 * own.
 */
package io.welvitec.portal.master.service;

import io.welvitec.portal.master.model.MasterCommonCode;
import io.welvitec.portal.master.repository.MasterCommonCodeRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MasterCommonCodeServiceImpl implements MasterCommonCodeService {
	
	@Autowired
	MasterCommonCodeRepository masterCommonCodeRepository;
	
	@Override
	public List<MasterCommonCode> getCodeList(String upperCd) throws Exception {
		// Keeps the repository's rules: only rows with useAt 'Y', sorted by orderBy.
		return masterCommonCodeRepository.getCodeList(upperCd);
	}
	
}
