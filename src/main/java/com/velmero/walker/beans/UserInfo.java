/*
 * Plain holder of a user's ID, name, invitation code and avatar strings.
 */
package com.velmero.walker.beans;

public class UserInfo {
    public String userId, userName, invitationCode, avatar;
}
