/*
 * Fetches designer templates, either one full entity by sequence or a light list of id and name
 * for templates in use.
 */
package io.welvitec.portal.master.repository.designer;

import io.welvitec.portal.master.model.designer.TcDesignerTemplets;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TcDesignerTempletsRepository extends JpaRepository<TcDesignerTemplets, Integer> {
    /**
     * Returns null when no template has the given sequence.
     */
    @Query(" select tdt " 
    	 + "         from TcDesignerTemplets tdt "
    	 + "    WHERE templet_seq = :templetSeq")
    TcDesignerTemplets getTcDesignerTemplets(@Param("templetSeq") int templetSeq);

    /**
     * This native query returns one map per template with use_yn 'Y', holding only the templet_seq
     * and name columns.
     */
    @Query(value = " select tdt.templet_seq "
    	 + "             , tdt.name "
    	 + "         from Tc_Designer_Templets tdt "
    	 + " WHERE tdt.use_yn = 'Y' ", nativeQuery = true) 
    List<Map<String, Object>> getTcDesignerTempletsList();
}
