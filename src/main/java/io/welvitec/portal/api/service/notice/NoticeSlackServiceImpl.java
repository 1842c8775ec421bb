/*
 * Builds plain-text Slack messages for payment, sign-up and provisioning events and posts them to
 * the webhook configured for each event type. Each method reads its fields from the parameter map,
 * or from the logged-in user, turning missing values into empty strings. It writes labelled lines
 * into a StringBuffer headed by the active profile and sends them through
 * ChannelNotifySlack.postNotify. It then maps the returned HTTP status into a result map:
 * "0000"/SUCCESS for HTTP 200 and "3000"/SLACK MESSAGE ERROR for any other status or any exception
 * during sending.
 */
package io.welvitec.portal.api.service.notice;

import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.ChannelNotifySlack;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.EncryptUtil;
import io.welvitec.portal.util.UserInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("noticeSlackService")
public class NoticeSlackServiceImpl implements NoticeSlackService {
  
	private static final Logger LOG = LoggerFactory.getLogger(NoticeSlackServiceImpl.class);
	
	/**
	 * Active profile value, printed as the Profile line at the top of every message this class
	 * sends.
	 */
	@Value("${spring.profiles}")
	private String profiles;
	
	/**
	 * Webhook used only by addUserSlackMessage.
	 */
	@Value("${slack.url.user}")
	private String userWebhookUrl;
	
	/**
	 * Webhook shared by the payment success and payment error messages.
	 */
	@Value("${slack.url.payment}")
	private String paymentWebhookUrl;
	
	/**
	 * Webhook shared by the provisioning success and provisioning error messages.
	 */
	@Value("${slack.url.provisioning}")
	private String provisioningWebhookUrl;

	/**
	 * Sends a payment-complete message from the tenant, user, amount, product, instance, RDS type,
	 * period and date values in params. Exceptions inside the try block become a "3000" result and
	 * are not rethrown.
	 */
	@Override
	public Map<String, Object> paymentSuccessSlackMessage(Map<String, Object> params) throws Exception {
		ChannelNotifySlack cns = new  ChannelNotifySlack();
		StringBuffer sb = new StringBuffer();
		// Objects.toString with a default makes an absent key or a null value print as an empty
		// string rather than "null".
		String tenant = Objects.toString(params.get("tenant"),"");
		String userName = Objects.toString(params.get("userName"),"");
		String amount = Objects.toString(params.get("amount"),"");
		String email = Objects.toString(params.get("email"),"");
		String productcode = Objects.toString(params.get("productcode"),"");
		String productname = Objects.toString(params.get("productname"),"");
		String instancetype = Objects.toString(params.get("instancetype"),"");
		String rdstype = Objects.toString(params.get("rdstype"),"");
		String period = Objects.toString(params.get("period"),"");
		String startDe = Objects.toString(params.get("startDe"),"");
		String endDe = Objects.toString(params.get("endDe"),"");
		String authdate = Objects.toString(params.get("authdate"),"");
		
		Map<String, Object> result = new HashMap<>();
		
		try {
			sb.append("                                     \n");
			sb.append("### payment complate. ###            \n");
			sb.append("Profile　 　   : "+profiles + "\n");
			sb.append("Tenant　　　　 : "+tenant + "\n");
			sb.append("ID　　　　　　 : "+userName + "\n");
			sb.append("Amount　　　　 : "+amount + "\n");
			sb.append("Email　　　　　: "+email + "\n");
			sb.append("Productcode　　: "+productcode + "\n");
			sb.append("Productname　　: "+productname + "\n");
			sb.append("Instancetype　 : "+instancetype + "\n");
			sb.append("Rdstype　　　　: "+rdstype + "\n");
			sb.append("결제기간　　　 : "+period + "\n");
			sb.append("결제일　　　   : "+authdate + "\n");
			sb.append("시작일　　　　 : "+startDe + "\n");
			sb.append("종료일　　　　 : "+endDe + "\n");
			
			// postNotify returns an HTTP status code. The message is posted as
			// "welvitec-alert-bot".
			int resultCode = cns.postNotify(this.paymentWebhookUrl, sb.toString(), "welvitec-alert-bot");
			// Only HTTP 200 counts as success. Any other status, including other 2xx codes,
			// produces the error result.
			switch(resultCode) {
				case HttpURLConnection.HTTP_OK :
					LOG.error("SLACK MESSAGE SUCCESS!");
					// Both outcomes are built with makeClientErrorMessage and are told apart only
					// by the code, "0000" or "3000".
					result.putAll(ClientMessageUtils.makeClientErrorMessage("0000","SUCCESS"));
					break;
				default : 
					LOG.error("SLACK MESSAGE ERROR!");
					result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
					break;
			}
		}catch(Exception e) {
			LOG.error("SLACK MESSAGE ERROR!",e);
			result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
			return result;
		}finally {
			// Empties the buffer whether the post succeeded, failed or threw.
			sb.delete(0, sb.length());
		}
		
		return result;
	}
	
	/**
	 * Sends a payment-error message. Tenant, user name and email come from the logged-in user, not
	 * from params, and only the payment details come from the map.
	 */
	@Override
	public Map<String, Object> paymentErrorSlackMessage(Map<String, Object> params) throws Exception {
		
  		ChannelNotifySlack cns = new  ChannelNotifySlack();
  		StringBuffer sb = new StringBuffer();
  		// These lookups sit outside the try block. If getting the user or decrypting the email
  		// throws, the exception propagates to the caller instead of becoming a "3000" result.
  		CustomUserDetails cud = UserInfo.getUserInfo();
  		String tenant = Objects.toString(cud.getTenant(),"");
  		
  		String userName = Objects.toString(cud.getUsr_nm(),"");
  		// The stored email is encrypted, so it is decrypted with EncryptUtil before it goes into
  		// the message.
  		String email = EncryptUtil.decryptAESThymeleaf(cud.getEmail());
  		String amount = Objects.toString(params.get("amount"),"");
  		String productcode = Objects.toString(params.get("productcode"),"");
  		String productname = Objects.toString(params.get("productname"),"");
  		String instancetype = Objects.toString(params.get("instancetype"),"");
  		String rdstype = Objects.toString(params.get("rdstype"),"");  		
  		String period = Objects.toString(params.get("period"),""); 
  		
  		Map<String, Object> result = new HashMap<>();
  		
  		try {
  			sb.append("                                     \n");
  			sb.append("### payment error. ###               \n");
  			sb.append("Profile　 　   : "+profiles + "\n");
  			sb.append("Tenant　　　　 : "+tenant + "\n");
  			sb.append("ID　　　　　　 : "+userName + "\n");
  			sb.append("Amount　　　　 : "+amount + "\n");
  			sb.append("Email　　　　　: "+email + "\n");
  			sb.append("Productcode　　: "+productcode + "\n");
  			sb.append("Productname　　: "+productname + "\n");
  			sb.append("Instancetype　 : "+instancetype + "\n");
  			sb.append("Rdstype　　　　: "+rdstype + "\n");
  			sb.append("결제기간　　　 : "+period + "\n");
  			
  			int resultCode = cns.postNotify(this.paymentWebhookUrl, sb.toString(), "welvitec-alert-bot");
  			switch(resultCode) {
  				case HttpURLConnection.HTTP_OK :
  					LOG.error("SLACK MESSAGE SUCCESS!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("0000","SUCCESS"));
  					break;
  				default : 
  					LOG.error("SLACK MESSAGE ERROR!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  					break;
  			}
  		}catch(Exception e) {
  			LOG.error("SLACK MESSAGE ERROR!",e);
  			result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  			return result;
  		}finally {
  			sb.delete(0, sb.length());
  		}
  		
  		return result;
	}

	/**
	 * Sends a sign-up outcome message to the user webhook. The subject line depends on the
	 * saveFinalAt flag.
	 */
	@Override
	public Map<String, Object> addUserSlackMessage(Map<String, Object> params) throws Exception {
		ChannelNotifySlack cns = new  ChannelNotifySlack();
		StringBuffer sb = new StringBuffer();
		String subject = "";
		String tenant = Objects.toString(params.get("tenant"),"");
		String userName = Objects.toString(params.get("userName"),"");
		String email = Objects.toString(params.get("email"),"");
		String countryName = Objects.toString(params.get("countryName"),"");
		String phnNum = Objects.toString(params.get("phnNum"),"");
		
		// saveFinalAt must be present as a Boolean. A missing key unboxes null and throws, and a
		// non-Boolean value fails the cast, both before the try block, so the exception
		// propagates. True gives "Joined User Info" and false gives "Failed User Info".
		if((Boolean)params.get("saveFinalAt")) {
			subject = "Joined User Info";
		}else {
			subject = "Failed User Info";
		}
		
		Map<String, Object> result = new HashMap<>();
		
		try {
			sb.append("                                     \n");
			sb.append("### "+subject+" ###               \n");
			sb.append("Profile　 　   : "+profiles + "\n");
			sb.append("Tenant　　　　 : "+tenant + "\n");
			sb.append("ID　　　　　　 : "+userName + "\n");
			sb.append("Email　　　　　: "+email + "\n");
			sb.append("Country　　　  : "+countryName + "\n");
			sb.append("Tel　　　　　  : "+phnNum + "\n");

			int resultCode = cns.postNotify(this.userWebhookUrl, sb.toString(), "welvitec-alert-bot");
			switch(resultCode) {
				case HttpURLConnection.HTTP_OK :
					LOG.error("SLACK MESSAGE SUCCESS!");
					result.putAll(ClientMessageUtils.makeClientErrorMessage("0000","SUCCESS"));
					break;
				default : 
					LOG.error("SLACK MESSAGE ERROR!");
					result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
					break;
			}
		}catch(Exception e) {
			LOG.error("SLACK MESSAGE ERROR!",e);
			result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
			return result;
		}finally {
			sb.delete(0, sb.length());
		}
		
		return result;
	}
	
	/**
	 * Sends a provisioning-complete message with server, git and database connection details for a
	 * tenant. Schema name and user name are derived from tenantId, and the port is fixed.
	 */
	@Override
	public Map<String, Object> provisioningSlackMessage(Map<String, Object> params) throws Exception {
		ChannelNotifySlack cns = new  ChannelNotifySlack();
		StringBuffer sb = new StringBuffer();
  		String tenantId = Objects.toString(params.get("tenantId"),"");
  		String EC2Instance = Objects.toString(params.get("EC2Instance"),"");  //EC2End Point
  		String GitUrl = Objects.toString(params.get("GitUrl"),"");
  		String RDSDatabaseAddress = Objects.toString(params.get("RDSDatabaseAddress"),""); //RDS End Point
  		// Prefixes the tenant id. For tenantId "t01" the schema is "dbt01" and the user below is
  		// "ust01". An absent tenantId yields just "db" and "us".
  		String RDSDatabaseName = "db"+tenantId;
  		// Always reported as 3306, whatever the endpoint in params says.
  		String RDSDatabasePort = "3306";
  		String RDSDatabaseUsername = "us"+tenantId;
  		// Passwords are masked, so none is sent in plain text to the chat channel.
  		String RDSDatabasePassword = "********";
  		String rootPassword = "********";
  		Map<String, Object> result = new HashMap<>();
  		
  		try {
  			sb.append("                                             \n");
  			sb.append("### provisioning complate. ###               \n");
  			sb.append("Profile : "+ profiles +"\n");
  			sb.append("Tenant : "+tenantId+"\n");
  			sb.append("                                             \n");
  			
  			sb.append("[server info]                                \n");
  			sb.append("Server End Point : "+EC2Instance+"\n");
  			sb.append("                                             \n");
  			
  			sb.append("[git info]                                   \n");
  			sb.append("Git URL : "+GitUrl+"\n");
  			sb.append("                                             \n");
  			sb.append("[database info]                              \n");
  			sb.append("End Point : "+RDSDatabaseAddress+"\n");
  			sb.append("Schema : "+RDSDatabaseName+"\n");
  			sb.append("Port : "+RDSDatabasePort+"\n");
  			sb.append("ID : "+RDSDatabaseUsername+"\n");
  			sb.append("Password : "+RDSDatabasePassword+"\n");
  			sb.append("dbRootPassword : "+rootPassword+"\n");
			sb.append("                                             \n");
			sb.append("[Console Connection Info]                    \n");
			// The console login id printed here is the tenant id itself.
			sb.append("ID : "+tenantId+"\n");
			sb.append("Password: ********\n");
  			
  			int resultCode = cns.postNotify(this.provisioningWebhookUrl, sb.toString(), "welvitec-alert-bot");
  			switch(resultCode) {
  				case HttpURLConnection.HTTP_OK :
  					LOG.error("SLACK MESSAGE SUCCESS!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("0000","SUCCESS"));
  					break;
  				default : 
  					LOG.error("SLACK MESSAGE ERROR!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  					break;
  			}
  		}catch(Exception e) {
  			LOG.error("SLACK MESSAGE ERROR!",e);
  			result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  			return result;
  		}finally {
  			sb.delete(0, sb.length());
  		}
  		
  		return result;
	}

	/**
	 * Sends a provisioning failure message carrying only the profile, errorCode and errorMessage
	 * from params.
	 */
	@Override
	public Map<String, Object> provisioningSlackErrorMessage(Map<String, Object> params) throws Exception {
		ChannelNotifySlack cns = new  ChannelNotifySlack();
		StringBuffer sb = new StringBuffer();
  		String errorCode = Objects.toString(params.get("errorCode"),"");
  		String errorMessage = Objects.toString(params.get("errorMessage"),"");

  		Map<String, Object> result = new HashMap<>();
  		
  		try {
  			sb.append("                                       \n");
  			sb.append("### provisioning error. ###            \n");
  			sb.append("Profile : "+ profiles +"\n");
  			sb.append("ErrorCode : "+errorCode+"\n");
  			sb.append("ErrorMessage : "+errorMessage+"\n");
  			
  			// Uses the same webhook as the success message, so both provisioning outcomes reach
  			// one channel.
  			int resultCode = cns.postNotify(this.provisioningWebhookUrl, sb.toString(), "welvitec-alert-bot");
  			switch(resultCode) {
  				case HttpURLConnection.HTTP_OK :
  					LOG.error("SLACK MESSAGE SUCCESS!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("0000","SUCCESS"));
  					break;
  				default : 
  					LOG.error("SLACK MESSAGE ERROR!");
  					result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  					break;
  			}
  		}catch(Exception e) {
  			LOG.error("SLACK MESSAGE ERROR!",e);
  			result.putAll(ClientMessageUtils.makeClientErrorMessage("3000","SLACK MESSAGE ERROR"));
  			return result;
  		}finally {
  			sb.delete(0, sb.length());
  		}
  		return result;
	}

}
