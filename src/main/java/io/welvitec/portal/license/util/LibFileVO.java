package io.welvitec.portal.license.util;

/**
 * Carries the library file's name, size and last-modified time as strings for comparison with a
 * decrypted library license.
 */
public class LibFileVO  {
    private String file_name;
    /**
     * Decimal string of the length in bytes, compared by exact string equality, so "2048" and
     * "02048" do not match.
     */
    private String file_size;
    private String lastModified;
    private String expirationDate;
    
    public String getFile_name() {
        return file_name;
    }
    
    
    public String getFile_size() {
        return file_size;
    }
    
    public String getLastModified() {
        return lastModified;
    }
    public String getExpirationDate() {
        return expirationDate;
    }
    
    public void setFile_name(final String file_name) {
        this.file_name = file_name;
    }
    
    
    public void setFile_size(final String file_size) {
        this.file_size = file_size;
    }
    
    
    public void setLastModified(final String lastModified) {
        this.lastModified = lastModified;
    }
    
    
    public void setExpirationDate(final String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
