<?xml version="1.0" encoding="UTF-8"?>
<!-- Invoice PDF (InvoiceController.downloadPdf): reads the <invoice> document PdfUtils writes,
     header elements plus one <listInvoice> element per invoice line. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:template match="/invoice">
		<fo:root font-family="Helvetica" font-size="10pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="15mm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body">
					<fo:block>
						<fo:external-graphic src="url('{imagePath}')" content-height="12mm"/>
					</fo:block>
					<fo:block font-size="16pt" font-weight="bold" space-after="4mm"><xsl:value-of select="company_name"/></fo:block>
					<fo:block>Account number: <xsl:value-of select="accountno"/></fo:block>
					<fo:block>Account name: <xsl:value-of select="accountname"/></fo:block>
					<fo:block><xsl:value-of select="payeraddress"/></fo:block>
					<fo:block>Invoice number: <xsl:value-of select="invoiceno"/></fo:block>
					<fo:block>Invoice date: <xsl:value-of select="invoicedate"/></fo:block>
					<fo:block space-after="6mm">Billing period: <xsl:value-of select="perioddate"/></fo:block>
					<fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black">
						<fo:table-column column-width="70%"/>
						<fo:table-column column-width="30%"/>
						<fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
							<fo:table-row>
								<fo:table-cell><fo:block>Item</fo:block></fo:table-cell>
								<fo:table-cell text-align="right"><fo:block>Amount (<xsl:value-of select="currency"/>)</fo:block></fo:table-cell>
							</fo:table-row>
						</fo:table-header>
						<fo:table-body>
							<fo:table-row>
								<fo:table-cell><fo:block/></fo:table-cell>
								<fo:table-cell><fo:block/></fo:table-cell>
							</fo:table-row>
							<xsl:for-each select="listInvoice">
								<fo:table-row>
									<fo:table-cell><fo:block><xsl:value-of select="PRODUCTNM"/></fo:block></fo:table-cell>
									<fo:table-cell text-align="right"><fo:block><xsl:value-of select="/invoice/currency_unit"/> <xsl:value-of select="BEFORE_TAX_THEN"/></fo:block></fo:table-cell>
								</fo:table-row>
							</xsl:for-each>
						</fo:table-body>
					</fo:table>
					<fo:table table-layout="fixed" width="100%" space-before="4mm">
						<fo:table-column column-width="70%"/>
						<fo:table-column column-width="30%"/>
						<fo:table-body>
							<fo:table-row>
								<fo:table-cell><fo:block>Charges</fo:block></fo:table-cell>
								<fo:table-cell text-align="right"><fo:block><xsl:value-of select="currency_unit"/> <xsl:value-of select="totalCharges"/></fo:block></fo:table-cell>
							</fo:table-row>
							<fo:table-row>
								<fo:table-cell><fo:block>Credits</fo:block></fo:table-cell>
								<fo:table-cell text-align="right"><fo:block><xsl:value-of select="currency_unit"/> <xsl:value-of select="totalCredits"/></fo:block></fo:table-cell>
							</fo:table-row>
							<fo:table-row>
								<fo:table-cell><fo:block>Tax</fo:block></fo:table-cell>
								<fo:table-cell text-align="right"><fo:block><xsl:value-of select="currency_unit"/> <xsl:value-of select="totalTax"/></fo:block></fo:table-cell>
							</fo:table-row>
							<fo:table-row font-weight="bold">
								<fo:table-cell><fo:block>Total amount</fo:block></fo:table-cell>
								<fo:table-cell text-align="right"><fo:block><xsl:value-of select="currency_unit"/> <xsl:value-of select="totalAmount"/></fo:block></fo:table-cell>
							</fo:table-row>
						</fo:table-body>
					</fo:table>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
