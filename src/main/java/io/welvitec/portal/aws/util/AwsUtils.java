/*
 * Wraps AWS SDK v1 calls for a portal: starting and stopping EC2 instances, RDS instances and
 * Aurora clusters; reading a billing CSV from S3 into BillingCsvVO beans; and querying Cost
 * Explorer for dimension values and for reservation and Savings Plans utilization. Every public
 * operation takes encrypted key strings and passes them through getCredentialsProvider, which
 * decrypts them with the AES key held in a static field, then builds a fresh client for that
 * single call. The AES key reaches that static field only when Spring creates the "awsUtils" bean
 * and calls its setter, so that must happen before any static method here runs with keys.
 * State-change methods let SDK exceptions propagate, while the S3 and Cost Explorer methods catch
 * and log them and return an empty list or null.
 */
package io.welvitec.portal.aws.util;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.costexplorer.AWSCostExplorer;
import com.amazonaws.services.costexplorer.AWSCostExplorerClientBuilder;
import com.amazonaws.services.costexplorer.model.AWSCostExplorerException;
import com.amazonaws.services.costexplorer.model.DateInterval;
import com.amazonaws.services.costexplorer.model.Expression;
import com.amazonaws.services.costexplorer.model.GetDimensionValuesRequest;
import com.amazonaws.services.costexplorer.model.GetDimensionValuesResult;
import com.amazonaws.services.costexplorer.model.GetReservationUtilizationRequest;
import com.amazonaws.services.costexplorer.model.GetReservationUtilizationResult;
import com.amazonaws.services.costexplorer.model.GetSavingsPlansUtilizationRequest;
import com.amazonaws.services.costexplorer.model.GetSavingsPlansUtilizationResult;
import com.amazonaws.services.costexplorer.model.Granularity;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2ClientBuilder;
import com.amazonaws.services.ec2.model.InstanceStateChange;
import com.amazonaws.services.ec2.model.StartInstancesRequest;
import com.amazonaws.services.ec2.model.StartInstancesResult;
import com.amazonaws.services.ec2.model.StopInstancesRequest;
import com.amazonaws.services.ec2.model.StopInstancesResult;
import com.amazonaws.services.rds.AmazonRDS;
import com.amazonaws.services.rds.AmazonRDSClientBuilder;
import com.amazonaws.services.rds.model.DBCluster;
import com.amazonaws.services.rds.model.DBInstance;
import com.amazonaws.services.rds.model.StartDBClusterRequest;
import com.amazonaws.services.rds.model.StartDBInstanceRequest;
import com.amazonaws.services.rds.model.StopDBClusterRequest;
import com.amazonaws.services.rds.model.StopDBInstanceRequest;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.model.S3Object;
import com.opencsv.CSVReader;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.CsvToBean;

import io.welvitec.portal.aws.vo.BillingCsvVO;
import io.welvitec.portal.util.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;

@Service("awsUtils")
public class AwsUtils {
		
	private static final Logger LOGGER = LoggerFactory.getLogger(AwsUtils.class);
	
	/**
	 * Static so that the two-argument constructor, reached from the static helpers, can read it.
	 * It is written only by the injected setter below.
	 */
	private static String aes256Key;
	/**
	 * Only written here; nothing in this class reads it.
	 */
	private static String profiles;
	
	/**
	 * Plaintext keys once the constructor has run; getCredentialsProvider reads them directly to
	 * build BasicAWSCredentials.
	 */
	private String accessKey;
	private String secretKey;
	
	/**
	 * An instance setter writing a static field: Spring calls it while building the bean, and
	 * afterwards every static call shares the value.
	 */
	@Value("${encrypt.aeskey}")
    private void setAes256Key(String aes256Key) { 
		AwsUtils.aes256Key = aes256Key;
	}
	
	@Value("${spring.profiles}")
	public static void setProfile(String profiles) { 
		AwsUtils.profiles = profiles;
    }

	// Default credentials, used when no encrypted keys are supplied
	public AwsUtils() {
        this.accessKey = "YOUR_ACCESS_KEY";
        this.secretKey = "YOUR_SECRET_KEY";
    }
    
    /**
     * Decrypts both keys with the shared static AES key, so aes256Key must already be set. A
     * decryption failure surfaces as one of the declared checked exceptions.
     */
    public AwsUtils(String accessKey, String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, GeneralSecurityException {
    	
    	EncryptUtil encryptUtil = new EncryptUtil(aes256Key);
    	
		this.accessKey = encryptUtil.decryptAES(accessKey);
        this.secretKey = encryptUtil.decryptAES(secretKey);
    }
    
    /**
     * Builds static credentials from encrypted keys. If decryption fails, the error is logged and
     * thrown as an SdkClientException, so no client falls back to the host's default credentials.
     */
    public static AWSStaticCredentialsProvider getCredentialsProvider(String accessKey, String secretKey) {
    	
		// Only when both keys are non-null are they decrypted; if either one is null, the fixed
		// literals from the no-argument constructor are used for both.
		AwsUtils awsUtils = null;
		if(accessKey != null && secretKey != null) {
			try{
				awsUtils = new AwsUtils(accessKey, secretKey);
			}catch(UnsupportedEncodingException | GeneralSecurityException e) {
				LOGGER.error("UnsupportedEncodingException | GeneralSecurityException", e);
				// The cause is kept, so callers such as getObject and the Cost Explorer helpers
				// log the original crypto error when they catch this.
				throw new SdkClientException("AWS keys do not decrypt", e);
			}
		}else {
			awsUtils = new AwsUtils();
		}
		
		return new AWSStaticCredentialsProvider(new BasicAWSCredentials(awsUtils.accessKey, awsUtils.secretKey));
    }
    
    /**
     * Credentials are resolved before the flag is checked, so a decryption failure throws even
     * when the flag matches nothing. Only the exact, case-sensitive "RUN" and "STOP" act; any
     * other flag, including null, returns null without calling EC2.
     */
    public static List<InstanceStateChange> changeEc2InstanceState(String regionId, String accessKey, String secretKey, List<String> instanceIds, String changeStatusFlag) {
    	AmazonEC2 ec2Client = AmazonEC2ClientBuilder.standard().withRegion(regionId).withCredentials(getCredentialsProvider(accessKey, secretKey)).build();

    	List<InstanceStateChange> stateChanges = null;
    	
        if ("RUN".equals(changeStatusFlag)) {
            StartInstancesRequest startInstancesRequest = new StartInstancesRequest();
            startInstancesRequest.setInstanceIds(instanceIds);

            // Not wrapped in try, so AmazonServiceException from EC2 (for example an unknown
            // instance id) reaches the caller.
            StartInstancesResult startInstancesResult = ec2Client.startInstances(startInstancesRequest);
            stateChanges = startInstancesResult.getStartingInstances();

        }
        else if ("STOP".equals(changeStatusFlag)) {
            StopInstancesRequest stopInstancesRequest = new StopInstancesRequest();
            stopInstancesRequest.setInstanceIds(instanceIds);

            StopInstancesResult stopInstancesResult = ec2Client.stopInstances(stopInstancesRequest);
            stateChanges = stopInstancesResult.getStoppingInstances();
        }
    	
    	return stateChanges;
    }
    
    /**
     * Same RUN/STOP dispatch as the EC2 method, applied to a single RDS instance identifier; the
     * returned DBInstance is the one RDS reports in its start or stop response, and null means the
     * flag was not recognised.
     */
    public static DBInstance changeRdsInstanceState(String regionId, String accessKey, String secretKey, String identifier, String changeStatusFlag) {
    	AmazonRDS client = AmazonRDSClientBuilder.standard().withRegion(regionId).withCredentials(getCredentialsProvider(accessKey, secretKey)).build();

    	DBInstance result = null;
    	
        if ("RUN".equals(changeStatusFlag)) {  

        	StartDBInstanceRequest request = new StartDBInstanceRequest()
                    .withDBInstanceIdentifier(identifier);
    
        	result = client.startDBInstance(request);
    
        }
        else if ("STOP".equals(changeStatusFlag)) {
        	StopDBInstanceRequest request = new StopDBInstanceRequest()
                    .withDBInstanceIdentifier(identifier);
        
        	result = client.stopDBInstance(request);
        }
        
        return result;
    } 
    
/**
 * Targets an Aurora cluster identifier rather than an instance; the flag handling and null result
 * match changeRdsInstanceState.
 */
public static DBCluster changeAuroraDBInstanceState(String regionId, String accessKey, String secretKey, String identifier, String changeStatusFlag) {
    	
    	AmazonRDS client = AmazonRDSClientBuilder.standard().withRegion(regionId).withCredentials(getCredentialsProvider(accessKey, secretKey)).build();

    	DBCluster result = null;
    	
        if ("RUN".equals(changeStatusFlag)) {
        	StartDBClusterRequest request = new StartDBClusterRequest()
        			.withDBClusterIdentifier(identifier);
        		
        	result = client.startDBCluster(request);
        }
        else if ("STOP".equals(changeStatusFlag)) {
        	StopDBClusterRequest request = new StopDBClusterRequest()
        			.withDBClusterIdentifier(identifier);
        	
        	result = client.stopDBCluster(request);
        }
       
        return result;
    }
    
    /**
     * Turns an underscore-separated name into camel case. The first character is copied unchanged,
     * each character after an underscore is upper-cased, all others are lower-cased, and
     * underscores are dropped. Example: "CPU_UTILIZATION" gives 'C', "pu", then 'U' and
     * "tilization", i.e. "CpuUtilization". "A__B" gives "AB", a trailing underscore disappears, a
     * leading one stays ("_x" stays "_x"), and null or empty returns "".
     */
    public static String convertMetricValue(@Nullable String name) {
        StringBuilder result = new StringBuilder();

        boolean nextIsUpper = false;

        if (name != null && name.length() > 0) {
            result.append(name.charAt(0));

            for (int i = 1; i < name.length(); i++) {
                char c = name.charAt(i);

                if(c == '_')  {
                    nextIsUpper = true;
                } else if(nextIsUpper) {
                    result.append(Character.toUpperCase(c));
                    nextIsUpper = false;
                } else {
                    result.append(Character.toLowerCase(c));
                }
            }
        }

        return result.toString();
    }
      
    /**
     * Returns an empty list when the bucket is missing or when any exception occurs, including a
     * decryption failure from getCredentialsProvider, so callers cannot tell "no rows" from
     * "failed" by the result alone.
     */
    public static List<BillingCsvVO> getObject(String regionId, String accessKey, String secretKey, String bucketName, String fileName) throws IOException {
    	
    	S3Object fullObject = null;
    	S3Object objectPortion = null;
        S3Object headerOverrideObject = null;
        List<BillingCsvVO> list = new ArrayList<BillingCsvVO>();
	        try {
	        	AmazonS3 s3Client = AmazonS3ClientBuilder.standard().withRegion(regionId).withCredentials(getCredentialsProvider(accessKey, secretKey)).build();

	            // The existence check runs before any getObject call; with no bucket, the method
	            // logs and returns early, and the finally block still runs with all three objects
	            // null.
	            if (!s3Client.doesBucketExistV2(bucketName)) {
	            	LOGGER.error("[{}]'s not exists.", bucketName);
	            	return list;
	            } else {
	            	fullObject = s3Client.getObject(new GetObjectRequest(bucketName, fileName));
	                
	                // Get a range of bytes from an object.
                    GetObjectRequest rangeObjectRequest = new GetObjectRequest(bucketName, fileName)
                        .withRange(0, 9);
                    objectPortion = s3Client.getObject(rangeObjectRequest);

	                // Get an entire object, overriding the specified response headers.
                    ResponseHeaderOverrides headerOverrides = new ResponseHeaderOverrides()
                        .withCacheControl("No-cache")
                        .withContentDisposition("attachment; filename=example.txt");
                    GetObjectRequest getObjectRequestHeaderOverride =
                        new GetObjectRequest(bucketName, fileName)
                            .withResponseHeaders(headerOverrides);
                    headerOverrideObject = s3Client.getObject(getObjectRequestHeaderOverride);
	                
	                // The stream parsed is the content of the header-override request; parseCsv
	                // leaves it open, and the finally block closes it through
	                // headerOverrideObject.
	                InputStream is = headerOverrideObject.getObjectContent();
	                
	                // list is replaced only after parsing has finished, so an exception while
	                // parsing leaves it as the empty list created above.
	                list = parseCsv(is);
	                
	            }
	            
	        } catch (AmazonServiceException e) {
	        	LOGGER.error("AmazonServiceException", e);
	        } catch (SdkClientException e) {
	        	LOGGER.error("SdkClientException", e);
	        } catch (Exception e) {
	        	// Unlike the two SDK branches, this logs only the message, without the stack
	        	// trace.
	        	LOGGER.error("Exception : {}", e.getMessage());
	        } finally {
	            // To ensure that the network connection does not remain open, close any open input streams.
	            if (fullObject != null) {fullObject.close();}
	            if (objectPortion != null) {objectPortion.close();}
	            // Each close is guarded separately because a failure part way through the try
	            // leaves the later objects null; an IOException from close propagates as the
	            // method's declared exception.
	            if (headerOverrideObject != null) {headerOverrideObject.close();}
	        }
	        return list;
    }
    
    /**
     * Reads the stream with the platform default charset and writes each line at debug level until
     * end of stream; it does not close the stream.
     */
    private static void displayTextInputStream(InputStream input) throws IOException {
        // Read one text line at a time and log it.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line = null;
        while ((line = reader.readLine()) != null) {
        	LOGGER.debug(line);
        	
        }
    }
    
    /**
     * Maps each CSV row after the header line to a BillingCsvVO by column position, not by header
     * name. The stream is read with the platform default charset and is not closed here, so the
     * caller owns it.
     */
    public static List<BillingCsvVO> parseCsv(InputStream input) throws IOException {
    	
		CSVReader reader = new CSVReader(new InputStreamReader(input)); 
		// Skips exactly one physical line as the header, so a file with no header would lose its
		// first data row.
		reader.skip(1);
        ColumnPositionMappingStrategy<BillingCsvVO> mappingStrategy 
        	= new ColumnPositionMappingStrategy(); 
  
        mappingStrategy.setType(BillingCsvVO.class);
  
        // bean fields, in csv column order
        String[] csvColumn = new String[] { "invoiceID", "payerAccountId", "linkedAccountId", "recordType", "recordID", "billingPeriodStartDate", "billingPeriodEndDate", "invoiceDate"
        		, "payerAccountName", "linkedAccountName", "taxationAddress", "payerPONumber", "productCode", "productName", "sellerOfRecord", "usageType", "operation", "rateId", "itemDescription"
        		, "usageStartDate", "usageEndDate", "usageQuantity", "blendedRate", "currencyCode", "costBeforeTax", "credits", "taxAmount", "taxType", "totalCost" };
        
        mappingStrategy.setColumnMapping(csvColumn);
  
        CsvToBean<BillingCsvVO> csv = new CsvToBean(); 
  
        csv.setMappingStrategy(mappingStrategy);
        csv.setCsvReader(reader); 
        
        // convert the csv rows to a list of beans
		return csv.parse();
    	
    }
    
	/**
	 * Builds the shared dimension/time-period request, then narrows it by context before sending;
	 * the other overload narrows by search string instead. Both return null if the call fails.
	 */
	public static GetDimensionValuesResult getDimensionValues(String context, Regions regions, String accessKey, String secretKey, String dimension, String startDay, String endDay) {
		GetDimensionValuesRequest request = getRequiredReqDimensionValues(dimension, startDay, endDay);
		
		request.withContext(context);
		
		return getDimensionValues(regions, accessKey, secretKey, request);
	}
	
	public static GetDimensionValuesResult getDimensionValues(Regions regions, String accessKey, String secretKey, String dimension, String startDay, String endDay, String searchString) {
		GetDimensionValuesRequest request = getRequiredReqDimensionValues(dimension, startDay, endDay);
		
		request.withSearchString(searchString);
		
		return getDimensionValues(regions, accessKey, secretKey, request);
	}
	
	private static GetDimensionValuesRequest getRequiredReqDimensionValues(String dimension, String startDay, String endDay) {
		GetDimensionValuesRequest request = new GetDimensionValuesRequest();
		
        request.setDimension(dimension);
        // startDay and endDay go to Cost Explorer unchanged; no format or ordering check happens
        // here, so bad values fail in the service call and end as a logged error and a null
        // result.
        request.withTimePeriod(new DateInterval()
            .withStart(startDay)
            .withEnd(endDay));
        
        return request;
	}
	
	/**
	 * Creates a new client on every call; the region must be one Cost Explorer accepts, and
	 * decryption failures surface here as SdkClientException.
	 */
	public static AWSCostExplorer authAwsCe(Regions regions, String accessKey, String secretKey) {
		return AWSCostExplorerClientBuilder.standard()
				.withRegion(regions)
				.withCredentials(getCredentialsProvider(accessKey, secretKey))
				.build();
	}
	
	/**
	 * Client creation sits inside the try, so decryption errors, service errors and argument
	 * errors are all logged and turned into a null result rather than thrown.
	 */
	private static GetDimensionValuesResult getDimensionValues(Regions regions, String accessKey, String secretKey, GetDimensionValuesRequest request) {
		GetDimensionValuesResult result = null;
		
		try {
		    AWSCostExplorer ce = authAwsCe(regions, accessKey, secretKey);

		    result = ce.getDimensionValues(request);
		} catch(AWSCostExplorerException awscee) {
			LOGGER.error("AWSCostExplorerException", awscee);
		} catch(IllegalArgumentException iae) {
			LOGGER.error("IllegalArgumentException", iae);
		} catch(Exception e) {
			LOGGER.error("Exception", e);
		}
		
        return result;
	}
	
	/**
	 * Sets only the time period; granularity and the filter expression are added by the public
	 * method.
	 */
	private static GetReservationUtilizationRequest getRequiredReqReservationUtilization(String startDay, String endDay) {
		GetReservationUtilizationRequest request = new GetReservationUtilizationRequest();
		
        request.withTimePeriod(new DateInterval()
            .withStart(startDay)
            .withEnd(endDay));
        
        return request;
	}
	
	/**
	 * Follows the same build-request, create-client, catch-and-return-null pattern as
	 * getDimensionValues. Granularity and expression are passed to the request as given.
	 */
	public static GetReservationUtilizationResult getReservationUtilization(Regions regions, String accessKey, String secretKey, String startDay, String endDay, Granularity granularity, Expression expression) {
		GetReservationUtilizationRequest request = getRequiredReqReservationUtilization(startDay, endDay);

        request.withGranularity(granularity);
        request.withFilter(expression);
        
        GetReservationUtilizationResult result = null;

		try {
		    AWSCostExplorer ce = authAwsCe(regions, accessKey, secretKey);

		    result = ce.getReservationUtilization(request);
		} catch(AWSCostExplorerException awscee) {
			LOGGER.error("AWSCostExplorerException", awscee);
		} catch(IllegalArgumentException iae) {
			LOGGER.error("IllegalArgumentException", iae);
		} catch(Exception e) {
			LOGGER.error("Exception", e);
		}
		
        return result;
	}
	
	/**
	 * Sets only the time period; granularity and the filter expression are added by
	 * getSavingsPlansUtilization.
	 */
	private static GetSavingsPlansUtilizationRequest getRequiredReqSavingsPlansUtilization(String startDay, String endDay) {
		GetSavingsPlansUtilizationRequest request = new GetSavingsPlansUtilizationRequest();
		
        request.withTimePeriod(new DateInterval()
            .withStart(startDay)
            .withEnd(endDay));
        
        return request;
	}
	
	/**
	 * Mirrors getReservationUtilization for Savings Plans: any failure, including decryption, is
	 * logged and null is returned.
	 */
	public static GetSavingsPlansUtilizationResult getSavingsPlansUtilization(Regions regions, String accessKey, String secretKey, String startDay, String endDay, Granularity granularity, Expression expression) {
		GetSavingsPlansUtilizationRequest request = getRequiredReqSavingsPlansUtilization(startDay, endDay);

        request.withGranularity(granularity);
        request.withFilter(expression);
        
        GetSavingsPlansUtilizationResult result = null;

		try {
		    AWSCostExplorer ce = authAwsCe(regions, accessKey, secretKey);

		    result = ce.getSavingsPlansUtilization(request);
		} catch(AWSCostExplorerException awscee) {
			LOGGER.error("AWSCostExplorerException", awscee);
		} catch(IllegalArgumentException iae) {
			LOGGER.error("IllegalArgumentException", iae);
		} catch(Exception e) {
			LOGGER.error("Exception", e);
		}
		
        return result;
	}
}
