/*
 * Describes a game role and its zone, with all six values, including both levels, held as strings.
 */
package com.quanenex.sdk.model;

public class RoleInfo {

    private String zoneName;
    private String zoneId;
    private String roleName;
    private String roleId;
    /**
     * The levels are strings, so comparing them orders text rather than numbers: "10" sorts before
     * "9".
     */
    private String roleLevel;
    private String roleVipLevel;

    /**
     * Leaves every field null until the setters run.
     */
    public RoleInfo() {
    }

    /**
     * The parameter order is roleId, roleName, zoneId, zoneName, roleLevel, roleVipLevel, which is
     * not the field declaration order. All six are Strings, so swapped arguments still compile but
     * land in the wrong fields.
     */
    public RoleInfo(
            String roleId,
            String roleName,
            String zoneId,
            String zoneName,
            String roleLevel,
            String roleVipLevel
    ) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
