/*
 * Holds one row of the outbound interface-call log. InterfaceController fills it from the request
 * and response timestamps, the target URL parts, and a result code and message read from the
 * reply, then passes it to IfLogDAO with the tenant id. Every field is a String, so numbers such
 * as the elapsed milliseconds and the record count travel as decimal text. Plain getters and
 * setters expose the eleven fields without validation, and toString prints them all in declaration
 * order.
 */
package io.welvitec.portal.api.vo;

public class IfLogVO {

    private String log_seq;
    private String if_id;
    private String request_time;
    private String response_time;
    /**
     * Elapsed milliseconds as text. InterfaceController writes it with Long.toString, so 250 ms
     * becomes "250", and a call whose POST threw gives "0".
     */
    private String processing_time;
    private String endpoint;
    private String target_path;
    private String result_code;
    private String result_message;
    /**
     * Stays null unless the reply carried a count; a data list of three records gives "3".
     */
    private String result_count;
    private String transaction_id;

    public String getLog_seq() {
        return log_seq;
    }

    public String getIf_id() {
        return if_id;
    }

    public String getRequest_time() {
        return request_time;
    }

    public String getResponse_time() {
        return response_time;
    }

    public String getProcessing_time() {
        return processing_time;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getTarget_path() {
        return target_path;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getResult_message() {
        return result_message;
    }

    public String getResult_count() {
        return result_count;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setLog_seq(final String log_seq) {
        this.log_seq = log_seq;
    }

    public void setIf_id(final String if_id) {
        this.if_id = if_id;
    }

    public void setRequest_time(final String request_time) {
        this.request_time = request_time;
    }

    public void setResponse_time(final String response_time) {
        this.response_time = response_time;
    }

    public void setProcessing_time(final String processing_time) {
        this.processing_time = processing_time;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setTarget_path(final String target_path) {
        this.target_path = target_path;
    }

    public void setResult_code(final String result_code) {
        this.result_code = result_code;
    }

    public void setResult_message(final String result_message) {
        this.result_message = result_message;
    }

    public void setResult_count(final String result_count) {
        this.result_count = result_count;
    }

    public void setTransaction_id(final String transaction_id) {
        this.transaction_id = transaction_id;
    }

    @Override
    public String toString() {
        return "IfLogVO(log_seq=" + this.getLog_seq() + ", if_id=" + this.getIf_id() + ", request_time=" + this.getRequest_time() + ", response_time=" + this.getResponse_time() + ", processing_time=" + this.getProcessing_time() + ", endpoint=" + this.getEndpoint() + ", target_path=" + this.getTarget_path() + ", result_code=" + this.getResult_code() + ", result_message=" + this.getResult_message() + ", result_count=" + this.getResult_count() + ", transaction_id=" + this.getTransaction_id() + ")";
    }
}
