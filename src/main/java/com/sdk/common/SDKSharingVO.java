/*
 * Plain field holder with no checks; unset strings stay null and _friendID stays 0.
 */
package com.sdk.common;

/**
 * Parameters of a share or a friend invite, filled by the main activity from native calls.
 */
public class SDKSharingVO {
    public String _link;
    public String _name;
    public String _caption;
    public String _description;
    public String _picture;
    public String _inviteMessage;
    public int _friendID;
}
