/*
 * Maps the csp table to a JPA entity holding a name, description, one-character use flag, audit
 * stamps, and two child collections built from rows carrying this entity's csp_id. The regions
 * list writes that foreign key, while the key-pair list is read-only, so key pairs need their
 * csp_id set from their own side.
 */
package io.welvitec.portal.site.model.csp;

import io.welvitec.portal.site.model.keypair.KeyPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

@Entity
@Table(name = "csp")
public class Csp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so it reads 0 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "csp_id")
    private int id;

    /**
     * NotEmpty rejects null and the empty string, Size then caps the length at 100 characters, and
     * the message text ends with a newline.
     */
    @Size(max = 100)
    @Column(name = "csp_nm")
    @NotEmpty(message = "*Please provide your cspNm\n")
    private String cspNm;

    @Size(max = 300)
    @Column(name = "csp_desc")
    @NotEmpty(message = "*Please provide your cspDesc\n")
    private String cspDesc;

    @Size(max = 1)
    @Column(name = "use_yn")
    @NotEmpty(message = "*Please provide your useYn\n")
    private String useYn;

    @Column(name = "create_de")
    private Date createDe;

    @Column(name = "create_id")
    private String createId;

    @Column(name = "update_de")
    private Date updateDe;

    @Column(name = "update_id")
    private String updateId;

    /**
     * Unidirectional join on region.csp_id; because Region maps that column as non-insertable and
     * non-updatable, this list is what writes it, so adding a Region here and saving sets its
     * foreign key.
     */
    @OneToMany
    @JoinColumn(name = "csp_id")
    private List<Region> regions = new ArrayList<>();

    /**
     * Lazy and read-only: insertable and updatable are false, so edits to this list never change
     * key_pair rows.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "csp_id", referencedColumnName = "csp_id", nullable = false, insertable = false, updatable = false)
    private List<KeyPair> keyPairs = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getCspNm() {
        return cspNm;
    }

    public String getCspDesc() {
        return cspDesc;
    }

    public String getUseYn() {
        return useYn;
    }

    public Date getCreateDe() {
        return createDe;
    }

    public String getCreateId() {
        return createId;
    }

    public Date getUpdateDe() {
        return updateDe;
    }

    public String getUpdateId() {
        return updateId;
    }

    public List<Region> getRegions() {
        return regions;
    }


    public List<KeyPair> getKeyPairs() {
        return keyPairs;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setCspNm(final String cspNm) {
        this.cspNm = cspNm;
    }

    public void setCspDesc(final String cspDesc) {
        this.cspDesc = cspDesc;
    }

    public void setUseYn(final String useYn) {
        this.useYn = useYn;
    }

    public void setCreateDe(final Date createDe) {
        this.createDe = createDe;
    }

    public void setCreateId(final String createId) {
        this.createId = createId;
    }

    public void setUpdateDe(final Date updateDe) {
        this.updateDe = updateDe;
    }

    public void setUpdateId(final String updateId) {
        this.updateId = updateId;
    }

    /**
     * Replaces the reference instead of copying, so the caller's list becomes the managed
     * collection.
     */
    public void setRegions(final List<Region> regions) {
        this.regions = regions;
    }

    public void setKeyPairs(final List<KeyPair> keyPairs) {
        this.keyPairs = keyPairs;
    }

}
