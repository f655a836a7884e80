/*
 * Plain mutable data holder with public fields and no behaviour; both maps stay null until a
 * caller assigns them.
 */
package com.dataeye.model;

import java.util.Map;

public class AccountInfo
{
  public String accountId;
  public int accountType;
  public int level;
  public int gender;
  public int age;
  public String gameServer;
  public Map<String, String> properties;
  public Map<String, String> attributes;
  public int loginTime;
  public boolean loggedIn;
}
