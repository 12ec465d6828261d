/*
 * Holds integer IDs of permission-related string resources, one per permission group plus
 * jump-failure and undefined entries. Each field is a compile-time constant that serves as a key
 * for Android resource lookup, not as a value to compute with.
 */
package com.qw.soul;

public final class R$string {
  public static final int permission_calender = 2131689580;
  
  public static final int permission_call = 2131689581;
  
  public static final int permission_camera = 2131689582;
  
  public static final int permission_contact = 2131689583;
  
  public static final int permission_jump_failed = 2131689584;
  
  public static final int permission_location = 2131689585;
  
  public static final int permission_microphone = 2131689586;
  
  public static final int permission_phone_status = 2131689587;
  
  public static final int permission_sensor = 2131689588;
  
  public static final int permission_sms = 2131689589;
  
  public static final int permission_storage = 2131689590;
  
  public static final int permission_undefined = 2131689591;
}
