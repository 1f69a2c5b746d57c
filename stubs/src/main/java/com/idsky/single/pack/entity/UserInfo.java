// Stand-in for the publishing SDK: the user a login gives (its fields are Whale.UserInfo's).
package com.idsky.single.pack.entity;

import com.idsky.single.pack.Whale;

public class UserInfo extends Whale.UserInfo {
}
