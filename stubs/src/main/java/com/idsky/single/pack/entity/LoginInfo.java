// Stand-in for the publishing SDK: which login the game asks for.
package com.idsky.single.pack.entity;

public class LoginInfo {
    public int loginType;
}
