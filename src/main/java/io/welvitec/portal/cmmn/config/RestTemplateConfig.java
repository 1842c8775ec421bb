/*
 * Registers one shared RestTemplate bean with default settings; no timeouts, interceptors or error
 * handler are set here.
 */
package io.welvitec.portal.cmmn.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * 외부 API 호출용 RestTemplate (InterfaceController).
 */
@Configuration
public class RestTemplateConfig {

  @Bean
  public RestTemplate restTemplate() {
    return new RestTemplate();
  }

}
