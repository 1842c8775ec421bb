/*
 * Holds the fields of one license and turns them into the pipe-delimited plain text that
 * LicenseIssue encrypts and later splits back apart. The first constructor fills the host form
 * (host name, MAC address, expiry) and the second fills the library-file form (file name, size,
 * modification time, expiry); fields a constructor does not set stay null.
 */
package io.welvitec.portal.license;

import java.time.LocalDate;

public class License {

	private String host_name;
	private String mac_address;
	private LocalDate expiration_date;
	private String file_name;
	private String last_modifydate;
	private String file_size;
	
	public License(final String host_name, final String mac_address, final LocalDate expiration_date) {
		this.host_name = host_name;
		this.mac_address = mac_address;
		this.expiration_date = expiration_date;
	}
	
	/**
	 * Size and modification time arrive as longs and are stored as their decimal strings, e.g.
	 * 2048 becomes "2048". Verification compares them as strings with LibFileVO values built the
	 * same way through Long.toString.
	 */
	public License(final String file_name, final long file_size, final long date, LocalDate expiration_date) {
		this.file_name = file_name;
		this.file_size = Long.toString(file_size);
		this.last_modifydate = Long.toString(date);
		this.expiration_date = expiration_date;
	}
	

	/**
	 * Yields host|mac|expiry with the date in ISO form yyyy-MM-dd. A null expiration_date throws
	 * NullPointerException, and a null host or MAC is written as the text "null". No value may
	 * contain "|", or the fields shift when verification splits on it.
	 */
	public String toStringWithDelimeter() {
		
		return new StringBuilder().append(this.host_name)
								  .append("|")
								  .append(this.mac_address)
								  .append("|")
								  .append(this.expiration_date.toString())
								  .toString();
	}
	
	/**
	 * Yields name|size|expiry|modified, keeping the date at index 2 as in the host form so
	 * checkResult can parse result[2] for either layout, with the modification time at index 3.
	 */
	public String toStringWithDelimeterForLib() {
		
		return new StringBuilder().append(this.file_name).append("|")
								  .append(this.file_size).append("|")
								  .append(this.expiration_date.toString()).append("|")
								  .append(this.last_modifydate)
				.toString();
	}
	public void setHost_name(final String host_name) {
        this.host_name = host_name;
    }

    public void setMac_address(final String mac_address) {
        this.mac_address = mac_address;
    }

    public void setExpiration_date(final LocalDate expiration_date) {
        this.expiration_date = expiration_date;
    }

    public void setFile_name(final String file_name) {
        this.file_name = file_name;
    }

    public void setLast_modifydate(final String last_modifydate) {
        this.last_modifydate = last_modifydate;
    }

    public void setFile_size(final String file_size) {
        this.file_size = file_size;
    }

    public String getHost_name() {
        return this.host_name;
    }

    public String getMac_address() {
        return this.mac_address;
    }

    public LocalDate getExpiration_date() {
        return this.expiration_date;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public String getLast_modifydate() {
        return this.last_modifydate;
    }

    public String getFile_size() {
        return this.file_size;
    }

    @Override
    public String toString() {
        return "License(host_name=" + this.getHost_name() + ", mac_address=" + this.getMac_address() + ", expiration_date=" + this.getExpiration_date() + ", file_name=" + this.getFile_name() + ", last_modifydate=" + this.getLast_modifydate() + ", file_size=" + this.getFile_size() + ")";
    }
}
