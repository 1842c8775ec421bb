/*
 * Only under the dev or prd profile, customises the embedded Tomcat factory before the server
 * starts. Other profiles leave it untouched.
 */
package io.welvitec.portal.cmmn.config;

import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
*
* Tomcat Cluster 설정을 위한 class.
*/
@Profile({"dev", "prd"})
@Configuration
public class TomcatClusterConfig implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {

  @Override
  public void customize(final TomcatServletWebServerFactory factory) {
    // Adds a TomcatClusterContextCustomizer, which the factory applies to the web context it
    // creates.
    factory.addContextCustomizers(new TomcatClusterContextCustomizer());
  }

}
