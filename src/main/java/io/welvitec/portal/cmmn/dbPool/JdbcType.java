/*
 * Lazily loads an XML properties file from the classpath and answers lookups of JDBC driver class
 * names by key, such as jdbc_mariadb. The first lookup triggers the load, and later lookups reuse
 * the loaded set.
 */
package io.welvitec.portal.cmmn.dbPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class JdbcType {
	private final static Logger LOG = LoggerFactory.getLogger(JdbcType.class);
	/**
	 * Stays null until the first getProperties call.
	 */
	private static Properties jdbcTypeProperties;
	private static boolean isSet = false;

	/**
	 * On a read failure an empty set is kept and isSet stays false, so the next lookup reads the
	 * file again.
	 */
	private static void setProperties() {
		ResourceLoader loader = new DefaultResourceLoader();
		Resource resource = loader.getResource("classpath:/config/jdbcDriverConf.xml");
		Properties p = new Properties();
		try (InputStream is = resource.getInputStream()) {
			p.loadFromXML(is);
			isSet = true;
		} catch (IOException ioe){ 
			LOG.error("JDBC TYPE IO Error : {}", ioe.getMessage());
		}
		jdbcTypeProperties = p;
	}

	public static String getProperties(String key) {
		if (!isSet) setProperties();
		// Returns null for a key that is not in the file, or when the file could not be read.
		return jdbcTypeProperties.getProperty(key);
	}

	/**
	 * Loads the file once, so a read error shows up in the log.
	 */
	public static void main(final String[] args){
		new JdbcType();
		setProperties();
	}
	
}
