-- Tenant database: invoices. One invoice = the csp_invoice rows sharing (project_id, csp_id, invoiceno).
-- Written by InvoiceDAO (batch) and InvoiceMngDAO (admin); read by both.
--   productcode: NULL = CSP service-cost row (amount in before_tax), 'OC' = project's own cost item,
--                'AOC' = additional cost added by an admin; OC/AOC amounts are in custom_cost.
--   invoicedate, startdate, enddate: yyyyMMdd (strip the hyphens of yyyy-MM-dd when inserting).
--   payment_at: N (open) -> P (in progress) -> Y (settled).
--   before_tax/credits/tax/total_cost are DOUBLE, custom_cost DECIMAL: InvoiceMngDAO hands them to
--   code that expects java Double / BigDecimal.

CREATE TABLE csp_invoice (
	invoice_seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT NOT NULL,
	csp_id INT NOT NULL,
	accountno VARCHAR(100),
	invoiceno VARCHAR(50) NOT NULL,
	invoice_se CHAR(1) DEFAULT 'S',
	invoicedate VARCHAR(8), startdate VARCHAR(8), enddate VARCHAR(8),
	productcode VARCHAR(20), productnm VARCHAR(255),
	usagetype VARCHAR(255), usagequantity VARCHAR(50), usagequantity_unit VARCHAR(50),
	total_blended_cost DOUBLE,
	before_tax DOUBLE DEFAULT 0, credits DOUBLE DEFAULT 0, tax DOUBLE DEFAULT 0, total_cost DOUBLE DEFAULT 0,
	custom_qy VARCHAR(20), custom_untpc VARCHAR(20), custom_cost DECIMAL(20,4) DEFAULT 0,
	invoice_rate VARCHAR(20), vat_at CHAR(1), currency VARCHAR(3), exchange_rate VARCHAR(20),
	payment_at CHAR(1) DEFAULT 'N', payment_de VARCHAR(20), complete_de VARCHAR(20),
	cust_code VARCHAR(50), cust_nm VARCHAR(100), service_id VARCHAR(50), service_nm VARCHAR(100),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50),
	KEY idx_csp_invoice_no (project_id, csp_id, invoiceno),
	KEY idx_csp_invoice_start (startdate)
);

-- AWS Reserved Instance utilization per invoice (InvoiceDAO.insertInvoiceSavingAwsRi); values as AWS returns them.
CREATE TABLE invoice_saving_aws_ri (
	saving_seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT NOT NULL, csp_id INT NOT NULL, invoiceno VARCHAR(50) NOT NULL,
	productnm VARCHAR(255),
	amortized_recurring_fee VARCHAR(50), amortized_upfront_fee VARCHAR(50), net_ri_savings VARCHAR(50),
	on_demand_cost_of_ri_hours_used VARCHAR(50), purchased_hours VARCHAR(50), purchased_units VARCHAR(50),
	total_actual_hours VARCHAR(50), total_actual_units VARCHAR(50), total_amortized_fee VARCHAR(50),
	total_potential_ri_savings VARCHAR(50), unused_hours VARCHAR(50), unused_units VARCHAR(50),
	utilization_percentage VARCHAR(50), utilization_percentage_in_units VARCHAR(50),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50),
	KEY idx_saving_ri_no (project_id, csp_id, invoiceno)
);

-- AWS Savings Plans utilization per invoice (InvoiceDAO.insertInvoiceSavingAwsSp).
CREATE TABLE invoice_saving_aws_sp (
	saving_seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT NOT NULL, csp_id INT NOT NULL, invoiceno VARCHAR(50) NOT NULL,
	savings_plans_type VARCHAR(100),
	total_commitment VARCHAR(50), used_commitment VARCHAR(50), unused_commitment VARCHAR(50),
	utilization_percentage VARCHAR(50), net_savings VARCHAR(50), on_demand_cost_equivalent VARCHAR(50),
	amortized_recurring_commitment VARCHAR(50), amortized_upfront_commitment VARCHAR(50),
	total_amortized_commitment VARCHAR(50),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50),
	KEY idx_saving_sp_no (project_id, csp_id, invoiceno)
);
