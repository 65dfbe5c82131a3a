package com.soltarex.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {  
	  
    private String password;  
  
    /** 
     * 构造函数 
     * */  
    public MailAuthenticator() {  
          
    }  
      
  
    /** 
     * 认证 
     * */  
    protected PasswordAuthentication getPasswordAuthentication() {  
  
        // The user name is the one the requesting session supplies. The password is the value last
        // passed to setPassword.
        return new PasswordAuthentication(getDefaultUserName(),password);
    }  
    
    public void setPassword(String pass)
    {
    	password=pass;
    }
  
}
