/*
 * Maps the region table: each row describes one region of a parent Csp with its identifier, name,
 * opt-in status text, endpoint and one-character use flag, plus audit fields kept as plain
 * strings. The link back to Csp is read-only here, and csp_id is written through Csp's regions
 * list, so setCsp alone never stores a parent.
 */
package io.welvitec.portal.site.model.csp;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

@Entity
@Table(name = "region")
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-generated surrogate key, separate from regionId, which is a required string of up
     * to 100 characters.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)

    @Column(name = "region_seq")
    private int regionSeq;

    @Size(max = 100)
    @Column(name = "region_id")
    @NotEmpty(message = "*Please provide your regionId\n")
    private String regionId;

    @Size(max = 255)
    @Column(name = "region_name")
    @NotEmpty(message = "*Please provide your regionName\n")
    private String regionName;

    /**
     * Free text up to 30 characters; the entity enforces no fixed set of values.
     */
    @Size(max = 30)
    @Column(name = "optin_sttus")
    @NotEmpty(message = "*Please provide your optinSttus\n")
    private String optinSttus;

    /**
     * Required and at most 255 characters; stored as given, with no URL format check.
     */
    @Size(max = 255)
    @Column(name = "endpoint")
    @NotEmpty(message = "*Please provide your endpoint\n")
    private String endpoint;

    @Size(max = 1)
    @Column(name = "use_yn")
    @NotEmpty(message = "*Please provide your useYn\n")
    private String useYn;

    /**
     * Unlike Csp's audit fields, these four are Strings, so any date format is up to the caller
     * and nothing validates them.
     */
    @Column(name = "create_de")
    private String createDe;

    @Column(name = "create_id")
    private String createId;

    @Column(name = "update_de")
    private String updateDe;

    @Column(name = "update_id")
    private String updateId;

    /**
     * A JPA ManyToOne is eager by default, so loading a Region also loads its Csp, which in turn
     * holds this Region in its regions list.
     */
    @ManyToOne
    @JoinColumn(name = "csp_id", insertable = false, updatable = false)
    private Csp csp;


    public int getRegionSeq() {
        return regionSeq;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getOptinSttus() {
        return optinSttus;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getUseYn() {
        return useYn;
    }

    public String getCreateDe() {
        return createDe;
    }

    public String getCreateId() {
        return createId;
    }

    public String getUpdateDe() {
        return updateDe;
    }

    public String getUpdateId() {
        return updateId;
    }

    public Csp getCsp() {
        return csp;
    }


    public void setRegionSeq(final int regionSeq) {
        this.regionSeq = regionSeq;
    }

    public void setRegionId(final String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(final String regionName) {
        this.regionName = regionName;
    }

    public void setOptinSttus(final String optinSttus) {
        this.optinSttus = optinSttus;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setUseYn(final String useYn) {
        this.useYn = useYn;
    }

    public void setCreateDe(final String createDe) {
        this.createDe = createDe;
    }

    public void setCreateId(final String createId) {
        this.createId = createId;
    }

    public void setUpdateDe(final String updateDe) {
        this.updateDe = updateDe;
    }

    public void setUpdateId(final String updateId) {
        this.updateId = updateId;
    }

    /**
     * Changes only the in-memory link; with the column non-insertable and non-updatable, this
     * never moves the Region to another Csp in the database.
     */
    public void setCsp(final Csp csp) {
        this.csp = csp;
    }

}
