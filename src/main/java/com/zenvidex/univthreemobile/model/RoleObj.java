/*
 * One role a learner can take in a role-play lesson. It holds the role's name and number, a
 * picture reference in roleGif, and a three-valued selection state, all as Strings.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A role of a role-play lesson. isSelect is "1" chosen, "0" free, "-1" not choosable.
 */
public class RoleObj implements Serializable {
    private String rolename;
    private String rolenumber;
    private String roleGif;
    /**
     * A String with three meaningful values, so a plain boolean cannot replace it. Null matches
     * none of the three.
     */
    private String isSelect;

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolenumber() {
        return rolenumber;
    }

    public void setRolenumber(String rolenumber) {
        this.rolenumber = rolenumber;
    }

    public String getRoleGif() {
        return roleGif;
    }

    public void setRoleGif(String roleGif) {
        this.roleGif = roleGif;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
