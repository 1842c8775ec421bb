/*
 * Carries one billing record as 29 text fields, each with a getter and a setter that only read or
 * assign it. Amounts, quantities, rates and dates are all kept as strings, so any arithmetic,
 * sorting or date handling has to parse them first. Lombok's @Data sees the accessors already
 * written here and does not generate its own. It still generates equals, hashCode and toString,
 * which use every field.
 */
package io.welvitec.portal.aws.vo;

import lombok.Data;

@Data
public class BillingCsvVO {

	/**
	 * Fields stay null until set, so a record whose setters were skipped has null in every unset
	 * field rather than an empty string.
	 */
	private String invoiceID;
	private String payerAccountId;
	private String linkedAccountId;
	private String recordType;
	private String recordID;
	/**
	 * The period and invoice dates are plain text in whatever form they were stored in, with no
	 * format check, so comparing two of them as strings only orders them correctly when both use
	 * the same format.
	 */
	private String billingPeriodStartDate;
	private String billingPeriodEndDate;
	private String invoiceDate;
	private String payerAccountName;
	private String linkedAccountName;
	private String taxationAddress;
	private String payerPONumber;
	private String productCode;
	private String productName;
	private String sellerOfRecord;
	private String usageType;
	private String operation;
	private String rateId;
	private String itemDescription;
	private String usageStartDate;
	private String usageEndDate;
	/**
	 * Quantity and rate are text, so a value such as "1.50" is kept exactly as given, with its
	 * trailing zero, and is not rounded.
	 */
	private String usageQuantity;
	private String blendedRate;
	private String currencyCode;
	/**
	 * Cost, credits, tax and total are separate strings, and nothing here checks that the total
	 * equals the cost plus the tax minus the credits. A caller that needs a sum must parse each
	 * field and handle null or blank values itself.
	 */
	private String costBeforeTax;
	private String credits;
	private String taxAmount;
	private String taxType;
	private String totalCost;
	
	/**
	 * The getter names keep the same capitalization as their fields, such as getInvoiceID and
	 * getRecordID, and any code that looks properties up by name depends on that exact spelling.
	 */
	public String getInvoiceID() {
		return invoiceID;
	}
	public String getPayerAccountId() {
		return payerAccountId;
	}
	public String getLinkedAccountId() {
		return linkedAccountId;
	}
	public String getRecordType() {
		return recordType;
	}
	public String getRecordID() {
		return recordID;
	}
	public String getBillingPeriodStartDate() {
		return billingPeriodStartDate;
	}
	public String getBillingPeriodEndDate() {
		return billingPeriodEndDate;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public String getPayerAccountName() {
		return payerAccountName;
	}
	public String getLinkedAccountName() {
		return linkedAccountName;
	}
	public String getTaxationAddress() {
		return taxationAddress;
	}
	public String getPayerPONumber() {
		return payerPONumber;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductName() {
		return productName;
	}
	public String getSellerOfRecord() {
		return sellerOfRecord;
	}
	public String getUsageType() {
		return usageType;
	}
	public String getOperation() {
		return operation;
	}
	public String getRateId() {
		return rateId;
	}
	public String getItemDescription() {
		return itemDescription;
	}
	public String getUsageStartDate() {
		return usageStartDate;
	}
	public String getUsageEndDate() {
		return usageEndDate;
	}
	public String getUsageQuantity() {
		return usageQuantity;
	}
	public String getBlendedRate() {
		return blendedRate;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public String getCostBeforeTax() {
		return costBeforeTax;
	}
	public String getCredits() {
		return credits;
	}
	public String getTaxAmount() {
		return taxAmount;
	}
	public String getTaxType() {
		return taxType;
	}
	public String getTotalCost() {
		return totalCost;
	}
	
	
	/**
	 * Each setter stores the reference it is given without trimming or validating it, so leading
	 * spaces or an empty string stay in the record.
	 */
	public void setInvoiceID(String invoiceID) {
		this.invoiceID = invoiceID;
	}
	public void setPayerAccountId(String payerAccountId) {
		this.payerAccountId = payerAccountId;
	}
	public void setLinkedAccountId(String linkedAccountId) {
		this.linkedAccountId = linkedAccountId;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	public void setBillingPeriodStartDate(String billingPeriodStartDate) {
		this.billingPeriodStartDate = billingPeriodStartDate;
	}
	public void setBillingPeriodEndDate(String billingPeriodEndDate) {
		this.billingPeriodEndDate = billingPeriodEndDate;
	}
	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	public void setPayerAccountName(String payerAccountName) {
		this.payerAccountName = payerAccountName;
	}
	public void setLinkedAccountName(String linkedAccountName) {
		this.linkedAccountName = linkedAccountName;
	}
	public void setTaxationAddress(String taxationAddress) {
		this.taxationAddress = taxationAddress;
	}
	public void setPayerPONumber(String payerPONumber) {
		this.payerPONumber = payerPONumber;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSellerOfRecord(String sellerOfRecord) {
		this.sellerOfRecord = sellerOfRecord;
	}
	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public void setRateId(String rateId) {
		this.rateId = rateId;
	}
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}
	public void setUsageStartDate(String usageStartDate) {
		this.usageStartDate = usageStartDate;
	}
	public void setUsageEndDate(String usageEndDate) {
		this.usageEndDate = usageEndDate;
	}
	public void setUsageQuantity(String usageQuantity) {
		this.usageQuantity = usageQuantity;
	}
	public void setBlendedRate(String blendedRate) {
		this.blendedRate = blendedRate;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setCostBeforeTax(String costBeforeTax) {
		this.costBeforeTax = costBeforeTax;
	}
	/**
	 * Credits are held apart from cost, so how their sign is read is left to the code that uses
	 * them.
	 */
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}
	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}
	/**
	 * Because equals and hashCode use all fields, changing a field after the record has been put
	 * in a HashSet or used as a HashMap key leaves it filed under its old hash.
	 */
	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}
	
}
