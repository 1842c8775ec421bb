package io.welvitec.portal.cmmn.config;

import org.apache.catalina.Context;
import org.springframework.boot.web.embedded.tomcat.TomcatContextCustomizer;

/**
 * Tomcat Context 를 distributable 로 표시 (세션 속성은 Serializable 이어야 함).
 * 세션 공유 자체는 Spring Session(Redis) 이 담당.
 */
public class TomcatClusterContextCustomizer implements TomcatContextCustomizer {

  @Override
  public void customize(final Context context) {
    context.setDistributable(true);
  }

}
