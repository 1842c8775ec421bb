/*
 * Parses a two-line billing CSV and expects only the data line as a record, so the header row must
 * not become a BillingCsvVO.
 */
package io.welvitec.portal.aws.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import io.welvitec.portal.aws.vo.BillingCsvVO;

public class AwsUtilsTest {

	@Test
	public void billingCsvHeaderIsNoRecord() throws Exception {
		// A header of quoted column names, then one LinkedLineItem record.
		String csv = "\"InvoiceID\",\"PayerAccountId\",\"LinkedAccountId\",\"RecordType\"\n"
				+ "\"INV-1\",\"111122223333\",\"444455556666\",\"LinkedLineItem\"\n";
		List<BillingCsvVO> list = AwsUtils.parseCsv(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
		// extracting reads the invoiceID property of each VO; containsExactly also fails if a
		// header record is present.
		assertThat(list).extracting("invoiceID").containsExactly("INV-1");
	}
}
