/*
 * Composite key for ProjectCsp, holding the project and csp ids as ints and comparing them by
 * value, so two instances with the same pair act as the same key.
 */
package io.welvitec.portal.site.model.project;

import java.io.Serializable;

public class ProjectCspId implements Serializable {

    private int project;
    private int csp;

    @Override
    public int hashCode() {
        // Example: csp 2 and project 5 give 31 * (31 + 2) + 5 = 1028; int overflow simply wraps.
        final int prime = 31;
        int result = 1;
        result = prime * result + csp;
        result = prime * result + project;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProjectCspId other = (ProjectCspId) obj;
        if (csp != other.csp) {
            return false;
        }
        if (project != other.project) {
            return false;
        }
        return true;
    }

    public int getProject() {
        return project;
    }

    public int getCsp() {
        return csp;
    }

    public void setProject(final int project) {
        this.project = project;
    }

    public void setCsp(final int csp) {
        this.csp = csp;
    }
}
