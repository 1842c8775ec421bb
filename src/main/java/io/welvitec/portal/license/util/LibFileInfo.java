/*
 * Reports the name, byte length and last-modified time of the library file that library licenses
 * are bound to. Spring injects the configured path and a ResourceLoader through instance setters
 * that write static fields. The static getters used by LicenseIssue therefore see these values
 * only after the component has been created; before that the path is null and the fixed fallback
 * is used.
 */
package io.welvitec.portal.license.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;

@Component
public class LibFileInfo {
    
    protected static final Logger LOG = LoggerFactory.getLogger(LibFileInfo.class);

    /**
     * Static so that the static lookup methods can read values supplied by Spring through the
     * instance setters.
     */
    private static String libLicenseFileNm;
    
    private static ResourceLoader resourceLoader;
    
    @Value("${license.licenseLibFileName}")
    public void setLibLicenseFileNm(String libLicenseFileNm) {
        LibFileInfo.libLicenseFileNm = libLicenseFileNm;
    }
    
    @Autowired
    public void setResourceLoader(ResourceLoader resourceLoader) {
        LibFileInfo.resourceLoader = resourceLoader;
    }
    
    public static LibFileVO getLibFileInfo() {
        return getLibFileInfo(libLicenseFileNm);
    }
    
    /**
     * A null or empty path selects the fixed file-system fallback. Any other path is resolved
     * through the ResourceLoader, so Spring resource prefixes such as classpath: are understood. A
     * new LibFileVO is returned either way, with its fields left null when the file does not
     * exist.
     */
    public static LibFileVO getLibFileInfo(String libPath) {
        
        LibFileVO fileVO =  new LibFileVO(); 
        String libFilePath = libPath;
        
        if(StringUtils.isEmpty(libFilePath)) {
            // no configured path: fall back to a fixed library jar location
            libFilePath = "/Users/devuser/git/portal_welvitec/src/main/webapp/WEB-INF/lib/tuneutils-0.0.1-SNAPSHOT.jar";
            File file = null;
            try {
                file = ResourceUtils.getFile(libFilePath);
            } catch (FileNotFoundException e) {
                LOG.error("Library File Not Found Exception");
            }
            
            if(file.exists()) {
                fileVO.setFile_name(file.getName());
                // Length in bytes and modification time in epoch milliseconds are stored as
                // decimal strings to match what License stores from the same longs.
                fileVO.setFile_size(Long.toString(file.length()));
                fileVO.setLastModified(Long.toString(file.lastModified()));
            } 
            
        } else {
            Resource resource =  resourceLoader.getResource(libFilePath);
            // An IOException from contentLength or lastModified is only logged. The name may
            // already be set while size or time stay null, and such a partial result cannot match
            // a license's fields.
            try {
                if(resource.exists()) {
                    fileVO.setFile_name(resource.getFilename());
                    fileVO.setFile_size(Long.toString(resource.contentLength()));
                    fileVO.setLastModified(Long.toString(resource.lastModified()));
                }
            } catch( IOException e ) {
                LOG.error("Library IOException");
            }
        }

        
        return fileVO;
    }
}
