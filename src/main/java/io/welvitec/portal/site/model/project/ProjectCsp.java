/*
 * Maps project_csp, one row per pairing of a Project and a Csp, keyed jointly by both references
 * through ProjectCspId. Each row records account and credential values for that pairing, an
 * optional key pair, and sizing choices such as hosting, tier, product, instance and rds types.
 * Setters overwrite fields directly, and audit values are plain strings the caller supplies.
 */
package io.welvitec.portal.site.model.project;

import io.welvitec.portal.site.model.csp.Csp;
import io.welvitec.portal.site.model.keypair.KeyPair;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

/**
 * IdClass requires ProjectCspId to have fields named project and csp matching the two Id
 * attributes here, so renaming either side breaks the key mapping; the id class stores each
 * reference's key as an int, matching Csp's int id.
 */
@Entity
@Table(name = "project_csp")
@IdClass(ProjectCspId.class)
public class ProjectCsp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * First key part; project_id comes from this reference, so it must be set before persisting,
     * and changing it afterwards means a different row identity.
     */
    @Id
    @ManyToOne
    @JoinColumn(name = "project_id")
    private Project project;

    /**
     * Second key part; csp_id is written by this entity, unlike the read-only csp_id mappings in
     * Region.
     */
    @Id
    @ManyToOne
    @JoinColumn(name = "csp_id")
    private Csp csp;

    /**
     * Declared nullable, so a pairing may exist without a key pair; null leaves key_pair_seq
     * empty.
     */
    @ManyToOne
    @JoinColumn(name = "key_pair_seq", nullable = true)
    private KeyPair keyPair;

    @Size(max = 255)
    @Column(name = "csp_account")
    private String cspAccount;

    @Size(max = 255)
    @Column(name = "access_key")
    private String accessKey;

    /**
     * Persisted exactly as set, limited to 255 characters by validation.
     */
    @Size(max = 255)
    @Column(name = "secret_key")
    private String secretKey;

    @Size(max = 255)
    @Column(name = "role_arn")
    private String roleArn;

    /**
     * At most one character; null passes because no NotEmpty applies here, unlike Csp's use flag.
     */
    @Size(max = 1)
    @Column(name = "download_yn")
    private String downloadYn;

    /**
     * These five type fields carry no Size limit, so only the column definition bounds their
     * length.
     */
    @Column(name = "hosting_type")
    private String hostingType;

    @Column(name = "tier_type")
    private String tierType;

    @Column(name = "product_nm")
    private String productNm;

    @Column(name = "instance_type")
    private String instanceType;

    @Column(name = "rds_type")
    private String rdsType;

    @Column(name = "create_de")
    private String createDe;

    @Column(name = "create_id")
    private String createId;

    @Column(name = "update_de")
    private String updateDe;

    @Column(name = "update_id")
    private String updateId;

    public Project getProject() {
        return project;
    }

    public Csp getCsp() {
        return csp;
    }


    public KeyPair getKeyPair() {
        return keyPair;
    }

    public String getCspAccount() {
        return cspAccount;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRoleArn() {
        return roleArn;
    }

    public String getDownloadYn() {
        return downloadYn;
    }

    public String getHostingType() {
        return hostingType;
    }

    public String getTierType() {
        return tierType;
    }

    public String getProductNm() {
        return productNm;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public String getRdsType() {
        return rdsType;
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

    public void setProject(final Project project) {
        this.project = project;
    }

    public void setCsp(final Csp csp) {
        this.csp = csp;
    }


    public void setKeyPair(final KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setCspAccount(final String cspAccount) {
        this.cspAccount = cspAccount;
    }

    public void setAccessKey(final String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }

    public void setRoleArn(final String roleArn) {
        this.roleArn = roleArn;
    }

    public void setDownloadYn(final String downloadYn) {
        this.downloadYn = downloadYn;
    }

    public void setHostingType(final String hostingType) {
        this.hostingType = hostingType;
    }

    public void setTierType(final String tierType) {
        this.tierType = tierType;
    }

    public void setProductNm(final String productNm) {
        this.productNm = productNm;
    }

    public void setInstanceType(final String instanceType) {
        this.instanceType = instanceType;
    }

    public void setRdsType(final String rdsType) {
        this.rdsType = rdsType;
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
}
