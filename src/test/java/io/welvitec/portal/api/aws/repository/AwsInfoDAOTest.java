package io.welvitec.portal.api.aws.repository;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The three master lookups when the master database can't be reached: each answers null, as
 * documented, instead of throwing.
 */
public class AwsInfoDAOTest {

	@Test
	public void unreachableDatabaseGivesNull() throws Exception {
		AwsInfoDAO dao = new AwsInfoDAO();
		ReflectionTestUtils.setField(dao, "masterdbDriverclassname", "org.mariadb.jdbc.Driver");
		ReflectionTestUtils.setField(dao, "masterdbUrl", "jdbc:mariadb://127.0.0.1:1/masterdb");
		ReflectionTestUtils.setField(dao, "masterdbUsername", "portal");
		ReflectionTestUtils.setField(dao, "masterdbPassword", "portal");
		assertThat(dao.getAwsAmisList("ap-northeast-2")).isNull();
		assertThat(dao.getAwsAzList("ap-northeast-2")).isNull();
		assertThat(dao.getInstanceTypeList("ap-northeast-2a", "EC2")).isNull();
	}
}
