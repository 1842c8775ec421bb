/*
 * Spring Boot binds properties under the repository prefix into this bean: a list of named
 * repositories, each holding a string map of data-source settings, plus mapper and config
 * locations. Binding goes through the public setters, so they must stay; any property missing from
 * configuration leaves its field null.
 */
package io.welvitec.portal.cmmn.vo;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @FileName RepositoryConfigVO.java
 * @Description 데이터 저장소 설정 관련 코드
 */
@Component
@ConfigurationProperties(prefix = "repository")
public class RepositoryConfigVO {
    private List<Repository> repositories;
    private String mapperLocations;
    private String configLocation;

    public void setRepositories(List<Repository> repositories){
        this.repositories = repositories;
    }

    public List<Repository> getRepositories(){
        return this.repositories;
    }

    public void setMapperLocations(String mapperLocations) {
        this.mapperLocations = mapperLocations;
    }

    public String getMapperLocations() {
        return mapperLocations;
    }

    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    public String getConfigLocation() {
        return configLocation;
    }

    /**
     * Declared static so the binder can create each list element without an outer instance. Each
     * entry is filled from one item of repository.repositories.
     */
    public static class Repository{
        private String name;
        private Map<String, String> dataSource;

        public void setName(String name) {
            this.name = name;
        }
        public String getName(){
            return name;
        }

        public void setDataSource(Map<String, String> dataSource) {
             this.dataSource = dataSource;
        }
        public Map<String, String> getDataSource() {
             return dataSource;
        }
    }

}
