-- Each tenant database: the interface call log (IfLogDAO writes to the calling tenant's database).
CREATE TABLE if_log (
	log_seq INT AUTO_INCREMENT PRIMARY KEY,
	if_id VARCHAR(100), request_time VARCHAR(30), response_time VARCHAR(30), processing_time VARCHAR(20),
	endpoint VARCHAR(255), target_path VARCHAR(255), result_code VARCHAR(50), result_message VARCHAR(1000),
	result_count VARCHAR(20), transaction_id VARCHAR(100)
);
